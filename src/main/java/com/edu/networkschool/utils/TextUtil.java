package com.edu.networkschool.utils;

import java.text.DecimalFormat;

public class TextUtil {

	/**
	 * "null" becomes "0". Other numbers get two decimals, and a leading "." gets a "0" in front,
	 * so "0.5" becomes "0.50". Text that does not parse is returned unchanged.
	 */
	public static String getMoney(String money) {
		if (money.equals("null")) { // 判断返回值为空
			money = "0";// 赋值为０
		}
		if (!money.equals("0")) { // 不为0时保留两位小数
			try {
				DecimalFormat df = new DecimalFormat("#.00");
				money = df.format(Double.parseDouble(money));
			} catch (Exception e) {

			}
		}
		if (money.startsWith(".")) {
			money = "0"+money;
		}
		return money;
	}
}
