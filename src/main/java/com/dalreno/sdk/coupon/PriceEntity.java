/*
 * Mutable price record made of a price id and a game id, written to storage and read back by
 * PriceUtils.
 */
package com.dalreno.sdk.coupon;

public class PriceEntity {
	private String priceid;
	private String gameid;

	public String getPriceid() {
		return priceid;
	}

	public void setPriceid(String priceid) {
		this.priceid = priceid;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
}
