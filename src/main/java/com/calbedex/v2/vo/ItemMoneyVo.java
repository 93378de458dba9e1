package com.calbedex.v2.vo;

/**
 * An item bought with money.
 */
public class ItemMoneyVo {
	private int iGoodsType;
	private int iGoodsId;
	private int count;
	private int iMoney;
	private int level;
	private int iMoneyType;
	private String extStr1;

	public int getiGoodsType() {
		return iGoodsType;
	}

	public void setiGoodsType(int iGoodsType) {
		this.iGoodsType = iGoodsType;
	}

	public int getiGoodsId() {
		return iGoodsId;
	}

	public void setiGoodsId(int iGoodsId) {
		this.iGoodsId = iGoodsId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getiMoney() {
		return iMoney;
	}

	public void setiMoney(int iMoney) {
		this.iMoney = iMoney;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getiMoneyType() {
		return iMoneyType;
	}

	public void setiMoneyType(int iMoneyType) {
		this.iMoneyType = iMoneyType;
	}

	public String getExtStr1() {
		return extStr1;
	}

	public void setExtStr1(String extStr1) {
		this.extStr1 = extStr1;
	}
}
