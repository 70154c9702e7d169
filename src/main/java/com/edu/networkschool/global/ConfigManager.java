/*
 * Supplies configuration helpers through a lazily created singleton. Three path getters each build
 * the same external-storage directory from packageName, create it if it is absent, and wrap it in
 * a ConfigReturnModel. A fourth method opens the ShareSDK one-key share dialog. On success the
 * model's status is "ok" and data holds the path. On an exception the status carries the message
 * and data is empty.
 */
package com.edu.networkschool.global;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.edu.networkschool.R;

import java.io.File;

public class ConfigManager {

	private static ConfigManager instance;

	public static String packageName = "com.edu.networkschool";

	private ConfigManager() {
		
	}	

	/**
	 * This is synchronized so that two threads making the first call at the same time cannot each
	 * create an instance.
	 */
	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}
	
	/**
	 * 获取视频路径
	 * @return
	 */
	public ConfigReturnModel getVideoPath(){
		ConfigReturnModel mmodel=new ConfigReturnModel();
		 try {
				// For a storage root R the result is R + "/com.edu.networkschool/". It keeps its
				// trailing separator, so callers can append a file name directly.
				String video_dir =Environment.getExternalStorageDirectory().toString() + File.separator+packageName+File.separator;
			 File f=new File(video_dir);
				if (!f.exists()) {
					f.mkdirs();
				}

			mmodel.status="ok";
			mmodel.data=video_dir;
		} catch (Exception e) {
			// A failure status is "错误：" followed by the exception message, so callers tell success
			// from failure by comparing status with "ok".
			mmodel.status="错误："+e.getMessage();
			mmodel.data="";
		}
		 return mmodel;
	}
	
	
	
	/**
	 * 获取图片路径
	 * @return
	 */
	public ConfigReturnModel getImagePath(){
		ConfigReturnModel mmodel=new ConfigReturnModel();
		 try {
			 String image_dir =Environment.getExternalStorageDirectory().toString() + File.separator+packageName+File.separator;
			 File f=new File(image_dir);
				if (!f.exists()) {
					f.mkdirs();
				}

			mmodel.status="ok";
			mmodel.data=image_dir;
		} catch (Exception e) {
			mmodel.status="错误："+e.getMessage();
			mmodel.data="";
		}
		 return mmodel;
	}
	
	
	/**
	 * 获取语音路径
	 * @return
	 */
	public ConfigReturnModel getVoicePath(){
		ConfigReturnModel mmodel=new ConfigReturnModel();
		 try {
			 String voice_dir =Environment.getExternalStorageDirectory().toString() + File.separator+packageName+File.separator;
			 File f=new File(voice_dir);
				if (!f.exists()) {
					f.mkdirs();
				}

			mmodel.status="ok";
			mmodel.data=voice_dir;
		} catch (Exception e) {
			mmodel.status="错误："+e.getMessage();
			mmodel.data="";
		}
		 return mmodel;
	}
	
	/*
	 * 分享
	 */
	public  void showShare(Context context,String type,String _url,String _title) {
		// TextUtils.isEmpty treats both null and "" as empty. An empty _url therefore leaves url
		// as "", and an empty _title keeps the default. The title becomes the share text, while
		// the dialog title comes from the R.string.share resource.
		String url="";
		String title="书法辅导";
		String comment="";
		if(!TextUtils.isEmpty(_url)){
			url=_url;
		}
		if(!TextUtils.isEmpty(_title)){
			title=_title;
		}
		// ShareSDK is initialized on every call, before the OnekeyShare is built, so the dialog
		// works even if no earlier initialization happened.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		
		//以对话框形式显示
		oks.setDialogMode();
		// title标题
		oks.setTitle(BaseApplication.getContext().getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		
		oks.setText(title);
		// url是分享链接
		oks.setUrl(url);
		// comment是对这条分享的评论
		oks.setComment(comment);
		// site是分享此内容的网站名称
		oks.setSite(BaseApplication.getContext().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url); 

		// 启动分享GUI
		oks.show(context);
	
	}
	
	/**
	 * This is a status and data pair returned by the path getters. With the no-argument
	 * constructor both fields stay null until they are assigned.
	 */
	public static class ConfigReturnModel{
		public String status;
		public String data;
		
		public ConfigReturnModel(String _status,String _data){
			this.status=_status;
			this.data=_data;
		}
		
		public ConfigReturnModel(){
			
		}
	}
}
