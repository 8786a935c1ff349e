/*
 * Single-method callback through which a finished payment's outcome arrives as ResponseParams.
 */
package com.bramelio.plugin.manager.route.impl;

import com.bramelio.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onBramelioTransResult(ResponseParams result);
}
