/*
 * Two global settings for plugin logging: an empty tag prefix, and logging off by default.
 */
package com.bramelio.plugin.log;

/**
 * 插件日志开关
 */
public class LogUtils {
    public static String configTagPrefix = "";
    public static boolean configAllowLog = false;
}
