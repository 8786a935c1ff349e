/*
 * Holds static configuration for a payment plugin: debug and environment flags, colours, a loading
 * style, keys, server addresses and a list of optional parameter names. The keys and most
 * addresses come from the native library plugin_phone. They are read once in static initializers
 * and left as empty strings if loading fails. configDebugMode sets flag.isTest. The getters in
 * keys and net_config read that flag on every call to choose among production, plan, test and vz
 * test values.
 */
package com.bramelio.plugin.conf;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.utils.NativeUtils;

import java.util.ArrayList;

/**
 * 插件配置信息
 * 1、地址<br>
 * 2、常量<br>
 * 3、标志位<br>
 * 4、颜色<br>
 * 5、样式
 */
public final class PluginConfig {
    /**
     * Starts null and is not assigned in this class, so readers depend on a caller having set it
     * first.
     */
    public static Context context = null;
    /**
     * 环境标志位
     */
    public final static class flag {
        /**
         * Selects the environment: the getters map 0 to production, 1 to plan, 2 to test and 3 to
         * vz test, and any other value falls back to production.
         */
        public static int isTest = 0;
    }

    /**
     * 插件常量配置
     */
    public final static class constant {
        public static final String wechatPackageName = "com.tencent.mm";
        public static final String qqPackageName = "com.tencent.mobileqq";
        public static final String deviceType = "01";
        public static final String RSA_version = "1.0";
    }

    /**
     * 插件信息
     */
    public static final String plugin_name = "agg_android";
    public static final String plugin_version = "2.0.0";

    /**
     * 配置调试模式
     *
     * @param allowShow allowShow
     * @param isTest    isTest
     */
    public static void configDebugMode(
            boolean allowShow, boolean isShowDebugView, int isTest) {
        // The tag prefix is fixed; only log permission, the debug view flag and the environment
        // come from the arguments.
        LogUtils.configTagPrefix = "bramelio";
        LogUtils.configAllowLog = allowShow;
        view_config.debugView = isShowDebugView;
        // The getters read flag.isTest on each call, so a later call switches environment at once,
        // while values loaded by the static initializers stay unchanged.
        flag.isTest = isTest;
    }

    /**
     * 颜色<br>
     * 特殊颜色<br>
     * 普通颜色<br>
     */
    public static class color {
        //特殊
        public static final int thin_black = Color.parseColor("#1E2130");
        //深灰
        public static final int black = Color.parseColor("#2E3A4B");
        //浅灰
        public static final int white = Color.parseColor("#F5F7F9");
        //灰色
        public static final int gray = Color.parseColor("#D8D8D8");
        //默认颜色
        public static final int default_bgcolor = Color.WHITE;
    }

    /**
     * 插件样式
     */
    public static class style {
        //加载动画样式
        public static final int loading_style = 3;
    }

    /**
     * 参数配置key<br>
     */
    public final static class keys {
        //生产环境 密钥
        private static final String rsa_key;
        //生产环境 密钥
        private static final String md5_key;

        /**
         * Built-in test key that getRSAKey returns when flag.isTest is 1, 2 or 3.
         */
        private static final String rsa_test_key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1MLevZ7IPgEcx9hQANi1s/jqAYSk//uRoXBXixhMBAj/F07g/PgvFOZ79mR0E8pT1Jhyj1WN/HlahIYenieciJ1P/L8KHZoZR0hKeZ4K8g951AaZbL5B1HnrPpggZ8rNgeo0TsoK3uaWC9eSRW6zEhSR8hE/EE7CrI+eUlji8dFm3kw6MwUfbZpfH/+fePLijTMWl9KL8Nmb+kYjYtQdjiaee/IjNdjnrxlMFJ1ymXU0v4BvCn9uc7JL0PiHDwpyjtYZPX+wtimRNzOfuyXrZr/7yElKnsO3q/OmQ6cmC9qUyf0iaIGbtnVknZtVmozvFMLjxQGUK+z/hGk09pZ0SQIDAQAB";

        // 密钥由 native 库提供，加载失败时为空串
        static {
            String mMd5Key = "";
            String mRsaKey = "";
            try {
                // If the load or either lookup throws, rsa_key stays empty; md5_key keeps a value
                // only if the MK lookup finished before the failure.
                System.loadLibrary("plugin_phone");
                mMd5Key = NativeUtils.getContent("MK");
                mRsaKey = NativeUtils.getContent("RSAK");
            } catch (Throwable e) {
                mRsaKey = "";
            }
            md5_key = mMd5Key;
            rsa_key = mRsaKey;
        }

        /**
         * rsa密钥，根据flag.isTest值来判断使用真实密钥还是测试密钥
         *
         * @return 密钥
         */
        public static String getRSAKey() {
            String realRsaKey = "";
            // Example: isTest 2 returns the built-in test key, while 0 or an unlisted value such
            // as 7 returns the natively loaded key, which may be empty.
            switch (flag.isTest) {
                //正式环境
                case 0:
                    realRsaKey = rsa_key;
                    break;
                //测试环境
                case 1:
                case 2:
                case 3:
                    realRsaKey = rsa_test_key;
                    break;
                default:
                    realRsaKey = rsa_key;
                    break;
            }
            return realRsaKey;
        }

        /**
         * md5密钥
         *
         * @return 密钥
         */
        public static String getMd5Key() {
            // The same for every environment; empty when the native lookup did not succeed.
            return md5_key;
        }
    }

