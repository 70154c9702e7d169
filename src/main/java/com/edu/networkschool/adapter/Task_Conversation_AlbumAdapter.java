/*
 * Feeds a grid one square thumbnail per URL, each cell itemWidth pixels on a side. A cell is
 * inflated and sized once, and is then reused through its tag, which holds the ImageView. Every
 * getView call reloads the image for the current URL, so a recycled cell shows its new position.
 */
package com.edu.networkschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.edu.networkschool.R;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.utils.QiNiuUtil;

/**
 * 对话中一条相册消息的图片表格，每格为边长 itemWidth 的缩略图
 */
public class Task_Conversation_AlbumAdapter extends BaseAdapter {

	private Context mContext;
	private String[] urls;
	private int itemWidth;

	public Task_Conversation_AlbumAdapter(Context context, String[] urls, int itemWidth) {
		this.mContext = context;
		this.urls = urls;
		this.itemWidth = itemWidth;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView albumImage;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.row_task_conversation_album_item, parent, false);
			albumImage = (ImageView) convertView.findViewById(R.id.albumImage);
			// The size is set only when a cell is first made; recycled cells keep it, so itemWidth
			// must stay fixed for the adapter's life.
			ViewGroup.LayoutParams params = albumImage.getLayoutParams();
			params.width = itemWidth;
			params.height = itemWidth;
			albumImage.setLayoutParams(params);
			// The tag holds the ImageView itself, so reuse skips findViewById.
			convertView.setTag(albumImage);
		} else {
			albumImage = (ImageView) convertView.getTag();
		}
		ImgHelper.set(mContext, albumImage, QiNiuUtil.getRectangle300(urls[position]));
		return convertView;
	}
}
