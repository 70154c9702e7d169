/*
 * Plain holder for one payment order: four strings set and read through accessors, with toString
 * for logging.
 */
package com.edu.networkschool.entity;

/**
 * 
 * @explain 支付订单：商品名称、描述、金额（元）、商户订单号，名称同支付宝订单参数
 */
public class PayInfo {

	private String subject;
	private String body;
	/**
	 * The amount is text in yuan; nothing here parses it or checks its range.
	 */
	private String total_fee;
	private String out_trade_no;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	@Override
	public String toString() {
		return "PayInfo [subject=" + subject + ", body=" + body + ", total_fee=" + total_fee + ", out_trade_no="
				+ out_trade_no + "]";
	}

}
