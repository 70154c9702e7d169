/*
 * Lists a course's lessons under period headers in a sectioned list, matches each (section,
 * position) pair to a lesson, and routes taps by login and purchase state. itemCount, worked out
 * from the list size, drives the row counts and the header ranges. getModel finds the lesson for a
 * row by its expected period and lesson number. A tap opens login, plays the lesson through the
 * host CourseDetailActivity, or opens the purchase screen with the course and teacher IDs.
 */
package com.edu.networkschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.course.BuyCourseActivity;
import com.edu.networkschool.activity.course.CourseDetailActivity;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.entity.CourseLessonModel;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.DateUtils;
import com.edu.networkschool.utils.QiNiuUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows lessons as three periods of equal size, plus a header per period; the last period also
 * holds the lessons that the split leaves over.
 */
public class CourseSectionedAdapter extends SectionedBaseAdapter {
	private List<CourseLessonModel> ary = new ArrayList<CourseLessonModel>();
	/**
	 * Only the first three sections get range titles in getSectionTitle and index offsets in
	 * getModel. Later sections start from index 0 in getModel and get a plain "第N期" title.
	 */
	private int sectionCount = 3;
	private int itemCount = 10;
	private Activity mActivity;
	private String teacherID;
	/**
	 * _data must not be null, since its size is read straight away.
	 */
	public CourseSectionedAdapter(List<CourseLessonModel> _data,Activity _activity,String teacherID) {
		this.ary = _data;
		// Integer division fixes the rows per period at construction. For example, 31 lessons give
		// 10 per period, and the last period also lists lesson 31. An empty list gives 0 rows.
		this.itemCount=_data.size()/sectionCount;
		this.mActivity=_activity;
		this.teacherID=teacherID;
	}
	
	/**
	 * itemCount is recomputed from the new list's size.
	 */
	public void setData(List<CourseLessonModel> data){
		this.ary=data;
		this.itemCount=data.size()/sectionCount;
	}
	
	@Override
	public Object getItem(int _section, int _position) {
		// Rows are not exposed as items; getItemView resolves each row's lesson through getModel
		// instead.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return sectionCount;
	}

	@Override
	public int getCountForSection(int section) {
		// Every section but the last gets itemCount rows, and the last takes the rest. For
		// example, 8 lessons give an itemCount of 2, so the sections hold 2, 2 and 8 - 2*2 = 4
		// rows.
		return section == sectionCount - 1 ? ary.size() - itemCount * section : itemCount;
	}
	
	/**
	 * itemCount is not recomputed here; it changes only in the constructor and in setData.
	 */
	public void setSectionCount(int _value) {
		this.sectionCount=_value;
	}

