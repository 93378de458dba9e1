package com.calbedex.v2.vo;

/**
 * A change of a money balance (addOrReduce 0 = add, 1 = reduce).
 */
public class MoneyVo {
	private int addOrReduce;
	private int afterMoney;
	private int iMoney;
	private int iMoneyType;
	private int reason;
	private int subReason;
	private String extStr1;

	public int getAddOrReduce() {
		return addOrReduce;
	}

	public void setAddOrReduce(int addOrReduce) {
		this.addOrReduce = addOrReduce;
	}

	public int getAfterMoney() {
		return afterMoney;
	}

	public void setAfterMoney(int afterMoney) {
		this.afterMoney = afterMoney;
	}

	public int getiMoney() {
		return iMoney;
	}

	public void setiMoney(int iMoney) {
		this.iMoney = iMoney;
	}

	public int getiMoneyType() {
		return iMoneyType;
	}

	public void setiMoneyType(int iMoneyType) {
		this.iMoneyType = iMoneyType;
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public int getSubReason() {
		return subReason;
	}

	public void setSubReason(int subReason) {
		this.subReason = subReason;
	}

	public String getExtStr1() {
		return extStr1;
	}

	public void setExtStr1(String extStr1) {
		this.extStr1 = extStr1;
	}
}
