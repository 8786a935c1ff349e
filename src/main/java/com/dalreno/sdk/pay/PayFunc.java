/*
 * Places orders with the SDK server and tracks the single order in progress. goToPay makes a new
 * Order current and posts it. It then either reports the server's answer directly or passes the
 * server order id to the pay plugin, with the Order as receiver. QueryPayState polls the current
 * order and redirects its result to the pay screen.
 */
package com.dalreno.sdk.pay;

import android.app.Activity;

import com.bramelio.plugin.manager.PayPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.dalreno.sdk.coupon.CouponItem;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.utils.DeviceUtils;
import com.dalreno.sdk.utils.Encrypt;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFunc {
	// 进行中的订单
	private static Order order;

	/**
	 * 下单：666 在服务器扣币，12、13 交给支付插件；present 为插件的支付渠道
	 */
	public static void goToPay(final Activity activity, ReceivePayResult receiver, final String name,
			final String amount, final String mode, String paygameorder, String num,
			String customparameter, final String present, CouponItem coupon) {
		final Order current = new Order(paygameorder, receiver, coupon);
		order = current;
		// The fields go out as a to i in this order: member id, game id, game order, name, amount,
		// mode, num, custom parameter, and coupon id or empty.
		byte[] data = Encrypt.bytesWithABC(memberid(), DeviceUtils.gameid, paygameorder, name,
				amount, mode, num, customparameter, coupon == null ? "" : coupon.getId());
		HttpUrl.Post("http://sdk-api.example/api/pay/order", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(Encrypt.decode(result));
					// A nonzero error field fails the order as respCode 01, with the error number
					// as errorCode.
					if (json.optInt("error") != 0) {
						current.onBramelioTransResult(new ResponseParams("01", json.optString("error"), json.optString("msg")));
						return;
					}
					JSONObject data = json.getJSONObject("data");
					// For mode 666 the data object is read as the result directly. Other modes
					// pass the server's orderid to the plugin, which later calls current back.
					if ("666".equals(mode)) {
						current.onBramelioTransResult(state(data));
					} else {
						PayPlugin.pay(activity, current, data.getString("orderid"), amount, name, present);
					}
				} catch (JSONException e) {
					// An unreadable reply, or a missing data or orderid, reports 03. The coupon is
					// then released and the receiver still hears back.
					current.onBramelioTransResult(new ResponseParams("03", "", e.toString()));
				}
			}

			@Override
			public void onFailure(String error) {
				current.onBramelioTransResult(new ResponseParams("01", "", error));
			}
		}, data);
	}

	/**
	 * 查询进行中订单的状态，成功或失败时交给支付页一次
	 */
	public static void QueryPayState(Activity activity) {
		// A local copy keeps the callback tied to this order even if goToPay replaces the field
		// meanwhile; Order's own check then drops the reply.
		final Order current = order;
		if (current == null) {
			return;
		}
		// From here the result goes to the given activity instead of the original receiver. The
		// activity must implement ReceivePayResult, or this cast throws ClassCastException.
		current.receiver = (ReceivePayResult) activity;
		HttpUrl.Post("http://sdk-api.example/api/pay/query", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseParams params = state(new JSONObject(Encrypt.decode(result)).getJSONObject("data"));
					// Only 00 and 01 end the order. Any other state leaves it current, so a later
					// query can finish it.
					if ("00".equals(params.respCode) || "01".equals(params.respCode)) {
						current.onBramelioTransResult(params);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
			}
		}, Encrypt.bytesWithABC(memberid(), current.paygameorder));
	}

	/**
	 * 限额：today_remain 今日剩余额度，danci_limit 单次限额（元）
	 */
	public static void IsXianE(final HttpCallBackInterface callBack) {
		HttpUrl.Post("http://sdk-api.example/api/pay/limit", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					// The callback receives the data object serialised back into a JSON string,
					// not the raw reply.
					callBack.onSuccess(new JSONObject(Encrypt.decode(result)).getJSONObject("data").toString());
				} catch (JSONException e) {
					callBack.onFailure(e.toString());
				}
			}

			@Override
			public void onFailure(String error) {
				callBack.onFailure(error);
			}
		}, Encrypt.bytesWithABC(memberid()));
	}

	private static String memberid() {
		return LoginManager.getInstance().getUserInfo().getMemberid();
	}

	private static ResponseParams state(JSONObject data) {
		return new ResponseParams(data.optString("state"), data.optString("code"), data.optString("msg"));
	}

	/**
	 * 订单结束时只处理一次：支付成功则用掉优惠券，否则释放优惠券
	 */
	private static class Order implements ReceivePayResult {
		final String paygameorder;
		ReceivePayResult receiver;
		final CouponItem coupon;

		Order(String paygameorder, ReceivePayResult receiver, CouponItem coupon) {
			this.paygameorder = paygameorder;
			this.receiver = receiver;
			this.coupon = coupon;
		}

		@Override
		public void onBramelioTransResult(ResponseParams result) {
			// Each order reports at most once, and only while it is current. Because the field is
			// cleared before the coupon and receiver calls, anything they trigger cannot re-enter
			// this order.
			if (order != this) {
				return;
			}
			order = null;
			if (coupon != null) {
				// Only 00 spends the coupon; every other code, including 02 and 03, releases it.
				if ("00".equals(result.respCode)) {
					CouponManager.UseCoupon(coupon);
				} else {
					CouponManager.CouponFailure(coupon.getId());
				}
			}
			receiver.onBramelioTransResult(result);
		}
	}
}
