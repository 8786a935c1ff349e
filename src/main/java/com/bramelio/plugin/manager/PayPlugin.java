/*
 * Keeps one static result receiver, which each pay call overwrites, and hands the order to the
 * aggregated pay service. A result arriving later through onPayResult goes to the last stored
 * receiver. If pay was never called, the result is dropped.
 */
package com.bramelio.plugin.manager;

import android.app.Activity;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.pay.AggregatedPayService;

/**
 * 插件支付入口：保存结果接收者，把订单交给聚合支付
 */
public class PayPlugin {
    private static ReceivePayResult receivePayResult;

    public static void pay(Activity activity, ReceivePayResult receiver, String orderNo,
                           String amount, String name, String payChannelType) {
        receivePayResult = receiver;
        AggregatedPayService.pay(activity, orderNo, amount, name, payChannelType);
    }

    /**
     * 支付结果交给等待中的接收者
     */
    public static void onPayResult(ResponseParams params) {
        if (receivePayResult != null) {
            receivePayResult.onBramelioTransResult(params);
        }
    }
}
