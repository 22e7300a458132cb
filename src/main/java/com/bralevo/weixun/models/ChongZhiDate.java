/*
 * Mutable data holder with three String fields and paired getters and setters; each value is
 * stored exactly as given, with no parsing, validation or default other than null.
 */
package com.bralevo.weixun.models;

public class ChongZhiDate {
	
	/**
	 * balance : VIP卡余额
	 * expdate : VIP卡到期时间
	 * cardbalance : 会员卡余额
	 */
	private String balance;
	private String expdate;
	private String cardbalance;
	
	public String getBalance(){
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getExpdate() {
		return expdate;
	}
	public void setExpdate(String expdate) {
		this.expdate = expdate;
	}
	public String getCardbalance() {
		return cardbalance;
	}
	public void setCardbalance(String cardbalance) {
		this.cardbalance = cardbalance;
	}

}
