/*
 * Resolves resource ids at runtime from a type and name, looked up in the context's own package. A
 * name that doesn't exist yields id 0 from getIdentifier.
 */
package com.dalreno.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 按名字查找资源，SDK 不依赖宿主的 R
 */
public class ViewUtils {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static View find(Activity activity, String type, String name) {
		return activity.findViewById(getIdByName(activity, type, name));
	}

	public static View find(View view, String type, String name) {
		return view.findViewById(getIdByName(view.getContext(), type, name));
	}

	public static int getLayout(Activity activity, String name) {
		return getIdByName(activity, "layout", name);
	}
}
