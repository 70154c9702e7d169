/*
 * Shows image folders as a grid of cover thumbnails, each captioned with the folder name and image
 * count. Cell size comes from the width passed to the constructor and is applied once, when a cell
 * is inflated. Later binds only reload the cover image and the caption.
 */
package com.edu.networkschool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.entity.ImageFloder;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.utils.QiNiuUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Task_Grid_AlbumsAdapter extends BaseAdapter {
	private Context mContext;
	List<ImageFloder> mImageFloders ;
	/**
	 * Shared across calls and overwritten on every getView, so it only describes the row being
	 * bound at that moment.
	 */
	ViewHolder holder;
	int sw = 0;
	int sh = 0;

	private  Map<String,Bitmap> cacheBms = new HashMap<>();


	public Task_Grid_AlbumsAdapter(){
		
	}
	/**
	 * w is the width used to size the two-column cells.
	 */
	public Task_Grid_AlbumsAdapter(Context context,List<ImageFloder> imageFloders,int w,int h) {
		super();
		this.mContext = context;
		this.mImageFloders = imageFloders;
		this.sw = w;
		this.sh= h;
	}

	public void setData (List<ImageFloder> imageFloders){
		this.mImageFloders = imageFloders;
	}

	@Override
	public int getCount() {
		return mImageFloders.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageFloders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_task_grid_album_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.imgThumbnail);
			holder.tv = (TextView) convertView.findViewById(R.id.txtDirName);
            holder.localFileGridItemImageBorder = (RelativeLayout) convertView.findViewById(R.id.localFileGridItemImageBorder);
			android.view.ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
			// Two columns with 4 subtracted for spacing, and a height of 0.61 times the width: for
			// w = 724 the cell is 360 by 219, since 360 * 0.61 = 219.6 is truncated.
			params.width = (sw-4)/2;
			params.height = (int) ((sw-4)/2*0.61);
			holder.iv.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // The cover is the folder's first image path, loaded through QiNiuUtil.getRectangle300 and
        // ImgHelper.set.
        ImgHelper.set(mContext,holder.iv, QiNiuUtil.getRectangle300(mImageFloders.get(position).getFirstImagePath()));

		// The caption reads name ( count ), for example Camera ( 12 ).
		holder.tv.setText(mImageFloders.get(position).getName()+" ( "+mImageFloders.get(position).getCount()+" )");
		return convertView;
	}

	static class ViewHolder{
		ImageView iv;
		TextView tv;
        RelativeLayout localFileGridItemImageBorder;
	}
}