	@Override
	public View getItemView(int section, int position, View convertView,	ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (LinearLayout)layoutInflater.inflate(R.layout.activity_coursedetail_courselist_item, null);
			viewHolder.ll_item=(LinearLayout)convertView.findViewById(R.id.ll_item);
			viewHolder.tv_lessonNo=(TextView)convertView.findViewById(R.id.tv_lessonNo);
			viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_finished=(TextView)convertView.findViewById(R.id.tv_finished);
			viewHolder.iv_finished=(ImageView)convertView.findViewById(R.id.iv_finished);
			viewHolder.rl_lessonPhoto=(RelativeLayout)convertView.findViewById(R.id.rl_lessonPhoto);
			viewHolder.iv_lessonPhoto=(ImageView)convertView.findViewById(R.id.iv_lessonPhoto);
			viewHolder.iv_play=(ImageView)convertView.findViewById(R.id.iv_play);
			viewHolder.tv_listen=(TextView)convertView.findViewById(R.id.tv_listen);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		CourseLessonModel model=getModel(section,position);
		if(model!=null){
			viewHolder.tv_lessonNo.setText(model.getLessonName());
			viewHolder.tv_time.setText(model.getDuration());
			if(model.getIsStudy()==1){
				viewHolder.tv_finished.setVisibility(View.VISIBLE);
				viewHolder.iv_finished.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_finished.setVisibility(View.GONE);
				viewHolder.iv_finished.setVisibility(View.GONE);
			}
			if(model.getIsFree()==1){
				viewHolder.tv_listen.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_listen.setVisibility(View.GONE);
			}
			  // The duration is first shown as given and then replaced by its hour format. If
			  // DateUtils.secondToHour throws, the raw text stays.
			  try {
				  viewHolder.tv_time.setText(DateUtils.secondToHour(model.getDuration()));
			   } catch (Exception e) {
			   }
			Glide.with(mActivity).load(QiNiuUtil.getRectangle300(model.thumbnail)).placeholder(R.drawable.icon_video_loading_failed).crossFade().centerCrop().into(viewHolder.iv_lessonPhoto);
			viewHolder.iv_play.setOnClickListener(new MyClickListener(model));
			viewHolder.ll_item.setOnClickListener(new MyClickListener(model));
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,	ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(
					R.layout.activity_coursedetail_section_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		String sectionTitle=getSectionTitle(section);
		((TextView) layout.findViewById(R.id.tv_courseSection)).setText(sectionTitle);
		return layout;
	}
	
	/**
	 * With 8 lessons and an itemCount of 2, the titles read "第01期  01~2课时", "第02期  3~4课时" and
	 * "第03期  5~8课时". The third range ends at the list size, so it covers the remainder.
	 */
	private String getSectionTitle(int section){
		String sectionTitle="第"+section+"期";
		if(section==0){
			sectionTitle="第01期  01~"+itemCount+"课时";
		}else if(section==1){
			sectionTitle="第02期  "+(itemCount+1)+"~"+(itemCount*2)+"课时";
		}else if(section==2){
			sectionTitle="第03期  "+(itemCount*2+1)+"~"+ary.size()+"课时";
		}
		return sectionTitle;
	}
	
	/**
	 * The direct index assumes the list is in lesson order. The lesson found there must carry
	 * period section + 1 and lesson number section * itemCount + position + 1, counted across
	 * periods; for example, section 1, position 0 with an itemCount of 10 expects period 2, lesson
	 * 11. If it doesn't match, the whole list is scanned for that pair, and when nothing matches,
	 * the loop ends on the last lesson in the list and returns it.
	 */
	private CourseLessonModel getModel(int section,int position) {
		int index=0;
		switch (section) {
		case 0:
			index=position;
			break;
		case 1:
			index=itemCount+position;
			break;
		case 2:
			index=itemCount+itemCount+position;
			break;
		default:
			break;
		}
		CourseLessonModel model = ary.get(index);
		if (model.getPeriodNO() != section+1
				|| model.getLessonNo() != section * itemCount + position + 1) {
			for (int i = 0; i < ary.size(); i++) {
				model = ary.get(i);
				if (model.getPeriodNO() == section+1
						&& model.getLessonNo() == section * itemCount + position
								+ 1) {
					break;
				}
			}
		}
		return model;
	}

	/**
	 * Holds the lesson of the row it was attached to. The play icon and the whole row each get
	 * one, so taps on either act on that lesson.
	 */
	private class MyClickListener implements View.OnClickListener {
		CourseLessonModel model;

		public MyClickListener(
				CourseLessonModel _model) {
			this.model = _model;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Login is checked before purchase state; a user who is not logged in is sent to
			// LoginActivity.
			if(!UserHelper.getInstance().isLogin()){
				Intent intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}else if(model.getIsPay()==1){//已经购买
				 // Playback goes through the host only when it is a CourseDetailActivity; with any
				 // other host, the tap does nothing. The second argument is false for a paid
				 // lesson and true for a free one.
				 if(mActivity instanceof CourseDetailActivity){
					 ((CourseDetailActivity)mActivity).toCoursePlayerActivity(model,false);
				 }
			}else{//没有购买
				if(model.getIsFree()==1){//免费的可以看
					if(mActivity instanceof CourseDetailActivity){
						((CourseDetailActivity)mActivity).toCoursePlayerActivity(model,true);
					}
				}else {//去购买
					// For a lesson that is neither paid nor free, BuyCourseActivity receives the
					// course ID as a string plus the teacherID given to the constructor.
					bundle.clear();
					bundle.putString("CourseID", model.CourseID.toString());
					bundle.putString("teacherID", teacherID);
					Intent intent = new Intent(mActivity, BuyCourseActivity.class);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
			}
		}
	}
	
	static class ViewHolder{
		public LinearLayout ll_item;
		public TextView tv_lessonNo;
		public TextView tv_time;
		public TextView tv_finished;
		public ImageView iv_finished;
		public RelativeLayout rl_lessonPhoto;
		public ImageView iv_lessonPhoto;
		public ImageView iv_play;
		public TextView tv_listen;
	}
}
