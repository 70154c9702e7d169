/*
 * Shows a three-column grid of photos, each with a selection mark drawn from the item's isSelect
 * flag. Cells are sized once from the width when inflated, and each bind reloads both the photo
 * and the mark.
 */
package com.edu.networkschool.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.edu.networkschool.R;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.utils.QiNiuUtil;

import java.util.List;

public class Task_Grid_PhotosAdapter extends BaseAdapter {
	Context mContext;
	private List<PhotoInfoModel> list;
	/**
	 * Reassigned on every getView, so it only holds the row currently being bound.
	 */
	ViewHolder holder;
	int sw = 0;
	int sh = 0;

	public Task_Grid_PhotosAdapter(Context context, List<PhotoInfoModel> _list,
			int w, int h) {
		mContext = context;
		list = _list;
		sw = w;
		sh = h;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_task_grid_photo_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.imgPhoto);
			holder.selIv = (ImageView) convertView.findViewById(R.id.imgSel);
			android.view.ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
			// Square cells: for w = 728, (728 - 8) / 3 = 240 for both sides; the multiply by 1
			// leaves the height equal to the width.
			params.width = (sw - 8) / 3;
			params.height = (sw - 8) / 3 * 1;
			holder.iv.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // The path goes through QiNiuUtil.getRectangle300 before ImgHelper.set loads it.
        ImgHelper.set(mContext,holder.iv, QiNiuUtil.getRectangle300(list.get(position).getPhotoPath()));

		// Both branches set a bitmap, so a recycled cell never keeps the mark of an earlier photo.
		if (list.get(position).isSelect()) {
			holder.selIv.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.check_20_active));
		} else {
			holder.selIv.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(),
					R.drawable.check_20_normal_photolist));
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		ImageView selIv;
	}
}
