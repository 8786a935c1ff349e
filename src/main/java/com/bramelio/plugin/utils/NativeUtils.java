package com.bramelio.plugin.utils;

/**
 * 读取 native 库 plugin_phone 中的配置
 */
public class NativeUtils {
    public static native String getContent(String key);
}
