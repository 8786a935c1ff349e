/*
 * Reads the CHANNEL meta-data value from the app's manifest. It falls back to the given default
 * when there is no meta-data, when the value is empty or null, or when the package lookup fails.
 */
package com.dalreno.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
	/**
	 * 渠道号取自 AndroidManifest 的 meta-data CHANNEL，没有时用默认值
	 */
	public static String getChannelId(Context context, String defaultChannel) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			String channel = info.metaData == null ? null : info.metaData.getString("CHANNEL");
			return OtherUtils.isEmpty(channel) ? defaultChannel : channel;
		} catch (PackageManager.NameNotFoundException e) {
			return defaultChannel;
		}
	}
}
