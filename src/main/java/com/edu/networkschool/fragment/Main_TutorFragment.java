/*
 * Hosts the tutoring board as a two-page ViewPager, page 0 for all entries and page 1 for the
 * user's own, with two header buttons that switch pages and a publish link. current_page mirrors
 * the visible page and drives refreshTitle, which restyles the buttons. The header buttons, swipes
 * and onResume all move the pager. Page 1 and publishing require a login; logged-out users are
 * sent to LoginActivity or pushed back to page 0. initView builds the header, and initData later
 * creates the child pages and adapter.
 */
package com.edu.networkschool.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.my.edituserinfo.CompleteUserinfoDetailActivity;
import com.edu.networkschool.activity.tutorteacher.TutorTeacherActivity;
import com.edu.networkschool.activity.uptask.UpTaskActivity;
import com.edu.networkschool.adapter.TutorPagerAdapter;
import com.edu.networkschool.base.fragment.BaseFragment;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.EventManager;
import com.edu.networkschool.view.CautionDialog;

import java.util.ArrayList;
import java.util.List;

public class Main_TutorFragment extends BaseFragment implements
		View.OnClickListener {

	/** 全部和我的切换 **/
	private Button rb_title_alltutorship;
	private Button rb_title_mytutorship;
	/** 导师 **/
	private TextView tv_tutor;
	private TextView tv_publish;

	private ViewPager nv_tutorviewpager;
	/** 导 师请求的fragment **/
	private List<BaseFragment> tutorshipfragment;
    private View view;
	/** 当前页数 **/
	private int current_page = 0;
	
	CautionDialog cautionDialog;
	@Override
	public View initView() {

		view = View
				.inflate(mActivity, R.layout.fm_main_tutorfragment, null);
		tv_tutor = (TextView) view.findViewById(R.id.tv_tutor);
		tv_publish = (TextView) view.findViewById(R.id.tv_publish);
		rb_title_alltutorship = (Button) view.findViewById(R.id.rb_title_alltutorship);
		rb_title_mytutorship = (Button) view.findViewById(R.id.rb_title_mytutorship);

		nv_tutorviewpager = (ViewPager) view.findViewById(R.id.nv_tutorviewpager);

		setListener();
		// Run before the adapter exists, so with current_page 0 the "all" button starts
		// highlighted.
		refreshTitle();
		return view;
	}



	@Override
	public void initData() {

		// Two child fragments in fixed order: index 0 is the all list and index 1 the user's own
		// list, matching the page numbers used in onClick.
		tutorshipfragment = new ArrayList<BaseFragment>();
		tutorshipfragment.add(new Main_Tutor_All_Frament());
		tutorshipfragment.add(new Main_Tutor_My_Frament());

		// getChildFragmentManager makes the pages children of this fragment, so their lifecycle
		// follows this fragment.
		nv_tutorviewpager.setAdapter(new TutorPagerAdapter(
				getChildFragmentManager(), tutorshipfragment));
		nv_tutorviewpager.setOnPageChangeListener(new TutorOnPageChangeListener());
	}


	private void setListener() {
		tv_publish.setOnClickListener(this);
		tv_tutor.setOnClickListener(this);
		rb_title_alltutorship.setOnClickListener(this);
		rb_title_mytutorship.setOnClickListener(this);
	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	public void refreshData(){
		// Posted, so that a role change announced right after this call (EventManager.changeRole)
		// reaches the lists first and the refresh asks for the new role's tasks.
		nv_tutorviewpager.post(new Runnable() {
			@Override
			public void run() {
				EventManager.getInstance().refreshTurtorList();
			}
		});
	};

	@Override
	public void netError() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 全部的导师
		case R.id.rb_title_alltutorship:
			// false jumps without the scroll animation; the page index is then recorded and the
			// header restyled.
			nv_tutorviewpager.setCurrentItem(0, false);
			current_page = 0;
			refreshTitle();
			break;
		case R.id.tv_tutor:
			startActivity(new Intent(mActivity, TutorTeacherActivity.class));
			break;
		// 我的导师
		case R.id.rb_title_mytutorship:
			// The own list needs a login; without one the pager is not moved and the login screen
			// opens.
			if (UserHelper.getInstance().isLogin()) {
				nv_tutorviewpager.setCurrentItem(1, false);
				current_page = 1;
				refreshTitle();
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.tv_publish:
			if (UserHelper.getInstance().isLogin()) {
				// A logged-in user may publish only when the role is not 4 and UserHelper reports
				// the profile complete; an incomplete profile gets the prompt dialog, and role 4
				// gets a toast.
				int userType=UserHelper.getInstance().getUserInfo().getUserType();
				if(userType!=4){
					if(UserHelper.getInstance().informationIntact()){
						startActivity(new Intent(mActivity, UpTaskActivity.class));
					}else{
						showNoIntact();
						return;
					}
				}else{
					showToast("导师无法发布任务");
				}
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}

			break;
		default:
			break;
		}

	}

	private void refreshTitle() {
		// The selected button gets the slider drawable and #FF0000 text; the other turns
		// transparent with #F9F9F9 text. Values other than 0 or 1 change nothing.
		if (current_page == 0) {
			rb_title_alltutorship.setBackgroundResource(R.drawable.head_switch_slider);
			rb_title_mytutorship.setBackgroundResource(R.color.transparent);
			rb_title_alltutorship.setTextColor(Color.parseColor("#FF0000"));
			rb_title_mytutorship.setTextColor(Color.parseColor("#F9F9F9"));
		} else if (current_page == 1) {
			rb_title_alltutorship.setBackgroundResource(R.color.transparent);
			rb_title_mytutorship.setBackgroundResource(R.drawable.head_switch_slider);
			rb_title_alltutorship.setTextColor(Color.parseColor("#F9F9F9"));
			rb_title_mytutorship.setTextColor(Color.parseColor("#FF0000"));
		}

	}
	
	private void showNoIntact() {
		cautionDialog=CautionDialog.createDialog(mContext);
		cautionDialog.setMessage("发布任务前，请完善个人信息！")
        .setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cautionDialog.dismiss();
				// The profile screen is opened with isupdateuserinfo set to true and type 2 after
				// the dialog closes.
				Intent intent = new Intent(mContext,
						CompleteUserinfoDetailActivity.class);
				intent.putExtra("isupdateuserinfo", true);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cautionDialog.dismiss();
			}
		}).show();		
	}

	class TutorOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// The guard skips positions already recorded. Example: swiping to page 1 while logged
			// out leaves current_page at 0 and jumps back to 0, and the nested onPageSelected(0)
			// is then skipped.
			if (position != current_page) {
				switch (position) {
				case 0:
					current_page = 0;
					refreshTitle();
					break;
				case 1:
					if (UserHelper.getInstance().isLogin()) {
						current_page = 1;
						refreshTitle();
					} else {
						nv_tutorviewpager.setCurrentItem(0, false);
						Intent intent = new Intent(mContext, LoginActivity.class);
						getActivity().startActivity(intent);
					}
					break;
				}

			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// If the user logged out while page 1 was showing, return to page 0 on resume so the own
		// list is not left visible.
		if (!UserHelper.getInstance().isLogin()) {
			if (current_page != 0) {
				nv_tutorviewpager.setCurrentItem(0, false);
				current_page = 0;
				refreshTitle();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}



}
