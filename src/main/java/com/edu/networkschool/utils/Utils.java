package com.edu.networkschool.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONTokener;

public class Utils {

	/**
	 * Cuts the JSON object out of a server reply: from the first "{" to the last "}", so a reply
	 * wrapped in XML still parses; a reply sent as a quoted JSON string is unquoted first. Text
	 * without braces is returned as it is, and parsing it then fails in the caller.
	 */
	public static String cutJson(String json) {
		if (json.trim().startsWith("\"")) {
			try {
				Object text = new JSONTokener(json.trim()).nextValue();
				if (text instanceof String) {
					json = (String) text;
				}
			} catch (JSONException e) {
				// not a whole JSON string: cut it as it is
			}
		}
		int start = json.indexOf('{');
		int end = json.lastIndexOf('}');
		if (start < 0 || end < start) {
			return json;
		}
		return json.substring(start, end + 1);
	}

	/**
	 * PNG bytes of the bitmap (null for a null bitmap); recycles it after when needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
