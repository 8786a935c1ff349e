/*
 * Tests the pay plugin on its own under Robolectric. One test checks that a pay result WeChat
 * sends back through WXEntryActivity reaches the receiver given to PayPlugin.pay. The other checks
 * that PluginConfig.configDebugMode picks keys, log settings and addresses for each environment.
 * Because that test changes static settings, it restores mode 0 in a finally block.
 */
package com.beltera.dgzh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beltera.dgzh5.wxapi.WXEntryActivity;
import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.PayPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    /** The intent that WeChat sends back after a mini-program pay: the host's part here. */
    private static Intent fromWeChat(String extMsg) throws Exception {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // MD5 of a fixed slice of a constant string, written as 32 lowercase hex digits; %032x
        // restores leading zeros that BigInteger drops, and the hex text is then sent as UTF-8
        // bytes.
        String sum = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("0" + "com.tencent.mm" + "mMcShCsTr").substring(1, 9).getBytes(StandardCharsets.UTF_8))));
        // Besides the response bundle, the intent carries the token key, sender package and
        // checksum extras of a WeChat message.
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", sum.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void weChatCallbackReachesTheWaitingReceiver() throws Exception {
        final List<String> results = new ArrayList<>();
        // The receiver records each result as respCode/errorCode/respMsg; the first entry,
        // 02//unpaid, is already there when the next line runs.
        PayPlugin.pay(Robolectric.setupActivity(Activity.class), (ResponseParams result) ->
                results.add(result.respCode + "/" + result.errorCode + "/" + result.respMsg), "SDK1", "700", "demo", "13");
        assertEquals(List.of("02//unpaid"), results);

        // create() alone delivers the callback: the JSON in extMsg becomes the second result,
        // 00//ok, and the entry activity finishes itself.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat("{\"respCode\":\"00\",\"errorCode\":\"\",\"respMsg\":\"ok\"}")).create().get();
        assertEquals(List.of("02//unpaid", "00//ok"), results);
        assertTrue(entry.isFinishing());

        // An intent with no WeChat response adds no result, but the activity still finishes.
        entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        assertEquals(2, results.size());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void configChoosesKeysAndAddressesPerEnvironment() {
        try {
            // Mode 2 with both debug flags on turns logging and the debug view on and selects the
            // test RSA key and the dby exception address; mode 1 moves that address to the pay
            // host's api_release path.
            PluginConfig.configDebugMode(true, true, 2);
            assertTrue(LogUtils.configAllowLog);
            assertEquals("bramelio", LogUtils.configTagPrefix);
            assertTrue(PluginConfig.view_config.debugView);
            assertTrue(PluginConfig.keys.getRSAKey().startsWith("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1MLevZ7IPgEcx9hQANi1s"));
            assertEquals("https://dby.bramelio.cn/api/payment/sdk/syncException", PluginConfig.net_config.getExceptionUrl());
            PluginConfig.configDebugMode(false, false, 1);
            assertEquals("https://pay.bramelio.cn/api_release/sdk/syncException", PluginConfig.net_config.getExceptionUrl());
            // Environment 7 gives empty keys and an empty main address, while the exception
            // address sits on the pay host without api_release.
            PluginConfig.configDebugMode(false, false, 7);
            // the native library that holds the production keys and addresses is not here
            assertEquals("", PluginConfig.keys.getRSAKey());
            assertEquals("", PluginConfig.keys.getMd5Key());
            assertEquals("", PluginConfig.net_config.getBrameLioUrl());
            assertEquals("https://pay.bramelio.cn/sdk/syncException", PluginConfig.net_config.getExceptionUrl());
        } finally {
            // Runs even when an assertion fails, so later tests start from mode 0 with logging and
            // the debug view off.
            PluginConfig.configDebugMode(false, false, 0);
        }
    }
}
