/*
 * Signs a user in at the login URL and returns the user's profile to the calling screen.
 * weiXiaoLogin checks both fields and derives HashID from the MD5 of the account joined with
 * today's date. getlogin then sends a GET request, and its response string goes to analysisData.
 * On "success", analysisData passes four profile fields to finishThis, which sets RESULT_OK and
 * finishes. Failures show as toasts holding the server message, the exception text or a fixed
 * failure text, and EventBus results whose actionType equals URL show their message when
 * resultCode is not 1.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.KeyBoardHeightHelper;
import com.edu.networkschool.utils.MD5Utils;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindingFormWeiXiaoActivity extends BaseActivity implements View.OnClickListener{
	private Button btnLogin;
	private EditText txtMobile;
	private EditText txtPwd;
	/**
	 * The same address is both the GET target and the actionType that onEventMainThread matches,
	 * so changing it changes both.
	 */
	String URL = "https://sso.campus.example/Login.aspx";

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void windowedMode() {

	}

	@Override
	public int getLayoutResID() {

		return R.layout.activity_binding_from_weixiao;
	}

	@Override
	public void initView() {
		titleBar = findView(R.id.title_bar);
		titleBar.setTitle("微校登录").setLeftText("取消", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		btnLogin = findView(R.id.btnLogin);
		txtMobile = findView(R.id.txtMobile);
		txtPwd = findView(R.id.txtPwd);
		KeyBoardHeightHelper.getInstance().checkKeyboardHeight(txtMobile);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

		btnLogin.setOnClickListener(this);
	}

	@Override
	public void netError() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnLogin:
			weiXiaoLogin();
			break;

		default:
			break;
		}
	}

	/**
	 * The account is checked before the password; an empty field only shows a toast and returns,
	 * so no request is sent.
	 */
	private void weiXiaoLogin() {
		String mobile = txtMobile.getText().toString();
		String pwd = this.txtPwd.getText().toString();

		if (TextUtils.isEmpty(mobile)) {
			showToast("请输入帐号");
			return;
		}
		
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
			return;
		}
		
		ActionModel action = new ActionModel();
		action.actionType = URL;
		action.Url = URL;

		Calendar cal=Calendar.getInstance();  
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1; month and day are not zero-padded, so month
		// 4, day 9 gives the tail "4/9", and anything reproducing HashID must use this exact
		// format and the device's local date.
		int month = cal.get(Calendar.MONTH) + 1; //0-based
		int date = cal.get(Calendar.DATE);
		
		String data = year+"/"+month+"/"+date;

		LogUtil.i("data" + data);

		// 校验值：帐号与当天日期拼接后取 MD5
		String HashID = MD5Utils.md5(mobile+"|"+data);
		action.addParam("UserNumb", mobile);
		action.addParam("PassWord", pwd);
		action.addParam("HashID", HashID);

		getlogin(mobile, pwd, HashID);
		return;
	}

	/**
	 * Sends the account, the plain password and HashID as query-string parameters of a GET; only
	 * onSuccess and onError act, so a cancelled request gives the user no feedback.
	 */
	private void getlogin(String mobile, String pwd, String HashID) {
		RequestParams params = new RequestParams(URL);
		params.addQueryStringParameter("UserNumb", mobile);
		params.addQueryStringParameter("PassWord", pwd);
		params.addQueryStringParameter("HashID", HashID);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				showToast(ex.toString());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {

				LogUtil.i(result);
				analysisData(result);
			}
		});
	}

	/**
	 * 解析数据
	 * 
	 * @param data
	 */
	private void analysisData(String data) {
	     // Any exception here, such as a body that is not JSON or a true "success" with no
	     // "message" object, ends in the generic failure toast; a parse that yields null returns
	     // with no toast at all.
	     try {
		 JSONObject jsonObject = JSON.parseObject(data);
	    	if (jsonObject==null) {
	    		return;
			}
	    	
	    	// getBooleanValue gives false when the key is absent, so a reply without "success"
	    	// takes the failure branch.
	    	boolean b = jsonObject.getBooleanValue("success");
			if (b) {
				JSONObject object = jsonObject.getJSONObject("message");
				 String OtherLoginID = object.getString("UserNumb");
				 String NickName = object.getString("UserName");
				 String Gender = object.getString("Gender");
				 String Photo = object.getString("FaceUrl");
				 finishThis(OtherLoginID, NickName, Gender, Photo);
				 
			}else {
				String message = "登录失败";
				try {
					message = jsonObject.getString("message");
				} catch (Exception e) {
				}
				showToast(message);
			}
		} catch (Exception e) {
			showToast("登录失败");
		}
	}
	

	/**
	 * Server fields are renamed for the caller: UserNumb becomes OtherLoginID, UserName becomes
	 * NickName and FaceUrl becomes Photo, all returned with RESULT_OK.
	 */
	private void finishThis(String  OtherLoginID,String  NickName,String  Gender,String  Photo) {
		Intent intent=new Intent();
		intent.putExtra("OtherLoginID", OtherLoginID);
		intent.putExtra("NickName", NickName);
		intent.putExtra("Gender", Gender);
		intent.putExtra("Photo", Photo);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 服务器返回数据并解析处理
	 * 
	 * @param resultModel
	 */
	public void onEventMainThread(ResultInfoModel resultModel) {

		// Integer.parseInt throws NumberFormatException if resultCode is not numeric; only codes
		// other than 1 produce a toast.
		if (resultModel.actionType.equals(URL)) {

			if (Integer.parseInt(resultModel.resultCode) != 1)
				showToast(resultModel.message);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Registration runs on every resume; the catch swallows the exception EventBus raises when
		// this object is already registered.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {

		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {

		}
		super.onDestroy();
	}
}
