/*
 * Holds one coupon: the priceid and gameid inherited from PriceEntity, plus amount, threshold,
 * expiry text, type and id. It is filled either field by field or from one JSON object of the
 * server's coupon list.
 */
package com.dalreno.sdk.coupon;

import org.json.JSONObject;

public class CouponItem extends PriceEntity {
	private String id;
	private String describe;
	private String time;
	private long price;
	private long maxPrice;
	private int coupon_type;
	private boolean canUse;

	public boolean isCanUse() {
		return canUse;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public long getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(long maxPrice) {
		this.maxPrice = maxPrice;
	}
	
	public int getCoupon_type() {
		return coupon_type;
	}

	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}

	public void setPriceEntity(PriceEntity priceEntity) {
		setPriceid(priceEntity.getPriceid());
		setGameid(priceEntity.getGameid());
	}

	public void setData(long price,String describe,String time,String gameid,long maxPrice,int coupon_type,String id) {
		// Coupons built this way always get priceid "0". A real priceid can be copied in
		// afterwards with setPriceEntity.
		setPriceid("0");
		
		setPrice(price);
		setDescribe(describe);
		setTime(time);
		setGameid(gameid);
		setMaxPrice(maxPrice);
		setCoupon_type(coupon_type);
		setId(id);
	}
	
	public void setData(JSONObject json) {
		// The JSON keys map as follows: money to price, usecondition to maxPrice, expire to time
		// and game_id to gameid. Missing keys fall back to the opt defaults, which are 0 for
		// numbers and an empty string for text.
		setData(json.optLong("money"), json.optString("description"), json.optString("expire"), json.optString("game_id"), json.optLong("usecondition"),json.optInt("coupon_type"),json.optString("id"));
	}

}
