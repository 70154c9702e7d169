/*
 * Lazily created singleton that sends form POST requests through xUtils. Post() turns an
 * ActionModel's URL and parameter map into RequestParams. It then hands the request to an
 * XUtilsRequestCallBack built from the same action, which handles the response. readFromStream()
 * reads a whole stream into a String in the platform default charset and closes the stream.
 */
package com.edu.networkschool.utils;

import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.xutilsrequestcallback.XUtilsRequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XUtilsHttpUtils {

	private static XUtilsHttpUtils instance;

	private XUtilsHttpUtils() {
	}

	public static synchronized XUtilsHttpUtils getInstance() {
		if (instance == null) {
			instance = new XUtilsHttpUtils();
		}
		return instance;
	}

	
	public void Post(final ActionModel action) {
		LogUtil.d(action.toString());
		RequestParams params = new RequestParams(action.Url);
		HashMap<String, Object> maps = action.paramsMaps;
		// paramsMaps must not be null; an empty map sends a request with no body parameters.
		if (maps.size() > 0) {
			LogUtil.e(maps.toString());
			for (Map.Entry<String, Object> entry : maps.entrySet()) {
				String key = entry.getKey();
				// String concatenation turns a null value into the text "null".
				String value = entry.getValue() + "";
				value = value.toString();
				params.addBodyParameter(key, value);
				LogUtil.wtf("请求参数：" + key + "<====>" + value);
			}
		}
		
		XUtilsRequestCallBack<String> myRequestCallBack = new XUtilsRequestCallBack<String>(action);

		// Asynchronous; this returns at once and the callback receives the result.
		x.http().post(params, myRequestCallBack);
	}

	/**
	 * 直接将inputStream转换为String
	 */
	public static String readFromStream(InputStream is) throws Exception {
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			arrayOutputStream.write(buffer, 0, len);
		}
		is.close();
		String re = arrayOutputStream.toString();
		arrayOutputStream.close();
		// Prints a URL-decoded copy, but the method returns the undecoded text.
		System.out.println(URLDecoder.decode(re));
		return re;
	}
}
