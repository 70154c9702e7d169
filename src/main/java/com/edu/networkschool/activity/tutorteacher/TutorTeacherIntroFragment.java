/*
 * Shows the tutor's introduction page: a ListView whose header holds the introduction and
 * teaching-style text, whose rows are the teacher's work images, and whose footer is a fixed
 * layout. The teacher ID arrives as a fragment argument, but the content comes from the detail
 * activity through setTutorTeacherInfo after the info reply. setView fills the page at that point,
 * or in onResume if the view had not been built yet. Tapping a work row opens a full-screen image
 * pager over all the work images, starting at that image.
 */
package com.edu.networkschool.activity.tutorteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.ViewPagerDeleteActivity;
import com.edu.networkschool.base.fragment.BaseFragment;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.QiNiuUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TutorTeacherIntroFragment extends BaseFragment {
    /**
     * Mirrors listWorks one to one, holding the same paths wrapped as PhotoInfoModel, and the
     * whole list is passed to the image viewer.
     */
    ArrayList<PhotoInfoModel> fileNames=new ArrayList<PhotoInfoModel>();

    protected UserInfoModel CurrentUser;
	private View view1;
    private String teacherUserID;
	private RelativeLayout headlayout;
	private RelativeLayout footLayout;

	private TextView tv_introduce;
	private TextView tv_teachStyle;
	private ListView lv_works;
	List<String> listWorks=new ArrayList<String>();
	private UserInfoModel tutorTeacherInfo;

	/**
	 * The ID is stored in the arguments Bundle so a re-created fragment still has it; onCreate
	 * reads it back.
	 */
	public static TutorTeacherIntroFragment getInstance(String teacherUserID) {
		TutorTeacherIntroFragment tutorTeacherIntroFragment=new TutorTeacherIntroFragment();
		Bundle bundle=new Bundle();
		bundle.putString(TutorTeacherDetailActivity.TEACHER_USER_ID,teacherUserID);

		tutorTeacherIntroFragment.setArguments(bundle);
		return tutorTeacherIntroFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments()!=null) {
			teacherUserID=getArguments().getString(TutorTeacherDetailActivity.TEACHER_USER_ID);
		}
	}

	@Override
    protected View initView() {
		try {
			// Registers each time the view is built but unregisters only in onDestroy; the empty
			// catch absorbs a repeated registration.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		view1 = View.inflate(mActivity, R.layout.fragment_teacherinfo, null);
		
		headlayout = (RelativeLayout)LayoutInflater.from(mActivity).inflate(R.layout.fragment_teacherinfo_listheader,null);
		footLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_teacherinfo_listfooter,null);

		tv_introduce=(TextView) headlayout.findViewById(R.id.tv_introduce);
		tv_introduce.setText("");
		tv_teachStyle=(TextView) headlayout.findViewById(R.id.tv_teachStyle);

		lv_works=(ListView)view1.findViewById(R.id.id_stickynavlayout_innerscrollview);

		// The header takes list position 0, so work rows start at position 1 and the footer comes
		// after the last work.
		lv_works.addHeaderView(headlayout);
		lv_works.addFooterView(footLayout);
		
		initListener();
		return view1;
    }

	@Override
	public void initData() {
	}
	public void setTutorTeacherInfo(UserInfoModel tutorTeacherInfo){
		this.tutorTeacherInfo=tutorTeacherInfo;
		// Before its page is built the info waits for onResume.
		if (view1 != null) {
			setView();
		}
	}

	/**
	 * Does nothing until info has been set. It splits TeacherWorks on commas into both lists and
	 * installs a fresh adapter on every call; for example, "a.jpg,b.jpg" yields two rows at list
	 * positions 1 and 2. With no works, it hides the title and the adapter shows whatever
	 * listWorks already holds.
	 */
	private void setView() {
		if (tutorTeacherInfo!=null) {
			tv_introduce.setText(tutorTeacherInfo.Introduce);
			tv_teachStyle.setText(tutorTeacherInfo.TeachStyleInfo);

            String teacherWorks=tutorTeacherInfo.getTeacherWorks();
            if (!TextUtils.isEmpty(teacherWorks)) {
                String[] ary=teacherWorks.split(",");
                // Cleared before refilling, because setTutorTeacherInfo and onResume can both run
                // setView, and appending twice would duplicate rows.
                listWorks.clear();
                fileNames.clear();
                for (int i = 0; i < ary.length; i++) {
                    listWorks.add(ary[i]);
                    PhotoInfoModel mod=new PhotoInfoModel();
                    mod.setPhotoPath(ary[i]);
                    fileNames.add(mod);
                }
            }else{
                view1.findViewById(R.id.tv_workstitle).setVisibility(View.GONE);
            }
			WorksAdapter adapter = new WorksAdapter(mContext, listWorks);  
			lv_works.setAdapter(adapter);
		}
	}

	private void initListener() {

		lv_works.setOnItemClickListener(new MyItemClickListener());
	}
	
	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
		try {
			EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
    
    @SuppressWarnings("unchecked")
	public void onEventMainThread(ResultInfoModel<?> resultModel) {
    	if (resultModel.actionType.equals("Center_SelectUserWallet_ALL")) {
    		Integer.parseInt(resultModel.resultCode);
		}
    }
    @Override
    public void onResume() {
    	super.onResume();
    	CurrentUser = UserHelper.getInstance().getUserInfo();
		// Covers the case where the info arrived before the view existed, so setTutorTeacherInfo
		// could not fill the page then.
		setView();
     }
    class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// Position counts the header row, so the image index is position-1. This excludes
				// the header (0) and the footer (fileNames.size()+1); with three works, tapping
				// position 2 opens the viewer at index 1.
				if (fileNames.size() >0&&position>0&&position<=fileNames.size()) {
					Intent intent = new Intent(mContext,
							ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", fileNames);
					intent.putExtra("currentIndex", position-1);
					startActivity(intent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}
    private class ViewHolder {
        ImageView photo;
	}
    /**
     * Keeps the list reference it is given, listWorks itself, and reuses recycled rows through a
     * ViewHolder stored in the row's tag.
     */
    private class WorksAdapter extends BaseAdapter {  
         private LayoutInflater mInflater ;  
         private List<String> list;  
         public WorksAdapter(Context context,List<String> _list) {  
              mInflater = LayoutInflater.from(context);
              list = _list;  
         }  

         @Override  
         public int getCount() {  
              return list.size();  
         }  

         @Override  
         public Object getItem(int position) {  
              return list.get(position);  
         }  
         @Override  
         public long getItemId(int position) {  
              return position;  
         }  
         @Override  
         public View getView(final int position, View convertView,  
                   ViewGroup parent) {  
        	 ViewHolder viewHolder = null;  
            	  // 获取自己的item  
        	   if(convertView==null){
        		   viewHolder = new ViewHolder();
        		   convertView = mInflater.inflate(R.layout.test, null);
        		   viewHolder.photo = (ImageView) convertView.findViewById(R.id.imgwork);
				   viewHolder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        		   convertView.setTag(viewHolder);
        	   }else{
				   viewHolder = (ViewHolder) convertView.getTag();
        	   }
			   // The image is loaded from the address that QiNiuUtil.getRectangle300 builds from
			   // the stored path, not from the raw path.
			   ImgHelper.set(TutorTeacherIntroFragment.this,viewHolder.photo,
					   QiNiuUtil.getRectangle300(list.get(position)));

               return convertView;
         }
	}
}
