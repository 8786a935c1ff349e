/*
 * Lazily created singleton that starts a payment. pay stores the listener and opens the coupon pay
 * screen, passing the order, the amount in cents and the custom parameter as intent extras. The
 * listener is kept so that it can be fetched through getPayListener.
 */
package com.dalreno.sdk;

import android.app.Activity;
import android.content.Intent;

import com.dalreno.sdk.pay.PayCouponActivity;
import com.dalreno.sdk.utils.OtherUtils;

public class VqsManager {
	// 支付插件的支付渠道
	public static final String PAY_STYLE_ZFB = "12";
	public static final String PAY_STYLE_WX = "13";

	private static VqsManager manager;
	/**
	 * Only the latest pay call's listener is kept; a second pay replaces it.
	 */
	private PayListener payListener;

	public static VqsManager getInstance() {
		if (OtherUtils.isEmpty(manager)) {
			manager = new VqsManager();
		}
		return manager;
	}

	public PayListener getPayListener() {
		return payListener;
	}

	/**
	 * 支付入口，money 以分为单位
	 */
	public void pay(Activity activity, String paygameorder, String money,
			String customparameter, PayListener listener) {
		payListener = listener;
		Intent intent = new Intent(activity, PayCouponActivity.class);
		intent.putExtra("paygameorder", paygameorder);
		intent.putExtra("money", money);
		intent.putExtra("customparameter", customparameter);
		activity.startActivity(intent);
	}

	public interface PayListener {
		void PaySuccess(String msg);

		void PayCancel(String msg);

		void PayFailure(String msg);
	}
}