    /**
     * 网络请求配置<br>
     */
    public static class net_config {
        /**
         * SDK001一级接口地址，给sdk获取凭证信息
         */
        private static final String bramelio_sk001_url;
        /**
         * SDK001一级计划演练接口地址
         */
        private static final String bramelio_sk001_plan_url;
        /**
         * SDK001一级接口地址，给sdk获取凭证信息
         */
        private static final String bramelio_sk001_test_url;
        /**
         * SDK001一级接口地址，给sdk获取凭证信息，vz测试环境
         */
        private static final String bramelio_sk001_vz_test_url;

        /**
         * ipaynow的正式地址
         */
        private static final String bramelio_url;
        /**
         * ipaynow的测试地址
         */
        private static final String bramelio_test_url;
        /**
         * SDK的正式同步异常地址
         */
        private static final String bramelio_sk_exce_url = "https://pay.bramelio.cn/sdk/syncException";
        /**
         * SDK的计划演练同步异常地址
         */
        private static final String bramelio_sk_exce_plan_url = "https://pay.bramelio.cn/api_release/sdk/syncException";
        /**
         * SDK的测试同步异常地址
         */
        private static final String bramelio_sk_exce_test_url = "https://dby.bramelio.cn/api/payment/sdk/syncException";

        // 地址由 native 库依次读取，某一项失败后其余均为空串
        static {
            String sk001Url = "";
            String sk001PlanUrl = "";
            String sk001TestUrl = "";
            String sk001VzTestUrl = "";
            String url = "";
            String testUrl = "";
            try {
                // The library is loaded here too because net_config may be initialized before
                // keys; within one class loader a repeated load of the same library has no further
                // effect.
                System.loadLibrary("plugin_phone");
                sk001Url = NativeUtils.getContent("ISU");
                sk001PlanUrl = NativeUtils.getContent("ISPU");
                sk001TestUrl = NativeUtils.getContent("ISTU");
                sk001VzTestUrl = NativeUtils.getContent("ISVZTU");
                url = NativeUtils.getContent("IU");
                testUrl = NativeUtils.getContent("ITU");
            } catch (Throwable e) {
                // Only logs, so callers of the getters receive empty strings for any unread
                // addresses and must handle them.
                Log.e("bramelio error", "获取服务器地址失败");
            }
            bramelio_sk001_url = sk001Url;
            bramelio_sk001_plan_url = sk001PlanUrl;
            bramelio_sk001_test_url = sk001TestUrl;
            bramelio_sk001_vz_test_url = sk001VzTestUrl;
            bramelio_url = url;
            bramelio_test_url = testUrl;
        }

        /**
         * 获取调用第一个sdk地址<br>
         *
         * @return 地址
         */
        public static String getNewGetVoucherUrl() {
            String realSk001Url = "";
            // Each of 0 to 3 has its own voucher address; for example, isTest 3 gives the vz test
            // address and an unknown value gives the production one.
            switch (flag.isTest) {
                case 0:
                    realSk001Url = bramelio_sk001_url;
                    break;
                case 1:
                    realSk001Url = bramelio_sk001_plan_url;
                    break;
                case 2:
                    realSk001Url = bramelio_sk001_test_url;
                    break;
                case 3:
                    realSk001Url = bramelio_sk001_vz_test_url;
                    break;
                default:
                    realSk001Url = bramelio_sk001_url;
                    break;
            }
            return realSk001Url;
        }

        /**
         * 获取同步异常地址<br>
         *
         * @return 地址
         */
        public static String getExceptionUrl() {
            String realExceptionUrl = "";
            // Unlike getNewGetVoucherUrl, environments 2 and 3 share one test exception address
            // here. These three addresses are constants, so they never depend on the native
            // library.
            switch (flag.isTest) {
                case 0:
                    realExceptionUrl = bramelio_sk_exce_url;
                    break;
                case 1:
                    realExceptionUrl = bramelio_sk_exce_plan_url;
                    break;
                case 2:
                case 3:
                    realExceptionUrl = bramelio_sk_exce_test_url;
                    break;
                default:
                    realExceptionUrl = bramelio_sk_exce_url;
                    break;
            }
            return realExceptionUrl;
        }

        /**
         * 获取一二级拼装的URL的一级URL<br>
         *
         * @return 地址
         */
        public static String getBrameLioUrl() {
            String realUrl = "";
            // Plan environment 1 uses the production base address here, so with isTest 1 this
            // returns bramelio_url while getNewGetVoucherUrl returns the plan address.
            switch (flag.isTest) {
                case 0:
                case 1:
                    realUrl = bramelio_url;
                    break;
                case 2:
                case 3:
                    realUrl = bramelio_test_url;
                    break;
                default:
                    realUrl = bramelio_url;
                    break;
            }
            return realUrl;
        }

    }

    /**
     * 参数优先过滤，支付流程控制在此项参数
     */
    public static ArrayList<String> optional_params = new ArrayList<String>();

    static {
        // Eleven names are added once when PluginConfig loads; the list is public and mutable, so
        // other code can add or remove entries.
        optional_params.add("$change");
        optional_params.add("payChannelType");
        optional_params.add("mhtOrderTimeOut");
        optional_params.add("outputType");
        optional_params.add("mhtOrderDetail");
        optional_params.add("mhtCharset");
        optional_params.add("mhtLimitPay");
        optional_params.add("mhtSubAppId");
        optional_params.add("mhtReserved");
        optional_params.add("consumerId");
        optional_params.add("consumerName");
    }

    /**
     * 1、view层级调试信息
     */
    public static class view_config {
        /**
         * Set through the isShowDebugView argument of configDebugMode.
         */
        public static boolean debugView = false;
    }
}
