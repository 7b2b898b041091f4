/*
 * Looks up colors, drawables and resource ids for the active skin theme and caches them per theme.
 * Each cache key joins the theme's string form with the resource id, so switching themes never
 * reuses another theme's entries. getColor and getDrawable are plain aliases.
 */
package com.elveza.android.util;

import android.graphics.drawable.Drawable;

import java.util.Hashtable;
import java.util.WeakHashMap;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 从当前皮肤中读取颜色（或其它资源）的工具类.
 */
public class SkinColors {

	/** 资源缓存（有同步问题） */
	private static Hashtable<String, Object> cache = new Hashtable<String, Object>();
	/** 图片缓存 **/
	private static WeakHashMap<String,Drawable> drawableCache=new WeakHashMap<String,Drawable>();
	/**
	 * 颜色资源的ID值，与R.color上的相同
	 */
	public static int getSkinColor(int colorId) 
	{
		SkinTheme t = SkinManager.getCurrentTheme();
		String tag = t + "color[" + colorId + "]";

		Object res = cache.get(tag);
		if (res == null) 
		{
			res = t.getColor(colorId);
			cache.put(tag, res);
		}

		try 
		{
			// A cached value that is not an Integer falls back to the application's own resource
			// color for the same id.
			return (Integer) res;
		} 
		catch (ClassCastException e) 
		{
			return AppContextHolder.getContext().getResources().getColor(colorId);
		}
	}
	/**
	 * 图片资源的ID值，与R.drawable上的相同
	 */
	public static Drawable getSkinDrawable(int drawableId) 
	{
		SkinTheme t = SkinManager.getCurrentTheme();
		String tag = t + "color[" + drawableId + "]";
		// These keys are fresh strings held only weakly, so an entry can vanish after garbage
		// collection and be loaded again.
		Drawable res = drawableCache.get(tag);
		if (res == null) 
		{
			res = t.getDrawable(drawableId);
			drawableCache.put(tag, res);
		}
		return res;
	}
	/** getSkinColor under the name most screens call. */
	public static int getColor(int colorId) {
		return getSkinColor(colorId);
	}

	/** getSkinDrawable under the name most screens call. */
	public static Drawable getDrawable(int drawableId) {
		return getSkinDrawable(drawableId);
	}

	/**
	 * 取得当前皮肤中对应的id
	 */
	public static int getSkinId(int i) {
		SkinTheme t = SkinManager.getCurrentTheme();
		String tag = t + "" + i + "]";

		Object res = cache.get(tag);
		if (res == null) {
			res = t.getId(i);
			cache.put(tag, res);
		}

		// Unlike getSkinColor there is no fallback; a non-Integer value throws ClassCastException.
		return (Integer) res;
	}

	/**
	 * 获取当前皮肤的名称
	 * */
	public static String getSkinThemeName() {
		// "0" is returned for any theme other than DEFAULT, BLACK and WHITE.
		String skinThemeName = "0";
		switch (SkinManager.getCurrentTheme()) {
			case DEFAULT:
				skinThemeName = "classic";
				break;
			case BLACK:
				skinThemeName = "dark";
				break;
			case WHITE:
				skinThemeName = "light";
				break;
			default:
				break;
		}
		return skinThemeName;
	}
}
