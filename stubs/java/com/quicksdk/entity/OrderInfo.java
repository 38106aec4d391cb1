/*
 * Stand-in for the channel SDK's order entity.
 */
package com.quicksdk.entity;

/**
 * Only cpOrderID and extrasParams can be read back here; the SDK's order entity has getters for
 * the other fields too.
 */
public class OrderInfo {
	private String cpOrderID;
	private String goodsID;
	private String goodsName;
	private String goodsDesc;
	private int count;
	private double amount;
	private String extrasParams;

	public String getCpOrderID() {
		return cpOrderID;
	}

	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getExtrasParams() {
		return extrasParams;
	}

	public void setExtrasParams(String extrasParams) {
		this.extrasParams = extrasParams;
	}

	@Override
	public String toString() {
		return "OrderInfo{cpOrderID=" + cpOrderID + ", goodsID=" + goodsID + ", goodsName=" + goodsName
				+ ", goodsDesc=" + goodsDesc + ", count=" + count + ", amount=" + amount
				+ ", extrasParams=" + extrasParams + "}";
	}
}
