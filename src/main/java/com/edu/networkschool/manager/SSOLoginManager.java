/*
 * Drives third-party sign-in through WeChat, QQ and an intent-based source, and reports every
 * outcome through one userInfoListener as a source code, an id, a nickname, a gender (0, 1 or 2)
 * and a photo URL. The constructor must run first: it builds the WeChat API and the Tencent
 * instance, both held in static fields that each later instance replaces. WeChat goes WXlogin,
 * then a caller passes the returned code to getUserInfo(code), which chains a token request and a
 * profile request. QQ goes qqLogin, loginListener, initOpenidAndToken, then updateUserInfo, which
 * reports and then logs out.
 */
package com.edu.networkschool.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.global.BaseApplication;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SSOLoginManager {

	public static final String INTENT_PHOTO = "Photo";
	public static final String INTENT_GENDER = "Gender";
	public static final String INTENT_OTHER_LOGIN_ID = "OtherLoginID";
	public static final String INTENT_NICK_NAME = "NickName";
	
	/**
	 * Source codes passed to the listener; onError reuses them, 1 for QQ failures and 5 for WeChat
	 * ones.
	 */
	public static final int COMPLETE_QQ = 1;
	public static final int COMPLETE_WEIXIAO = 6;
	public static final int COMPLETE_WX = 5;
	
	//微信
	public static final String WX_LOGIN_STATE = "edu_wx_login";
	public String code="";
	private  static String WX_APP_ID = "YOUR_WX_APP_ID";
	private  static String WX_SECRET = "YOUR_WX_SECRET";
	/**
	 * Static and reassigned by every constructor call.
	 */
	public static IWXAPI wxApi;

	//登录结果回调
	private userInfoListener infoListener;

	//QQ相关
	private Activity activity;
	private UserInfo mInfo;
	/**
	 * Static so the static initOpenidAndToken can set its token; null until a constructor has run.
	 */
	private  static  Tencent mTencent ;
	private String APP_ID = "YOUR_QQ_APP_ID" ;
	/**
	 * Filled from the QQ login response and reported as the user id, because the later profile
	 * response is not read for an id.
	 */
	private String QQopenid = "";

	public SSOLoginManager(Activity activity,userInfoListener infoListener) {
		this.activity = activity;
		this.infoListener = infoListener;
		//WX
		wxApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID,true);
		wxApi.registerApp(WX_APP_ID);
		//QQ
		mTencent = Tencent.createInstance(APP_ID,BaseApplication.getContext());
	}

	//======微信登录========================

	public void WXlogin(){
		// Only sends the request; nothing in this class receives the authorization code, which
		// must be handed to getUserInfo(String).
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = WX_LOGIN_STATE;
		wxApi.sendReq(req);
	}


	public void getUserInfo(String code){
		getToken(code);
	}

	private void getToken( String code){
		final String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ WX_APP_ID + "&secret=" + WX_SECRET + "&code=" + code + "&grant_type=authorization_code";

		RequestParams params = new RequestParams(accessTokenUrl);
		// Asynchronous; a network failure reports onError(5) while cancellation does nothing, so
		// the listener hears nothing in that case.
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// If the body lacks access_token or openid, nulls are passed on and the profile
				// request is still sent.
				JSONObject tokenObj = JSON.parseObject(result);
				String accessToken = tokenObj.getString("access_token");
				String openId = tokenObj.getString("openid");
				getUserInfo(accessToken, openId);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				infoListener.onError(5);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void getUserInfo(String accessToken,String openId){
		final String userUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ accessToken + "&openid=" + openId;

		RequestParams params = new RequestParams(userUrl);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(result);
				JSONObject userObj = JSON.parseObject(result);
				LogUtil.i(userObj.toString());
				LogUtil.i(userObj.toJSONString());
				// Missing or non-numeric sex leaves gender 0; for example "1" gives 1.
				int gender = 0;
				try{
					gender = Integer.parseInt(userObj.getString("sex"));
				}catch(Exception e){}
				// unionid, not openid, is reported as the WeChat user id.
				infoListener.onComplete(COMPLETE_WX,userObj.getString("unionid"),
						userObj.getString("nickname"),gender,
						userObj.getString("headimgurl"));

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				infoListener.onError(5);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	//===========QQ登录===================


	/**
	 * 用来实现QQ登录
	 */
	public void qqLogin() {
		//会话无效时发起登录，回调为 loginListener（onComplete/onError/onCancel）
		if(!mTencent.isSessionValid()){
			// Login results arrive at loginListener; with a session that is still valid, the
			// profile fetch starts at once instead.
			mTencent.login(activity, "all", loginListener);
		}else{
			updateUserInfo();
		}
	}

	IUiListener loginListener = new IUiListener() {
		@Override
		public void onError(UiError error) {
			Toast.makeText(BaseApplication.getContext(), "QQ登录失败", Toast.LENGTH_SHORT).show();
			infoListener.onError(1);
		}

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Toast.makeText(BaseApplication.getContext(), "返回为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty JSON object shows a toast and stops without notifying the listener, as a
			// null response does.
			JSONObject jsonResponse = JSON.parseObject(response.toString());
			if (null != jsonResponse && jsonResponse.isEmpty()) {
				Toast.makeText(BaseApplication.getContext(), "返回为空", Toast.LENGTH_SHORT).show();
				return;
			}
			LogUtil.i("onActivityResult");
			// openid is stored before the token is applied so updateUserInfo can report it.
			QQopenid = jsonResponse.getString("openid");
			initOpenidAndToken(jsonResponse);
			// updateUserInfo does nothing unless the token just set makes the session valid.
			updateUserInfo();
		}

		@Override
		public void onCancel() {
			infoListener.onError(1);
			Toast.makeText(BaseApplication.getContext(), "取消QQ登录", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Returns the same listener instance that qqLogin passes to login.
	 */
	public IUiListener getLoginListener() {
		return loginListener;
	}

	/**
	 * Applies token and openid only when all three fields are non-empty; otherwise, or on any
	 * exception, the Tencent session stays as it was.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Held in a field and replaced on each updateUserInfo call.
	 */
	IUiListener listener ;
	/**
	 * 获取QQ用户信息
	 */
	public void updateUserInfo() {
		// With no valid session nothing happens and the listener is never called.
		if (mTencent != null && mTencent.isSessionValid()) {
			listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					infoListener.onError(1);
				}
				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					Log.i("第三方数据2", response.toString());
					JSONObject userObj = JSON.parseObject(response.toString());
					int gender = 0;
					// Gender text maps to 1 or 2 for the two recognized values; empty or any other
					// text gives 0.
					String qq_gender =userObj.getString("gender");
					if(TextUtils.isEmpty(qq_gender))gender = 0;
					else if("男".equals(qq_gender))gender=1;
					else if("女".equals(qq_gender))gender=2;
					infoListener.onComplete(COMPLETE_QQ,QQopenid,
							userObj.getString("nickname"),gender,userObj.getString("figureurl_qq_2"));
					// Logs out after reporting, so the next qqLogin finds no valid session and
					// shows the login again.
					mTencent.logout(activity);
				}
				@Override
				public void onCancel() {
					infoListener.onError(1);
				}
			};
			mInfo = new UserInfo(activity, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	/**
	 * Reads the result intent's extras under the INTENT_ keys; missing extras are passed on as
	 * null, and gender follows the same text mapping as QQ.
	 */
	public void analysisWeiXiaoData(Intent data) {
		int gender = 0;
		String wx_gender = data.getStringExtra(INTENT_GENDER);
		if(TextUtils.isEmpty(wx_gender))gender = 0;
		else if("男".equals(wx_gender))gender=1;
		else if("女".equals(wx_gender))gender=2;
		infoListener.onComplete(COMPLETE_WEIXIAO, 
				data.getStringExtra(INTENT_OTHER_LOGIN_ID), 
				data.getStringExtra(INTENT_NICK_NAME), 
				gender, data.getStringExtra(SSOLoginManager.INTENT_PHOTO));
	}

	public interface userInfoListener{
		/**
		 * loginSourse is one of the COMPLETE_ codes; gender is 0, 1 or 2.
		 */
		void onComplete(int loginSourse,String openid,String nick,int gender, String photoUrl);
		void onError(int loginSourse);
	}

}
