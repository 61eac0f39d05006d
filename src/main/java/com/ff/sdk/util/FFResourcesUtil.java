/*
 * Looks up generated resource IDs at runtime by type and name within the app's own package, so
 * code can reach layouts, views, drawables and other resources without compile-time references.
 * Each public getter passes one fixed type string to a single private lookup.
 */
package com.ff.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public final class FFResourcesUtil {

	/**
	 * These strings match Android resource type names as Resources.getIdentifier expects them.
	 */
	public static final String ANIM = "anim";
	public static final String ID = "id";
	public static final String DRAWABLE = "drawable";
	public static final String LAYOUT = "layout";
	public static final String COLOR = "color";
	public static final String DIMEN = "dimen";
	public static final String STRING = "string";
	public static final String STYLE = "style";

	/**
	 * Returns 0 when no resource matches, after logging an error that names it; callers get that 0
	 * unchanged and must check it, since 0 is never a valid resource ID.
	 */
	private static int getResourcesIdByName(Context context, String className, String resourcesName) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier(resourcesName, className, context.getPackageName());
		if (id == 0) {
			Log.e("com.ff.sdk", resourcesName + "资源文件读取不到！");
		}
		return id;
	}

	public static int getAnimId(Context context, String resName) {
		return getResourcesIdByName(context, ANIM, resName);
	}

	public static int getDrawableId(Context context, String resName) {
		return getResourcesIdByName(context, DRAWABLE, resName);
	}

	public static int getLayoutId(Context context, String layoutName) {
		return getResourcesIdByName(context, LAYOUT, layoutName);
	}

	/**
	 * Uses type id, the kind assigned to views declared in layouts.
	 */
	public static int getViewID(Context context, String str) {
		return getResourcesIdByName(context, ID, str);
	}

	public static int getColorId(Context context, String resName) {
		return getResourcesIdByName(context, COLOR, resName);
	}

	public static int getDimenId(Context context, String resName) {
		return getResourcesIdByName(context, DIMEN, resName);
	}

	public static int getStringId(Context context, String resName) {
		return getResourcesIdByName(context, STRING, resName);
	}

	public static int getStyleId(Context context, String resName) {
		return getResourcesIdByName(context, STYLE, resName);
	}
}
