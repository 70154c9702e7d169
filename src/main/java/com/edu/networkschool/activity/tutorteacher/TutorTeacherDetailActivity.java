/*
 * Shows one tutor's detail screen: a header with photo, name and position, three tabbed pages in a
 * ViewPager, a favorite toggle and a share action. onCreate runs a fixed order: it finds the views
 * and reads the teacher ID from the intent, sets the listeners, builds the three page fragments
 * with that ID, binds the pager, and then posts the teacher-info request. Replies come back
 * through EventBus on the main thread. The info reply fills the header, sets the favorite icon and
 * hands the model to the first two pages. A favorite click posts a toggle request whose reply
 * flips the cached IsCollect value and the icon, while vpIndex keeps the tab bar in step with the
 * pager.
 */
package com.edu.networkschool.activity.tutorteacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.uptask.UpTaskActivity;
import com.edu.networkschool.base.activity.BaseFragmentActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.EventRefresh;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.CircleImageView;
import com.edu.networkschool.view.ShareDialog;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class TutorTeacherDetailActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Intent extra key for the teacher ID; the page fragments reuse the same key for their
     * arguments.
     */
    public static final String TEACHER_USER_ID = "teacherUserID";
	private TitleBar titleBar;
	
	private Fragment teacherIntroFragment;//导师介绍页
	private Fragment teacherTutorlistFragment;//导师作业页
	private Fragment teacherMycourseFragment;//导师所有课程页
	
	private LinearLayout ll_lm1;//第一个导航条
    private LinearLayout ll_lm2;//第二个导航条
    private LinearLayout ll_lm3;//第三个导航条
    private TextView	tv_title1;//导师姓名
    private TextView	tv_title2;//导师职位
	
	private CircleImageView iv_user_photo;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
	private Button btn_tutor;
	/**
	 * Index of the page the tab bar currently reflects; both tab clicks and pager scrolls update
	 * it, so initalizeControl runs only when the index changes.
	 */
	private int vpIndex=0;
    /**
     * Page order is fixed by initFragment (0 intro, 1 task list, 2 courses); initalizeControl and
     * the tab click cases assume the same order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private UserInfoModel userInfoModel;

    private String teacherUserID;
    /**
     * Null until the info reply arrives; requestFavorite returns early while it is null, and the
     * favorite reply reads its IsCollect to know which way the toggle went.
     */
    protected UserInfoModel teacherInfo;
	
	private ImageView iv_favorite;
	private ShareDialog popupWindow;
	/**
	 * Set when a toggle request is posted and cleared when its reply is handled, so a reply with
	 * the same action label that this screen did not request is ignored.
	 */
	private boolean favoritePending;

	protected UserInfoModel CurrentUser;

	private View partingView1;
	private View partingView2;

	private View partingView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutor_teacher_detail);
        
		initView();
		initListener();
		// Must follow initView, which reads teacherUserID from the intent; called earlier, every
		// fragment would receive a null ID.
		initFragment();
		initViewPager();
		initData();
	}

	private void initView() {
		titleBar = (TitleBar) findView(R.id.title_bar);
    	titleBar.setTitle("辅导导师").setRightText("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing does nothing when no teacher ID came with the intent; the share text
				// keeps its default name until the info reply has set userInfoModel.
				if(!TextUtils.isEmpty(teacherUserID)){
					String url="http://m.school-app.example/Teacher.html?TeacherId="+teacherUserID;
                    popupWindow = new ShareDialog(mContext, titleBar);
                    popupWindow.setUrl(url);
                    String userName="示例学堂";
                    if(userInfoModel!=null&&!TextUtils.isEmpty(userInfoModel.getTrueName())){
                    	userName=userInfoModel.getTrueName()+"移动工作室";
                    }
                    popupWindow.setText(userName);
                    popupWindow.show();
				}
			}
		});
		iv_favorite=(ImageView) findView(R.id.iv_favorite);
		
		iv_user_photo=(CircleImageView) findView(R.id.iv_user_photo);
		tv_title1 =  (TextView) findView(R.id.tv_title1);
		tv_title2 =  (TextView) findView(R.id.tv_title2);
	    
		partingView1=(View) findView(R.id.view1);
		partingView2=(View) findView(R.id.view2);
		partingView3=(View) findView(R.id.view3);

		ll_lm1 = (LinearLayout) findViewById(R.id.ll_lm1);
        ll_lm2 = (LinearLayout) findViewById(R.id.ll_lm2);
        ll_lm3 = (LinearLayout) findViewById(R.id.ll_lm3);
        
        btn_tutor = (Button)findViewById(R.id.btn_tutor);
        
        
        // If the extra is absent, teacherUserID stays null and every request below sends that null
        // ID.
        try {
            teacherUserID = getIntent().getStringExtra(TEACHER_USER_ID);
        }
        catch(Exception ex){

        }
	}

	private void initListener() {
		ll_lm1.setOnClickListener(this);
        ll_lm2.setOnClickListener(this);
        ll_lm3.setOnClickListener(this);
		iv_favorite.setOnClickListener(this);
        btn_tutor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tutor button opens the task upload screen for a logged-in user and the login
                // screen otherwise.
                if (UserHelper.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, UpTaskActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
	}
	private void initFragment() {
		teacherIntroFragment=TutorTeacherIntroFragment.getInstance(teacherUserID);
		teacherTutorlistFragment=TutorTeacherTutorlistFragment.getInstance(teacherUserID);
		teacherMycourseFragment=TutorTeacherMycourseFragment.getInstance(teacherUserID);
		fragments.add(teacherIntroFragment);
		fragments.add(teacherTutorlistFragment);
		fragments.add(teacherMycourseFragment);
    }
	private void initViewPager() {
		mViewPager=(ViewPager) findView(R.id.id_stickynavlayout_viewpager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				LogUtil.i("position"+position);
				LogUtil.i("positionOffsetPixels"+positionOffsetPixels);
				// onPageScrolled fires many times during a drag, and position is the leftmost
				// visible page; comparing with vpIndex updates the tab bar once per change, for
				// example as soon as a swipe from page 1 back toward page 0 begins.
				if(position!=vpIndex){
					initalizeControl(position);
					vpIndex=position;
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				LogUtil.i("state"+state);
				 LogUtil.i("vpIndex"+vpIndex);
			}
		});
		mAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
    	// vpIndex is 0 here, so the pager opens on the intro page; initalizeControl is not called,
    	// so the tab bar keeps the state set by its layout.
    	mViewPager.setCurrentItem(vpIndex);
	}

	private void initData() {
		CurrentUser = UserHelper.getInstance().getUserInfo();
		
		// Only the teacher info is fetched at start; the "teacherinfo" branch ignores the page
		// index.
		requestData("teacherinfo",1);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registration lasts from the first onResume until onDestroy; on later resumes EventBus
		// throws because this object is already registered, and the empty catch absorbs that.
		try {
    	    EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
	}
	@Override
    public void onDestroy() {
		try {
			EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
	
	/**
	 * tp selects one of three asynchronous posts, and each reply is matched by actionType in
	 * onEventMainThread; a tp value not listed posts nothing.
	 */
	private void requestData(String tp,int PageIndex) {
		if (tp.equals("mycourse")) {
			ActionModel actionMode = new ActionModel();
			String url = "CourseInfo_My_GetCourseList";
			actionMode.actionType = url;
			actionMode.Url = "http://api.school-app.example/Api/CourseInfo/GetCourseList";
			actionMode.addParam("actionType",actionMode.actionType);
			actionMode.addParam("TeacherID",teacherUserID);
			actionMode.addParam("PageIndex",PageIndex);
			XUtilsHttpUtils.getInstance().Post(actionMode);
		}else if(tp.equals("teacherinfo")){
			ActionModel actionMode = new ActionModel();
			String url = "Teacher/GetTeacherInfo";
			// Its own label: the course, mark and red-packet screens opened from here ask for the
			// same action without the viewer, so their replies would reset IsCollect.
			actionMode.actionType = "TutorTeacher_GetTeacherInfo";
			actionMode.Url = "http://api.school-app.example/Api/" +url;
			actionMode.addParam("actionType",actionMode.actionType);
			actionMode.addParam("TeacherID",teacherUserID);
			// UserID is sent only if a user was logged in when initData ran.
			if (CurrentUser!=null){
				actionMode.addParam("UserID",CurrentUser.ID);
			}
			
			XUtilsHttpUtils.getInstance().Post(actionMode);
		}else if(tp.equals("mytutor")){
			ActionModel actionMode = new ActionModel();
			String url = "Task/GetTaskList";
			actionMode.actionType = url;
			actionMode.Url = "http://api.school-app.example/Api/Task/GetTaskList";
			actionMode.addParam("PageIndex",PageIndex);
			actionMode.addParam("actionType",url);
			XUtilsHttpUtils.getInstance().Post(actionMode);
		}
	}
	///收藏信息
	private void requestFavorite() {
		// 导师信息尚未加载时无法判断收藏状态
		if (teacherInfo == null) {
			return;
		}
		ActionModel actionMode = new ActionModel();
		String url = "Teacher/InsertCourseCollect";
		actionMode.actionType = url;
		actionMode.Url = "http://api.school-app.example/Api/Teacher/InsertCourseCollect";
		actionMode.addParam("TeacherID",teacherUserID);
		// getUserInfo is not null-checked here; onClick calls this method only after isLogin
		// returns true.
		actionMode.addParam("UserID",UserHelper.getInstance().getUserInfo().getID());
		// When IsCollect is 1, Type "2" asks the server to remove the favorite; any other value
		// sends Type "1" to add it. For example, IsCollect 2 sends "1".
		if (teacherInfo.getIsCollect()==1) {
			actionMode.addParam("Type", "2");
		}else {
			actionMode.addParam("Type", "1");
		}
		actionMode.addParam("actionType",url);
		favoritePending = true;
		XUtilsHttpUtils.getInstance().Post(actionMode);
		
	}

	/**
	 * Receives every ResultInfoModel posted on the bus and acts only on the two action labels
	 * below, so replies meant for other screens leave this one unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void onEventMainThread(ResultInfoModel<?> resultModel) {
		
		//导师信息及我是否收藏该导师
		if (resultModel.actionType.equals("TutorTeacher_GetTeacherInfo")) {
			
			// Only resultCode 1 counts as success; any other code leaves the header and icon as
			// they were.
			if (Integer.parseInt(resultModel.resultCode)==1) {
				// data holds a JSON array of teachers and only the first element is used; an empty
				// array leaves teacherInfo null, so favorite clicks stay inert.
				List<UserInfoModel> list = JSON.parseArray(resultModel.data.toString(), UserInfoModel.class);
				if (list.size()>0) {
					teacherInfo=list.get(0);
					if (list.get(0).getIsCollect()==1) {
						iv_favorite.setBackgroundResource(R.drawable.icon_favorite_active);
					}else {
						iv_favorite.setBackgroundResource(R.drawable.icon_favorite_normal);
					}
					Glide.with(this).load(list.get(0).getPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_user_photo);
					userInfoModel=list.get(0);
					tv_title1.setText(list.get(0).getTrueName()+"  移动工作室");
					tv_title2.setText(list.get(0).getHighPosition());
					((TutorTeacherIntroFragment)teacherIntroFragment).setTutorTeacherInfo(list.get(0));
					((TutorTeacherTutorlistFragment)teacherTutorlistFragment).setTutorTeacherInfo(list.get(0));
				}
				
				
			}
		}
		//收藏回复
		else if (resultModel.actionType.equals("Teacher/InsertCourseCollect") && favoritePending) {
			favoritePending = false;
			
			if (Integer.parseInt(resultModel.resultCode)==1) {
				// The local flag flips without re-fetching: 1 becomes 2, any other value becomes
				// 1, and the icon then follows the new value.
				if(teacherInfo.getIsCollect()==1){
					showToast("取消收藏");
					teacherInfo.setIsCollect(2);
				}else{
					showToast("已收藏");
					teacherInfo.setIsCollect(1);
				}

				if (teacherInfo.getIsCollect()==1) {
					iv_favorite.setBackgroundResource(R.drawable.icon_favorite_active);
				}else {
					iv_favorite.setBackgroundResource(R.drawable.icon_favorite_normal);
				}
			}
			
		}
	}
	
	/**
	 * A refresh of type 5 closes the share dialog if it is showing; all other types are ignored.
	 */
	public void onEventMainThread(EventRefresh eventRefresh) {
		switch (eventRefresh.getType()) {
		case 5:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void retry(EnumCollect.netType type) {
		
	}

	@Override
	public void netError() {
		
	}
	
	
	
    /**
     * Hides all three separators, then shows the one under the selected tab. The tutor button
     * becomes visible only on page 1 for a logged-in user whose type is not 4; otherwise, on page
     * 1 it keeps whatever visibility it had.
     */
    private void initalizeControl(int index) {
    	partingView1.setVisibility(View.GONE);
    	partingView2.setVisibility(View.GONE);
    	partingView3.setVisibility(View.GONE);
    	
        if (index == 0) {
        	btn_tutor.setVisibility(View.GONE);
        		partingView1.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            if(UserHelper.getInstance().isLogin() && UserHelper.getInstance().getUserInfo().getUserType()!=4) {
                btn_tutor.setVisibility(View.VISIBLE);
            }
        	partingView2.setVisibility(View.VISIBLE);
        } else if (index == 2) {
        	btn_tutor.setVisibility(View.GONE);
        	partingView3.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_favorite://收藏
			if (UserHelper.getInstance().isLogin()) {
				requestFavorite();
			}else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_lm1:
            // The explicit initalizeControl call updates the bar even when no scroll callback
            // reports a changed position; setting vpIndex first keeps the scroll listener from
            // repeating the update for the final page.
            vpIndex=0;
            mViewPager.setCurrentItem(vpIndex);
            initalizeControl(vpIndex);
            break;
        case R.id.ll_lm2:
        	vpIndex=1;
            mViewPager.setCurrentItem(vpIndex);
            initalizeControl(vpIndex);
            break;
        case R.id.ll_lm3:
            vpIndex=2;
            mViewPager.setCurrentItem(vpIndex);
            initalizeControl(vpIndex);
            break;
		default:
			break;
		}
	}
}
