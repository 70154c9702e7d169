/*
 * Shows a full-screen dialog that pages through photos, with a "current/total" counter in the
 * title bar and, when asked, a voice recording panel. Callers open it with show(files, position,
 * flag, type). That call stores the list and network type, resets the recorder, then creates the
 * pager adapter once or refreshes it, and jumps to the chosen page. The adapter reads files and
 * type when it builds each page, so both must be set before pages load. A finished recording's
 * file name and duration travel from RecordVoice to the listener set with setOnPicRecordCliclk.
 */
package com.edu.networkschool.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.edu.networkschool.R;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.photoviewlibs.HackyViewPager;
import com.edu.networkschool.photoviewlibs.PhotoView;
import com.edu.networkschool.utils.QiNiuUtil;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

public class PicRecordingDialog extends Dialog {

	private View mMenuView;
	private Context context;
	private HackyViewPager mViewPager;
	private RecordVoice recordVoice;
	protected TitleBar titleBar;
	private onPicRecordCliclk picRecordCliclk;

	private SamplePagerAdapter spAdapter;

	private EnumCollect.netType type;

	/**
	 * Replaced wholesale by show(...); both the adapter's count and the title's total read it
	 * directly.
	 */
	public ArrayList<PhotoInfoModel> files = new ArrayList<>();

	public PicRecordingDialog(Context context) {
		super(context, R.style.fullScreenStyle);
		this.context = context;
		mMenuView = LayoutInflater.from(context).inflate(R.layout.view_dialog_pic_recording, null);
		titleBar = (TitleBar) mMenuView.findViewById(R.id.title_bar);
		recordVoice = (RecordVoice) mMenuView.findViewById(R.id.recordVoice);

		// Overwritten by show(...) and on every page change.
		titleBar.setTitle("6/12").hideParting();
		titleBar.setLeftTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mViewPager = (HackyViewPager) mMenuView.findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				// Pages are zero-based, so the third of twelve photos reads "3/12".
				titleBar.setTitle((position + 1) + "/" + files.size());
			}
		});

		initDialog(context);

		recordVoice.setOnChooseListener(new RecordVoice.OnChooseListener() {
			@Override
			public void OnChoose(String fileName, int duration) {
				// Forwards the chosen recording's file name and duration to the listener given to
				// setOnPicRecordCliclk.
				picRecordCliclk.onPicRecord(fileName, duration);
			}
		});

	}

	public void setOnPicRecordCliclk(onPicRecordCliclk picRecordCliclk) {
		this.picRecordCliclk = picRecordCliclk;
	}

	private void initDialog(Context context ) {
		setContentView(mMenuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final Window window = getWindow();
		window.setWindowAnimations(R.style.AnimDialogUp);
		final WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The context must be an Activity, since it is cast here to read the display height. That
		// height becomes the window's y offset, and MATCH_PARENT on both sides makes the window
		// cover the screen while AnimDialogUp animates it in.
		wl.y = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
		onWindowAttributesChanged(wl);
		// Dialog cancellation goes through dismiss(), so a touch outside also reaches the override
		// below and stops the recorder.
		setCanceledOnTouchOutside(true);
	}

	public void show(ArrayList<PhotoInfoModel> fileNames, int position, boolean isTurterTeacher, EnumCollect.netType type) {
		files = fileNames;
		this.type = type;
		// Gives the recorder a fresh file name before the panel is shown again.
		recordVoice.restart();
		// When isTurterTeacher is true the recording panel is shown; otherwise it is removed from
		// layout with GONE.
		if (isTurterTeacher) {
			recordVoice.setVisibility(View.VISIBLE);
		} else {
			recordVoice.setVisibility(View.GONE);
		}
		titleBar.setTitle((position + 1) + "/" + files.size());
		setAdpter(position);
		show();
	}

	@Override
	public void dismiss() {
		// Stops any recording or playback after closing, so nothing keeps running once the dialog
		// is gone.
		super.dismiss();
		recordVoice.cancel();
	}

	private void setAdpter(int position) {

		// The adapter is built once; later calls only notify it, and getCount then reads the new
		// files list.
		if (spAdapter == null) {
			spAdapter = new SamplePagerAdapter();
			mViewPager.setAdapter(spAdapter);
		} else {
			spAdapter.notifyDataSetChanged();
		}
		// Runs after the adapter is attached so the requested index exists in the pager.
		mViewPager.setCurrentItem(position);
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(context);

			String url;
			// On WIFI the 1024 rectangle URL from QiNiuUtil is loaded; any other network type gets
			// the 300 one.
			if (type == EnumCollect.netType.WIFI) {
				url = QiNiuUtil.getRectangle1024(files.get(position).getPhotoPath());
			} else {
				url = QiNiuUtil.getRectangle300(files.get(position).getPhotoPath());
			}
			LogUtil.d("加载图片地址"+url);
			// Glide shows the given drawable while the image loads into this new view.
			Glide.with(context).load(url).placeholder(R.drawable.icon_pic_loading_failed).crossFade().into(photoView);

			container.addView(photoView);

			// The view itself is the page key, which is why isViewFromObject compares by identity
			// and destroyItem removes the object directly.
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Receives the recorded file path and its duration from the recording panel.
	 */
	public interface  onPicRecordCliclk {
		void onPicRecord(String path, int duration);
	}

}
