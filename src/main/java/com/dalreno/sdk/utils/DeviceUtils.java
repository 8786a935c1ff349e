package com.dalreno.sdk.utils;

public class DeviceUtils {
	/**
	 * 游戏 id，由游戏初始化 SDK 时设置
	 */
	public static String gameid;
}
