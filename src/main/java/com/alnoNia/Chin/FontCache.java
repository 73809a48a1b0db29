/*
 * Loads each asset font only on its first request, then hands back the same Typeface, keyed by
 * asset path in one static map.
 */
package com.alnoNia.Chin;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the assets folder, created once per name.
 */
public class FontCache {
	private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

	/**
	 * Synchronized, so two threads missing at once can't both load and store the font.
	 */
	public static synchronized Typeface get(String name, Context context) {
		Typeface typeface = fontCache.get(name);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), name);
			fontCache.put(name, typeface);
		}
		return typeface;
	}
}
