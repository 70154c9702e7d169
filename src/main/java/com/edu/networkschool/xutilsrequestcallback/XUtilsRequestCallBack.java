/*
 * Turns xUtils string responses into ResultInfoModel objects and posts each one on the default
 * EventBus, tagged with the action type given at construction. On success the trimmed JSON is
 * parsed, and its data array is copied into a list only for result codes 1 or 2. Parse failures
 * and network errors both post a model with result code "-1". Cancellation and completion only
 * log.
 */
package com.edu.networkschool.xutilsrequestcallback;

import android.annotation.SuppressLint;

import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * Descrpition: xutils网络请求控制类
 */
public class XUtilsRequestCallBack<T> implements Callback.CommonCallback<String> {


	private ActionModel action;//请求标识

	public XUtilsRequestCallBack(Object object) {
		// The argument must be an ActionModel, or the cast throws ClassCastException.
		this.action = (ActionModel) object;
	}

	//请求成功
	@Override
	public void onSuccess(String result) {
		ResultInfoModel<T> resultEntity = new ResultInfoModel<>();
		try {
			result = Utils.cutJson(result);
			JSONObject obj = new JSONObject(result);
			LogUtil.i("返回值" + obj);
			resultEntity.resultCode = obj.getString("resultCode");
			resultEntity.actionType = obj.getString("actionType");

			resultEntity.actionType = action.actionType;
			resultEntity.message = obj.getString("message");
			// A non-numeric resultCode makes parseInt throw NumberFormatException, which the catch
			// below does not handle; the finally still posts.
			if (Integer.parseInt(resultEntity.resultCode) == 1 ||Integer.parseInt(resultEntity.resultCode) == 2) {

				// getString on an array yields its text, so an empty array "[]" passes; data stays
				// null if the key is absent.
				if (obj.has("data") && obj.getString("data").length() > 0) {
					List<T> list = new ArrayList<>();
					JSONArray jsonArray = obj.getJSONArray("data");
					if (null != jsonArray) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// Elements are raw JSON values, such as JSONObject, cast unchecked to
							// T.
							list.add((T) jsonArray.get(i));
						}
					}

					resultEntity.data = list;

				}

			}
		} catch (JSONException e) {
			//解析错误信息：
			resultEntity.actionType = action.actionType;
			resultEntity.resultCode = "-1";
			resultEntity.message = "ErrCode:" + e.toString();
			e.printStackTrace();
		} finally {
			//Nofiy the action result:
			EventBus.getDefault().post(resultEntity);
		}
	}

	//网络异常
	@SuppressLint("NewApi")
	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		LogUtil.e("onError" + ex.toString());
		ResultInfoModel<T> resultEntity = new ResultInfoModel<>();
		try {
			resultEntity.actionType = action.actionType;
			resultEntity.resultCode = "-1";
			LogUtil.e("ErrCode:" + ex.getLocalizedMessage() + " " + ex.getMessage() + ex.getStackTrace().toString() + ex.getSuppressed().toString());
			// A fixed user-facing message replaces the exception detail, which is only logged.
			resultEntity.message ="网络请求失败，请检查网络";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//Nofiy the action result:
			EventBus.getDefault().post(resultEntity);
		}
	}


	@Override
	public void onCancelled(Callback.CancelledException cex) {
		// Nothing is posted for a cancelled request.
		LogUtil.e("onCancelled" + cex.toString());
	}

	@Override
	public void onFinished() {
		LogUtil.e("onFinished");
	}


}
