package com.bramelio.pay;

import android.app.Activity;

import com.bramelio.plugin.manager.PayPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;

/**
 * Stand-in for the aggregated pay service (Alipay, WeChat), a billing service that is not rebuilt
 * here. No order is ever paid: each one is answered unpaid, as cancelled ("02"), to the plugin.
 */
public class AggregatedPayService {
    public static void pay(Activity activity, String orderNo, String amount, String name,
                           String payChannelType) {
        PayPlugin.onPayResult(new ResponseParams("02", "", "unpaid"));
    }
}
