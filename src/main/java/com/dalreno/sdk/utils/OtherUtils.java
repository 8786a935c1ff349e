/*
 * isEmpty is true for null or the empty String. isclicked compares views by identity.
 */
package com.dalreno.sdk.utils;

import android.view.View;

public class OtherUtils {
	public static boolean isEmpty(Object obj) {
		return obj == null || "".equals(obj);
	}

	public static boolean isclicked(View v, View target) {
		return v == target;
	}
}
