/*
 * Holds the external storage root path, read once when the class loads.
 */
package com.dalreno.sdk;

import android.os.Environment;

public class Constants {
	/**
	 * 外部存储根目录
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
}
