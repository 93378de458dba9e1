package com.calbedex.v2.vo;

/**
 * A change of an item count.
 */
public class ItemVo {
	private int iGoodsType;
	private int iGoodsId;
	private int afterCount;
	private int count;
	private int reason;
	private int subReason;
	private int addOrReduce;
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

	public int getAfterCount() {
		return afterCount;
	}

	public void setAfterCount(int afterCount) {
		this.afterCount = afterCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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

	public int getAddOrReduce() {
		return addOrReduce;
	}

	public void setAddOrReduce(int addOrReduce) {
		this.addOrReduce = addOrReduce;
	}

	public String getExtStr1() {
		return extStr1;
	}

	public void setExtStr1(String extStr1) {
		this.extStr1 = extStr1;
	}
}
