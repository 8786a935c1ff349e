/*
 * Plain holder of a payment outcome, built both from server replies in PayFunc and from the mini
 * program's extMsg.
 */
package com.bramelio.plugin.manager.route.dto;

/**
 * 支付结果：respCode 00 成功、01 失败、02 取消、03 未知
 */
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;

    public ResponseParams(String respCode, String errorCode, String respMsg) {
        this.respCode = respCode;
        this.errorCode = errorCode;
        this.respMsg = respMsg;
    }
}
