/*
 * Feeds homework items to the course grid, one cell per item with a picture, nickname and city. It
 * holds the list it is given by reference, so items the activity appends show up once
 * notifyDataSetChanged is called; setData only swaps the reference and does not notify by itself.
 * Cell sizes come from the column width passed in at construction.
 */
package com.edu.networkschool.activity.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.networkschool.R;
import com.edu.networkschool.entity.CourseHomeWork;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.utils.QiNiuUtil;

import java.util.ArrayList;

public class CoursePlayerAdapter extends BaseAdapter {

	private Context mContext;
	private int gridItemWidth;
	private ArrayList<CourseHomeWork> AryPhotoList = new ArrayList<>();//作业列表

	public CoursePlayerAdapter(Context context, ArrayList<CourseHomeWork> AryPhotoLis, int gridItemWidth) {
		mContext = context;
		this.gridItemWidth = gridItemWidth;
		// The list is kept, not copied, so the activity's later appends are visible here.
		this.AryPhotoList = AryPhotoLis;
	}

	public void setData(ArrayList<CourseHomeWork> aryPhotoList) {
		AryPhotoList = aryPhotoList;
	}

	@Override
	public int getCount() {
		return AryPhotoList.size();
	}

	@Override
	public Object getItem(int position) {
		return AryPhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolders holders;
		if (convertView == null) {
			// Cell views are sized only once, when inflated, and the holder is stored as the tag
			// so recycled views skip the lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_course_homework_item, null);
			holders = new ViewHolders();
			holders.img = (ImageView) convertView.findViewById(R.id.img_course_homework);
			holders.name = (TextView) convertView.findViewById(R.id.tv_course_homework_name);
			holders.city = (TextView) convertView.findViewById(R.id.tv_course_homework_city);
			ViewGroup.LayoutParams params = holders.img.getLayoutParams();
			params.width = gridItemWidth;
			// Height is width / 11 * 8 in integer steps, so 314 gives 28 * 8 = 224, slightly under
			// the exact 228.
			params.height = gridItemWidth / 11 * 8;
			holders.img.setLayoutParams(params);
			holders.city.setMaxWidth(gridItemWidth/2);
			holders.name.setMaxWidth(gridItemWidth/2);
			convertView.setTag(holders);
		} else {
			holders = (ViewHolders) convertView.getTag();
		}

		if (!TextUtils.isEmpty(AryPhotoList.get(position).getPicturesPath())){
			ImgHelper.set(mContext,holders.img, QiNiuUtil.getRectangle300(AryPhotoList.get(position).getPicturesPath()));
		} else {
			// A recycled cell may still hold, or be loading, another item's picture, so the load
			// is cleared and the image emptied when this item has none.
			Glide.clear(holders.img);
			holders.img.setImageDrawable(null);
		}

		holders.name.setText(AryPhotoList.get(position).getNickName());
		holders.city.setText(AryPhotoList.get(position).getCity());
		return convertView;
	}

	class ViewHolders {
		ImageView img;
		TextView name;
		TextView city;
	}
}
