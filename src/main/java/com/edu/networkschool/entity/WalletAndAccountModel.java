package com.edu.networkschool.entity;

/**
 * 
 * @explain 钱包明细或优惠券的一行（Center/SelectMyWalletDetail、Center/SelectCouponDetail 的返回项）
 */
public class WalletAndAccountModel {

	/**
	 * Public fields named as the reply's JSON keys; the getters only read them.
	 */
	public String Description;
	/**
	 * 明细的时间
	 */
	public String BeginDate;
	/**
	 * 优惠券的有效期
	 */
	public String EndDate;
	/**
	 * 金额，负数为支出
	 */
	public float Amount;

	public String getDescription() {
		return Description;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public float getAmount() {
		return Amount;
	}

	/**
	 * Rows with the same content are equal, so a row repeated on the next page is shown once.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof WalletAndAccountModel))
			return false;
		WalletAndAccountModel m = (WalletAndAccountModel) o;
		return Float.compare(Amount, m.Amount) == 0 && same(Description, m.Description)
				&& same(BeginDate, m.BeginDate) && same(EndDate, m.EndDate);
	}

	@Override
	public int hashCode() {
		return (String.valueOf(Description) + BeginDate + EndDate).hashCode() * 31 + Float.floatToIntBits(Amount);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

}
