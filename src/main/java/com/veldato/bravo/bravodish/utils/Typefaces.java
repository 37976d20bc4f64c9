package com.veldato.bravo.bravodish.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads fonts from the assets once and keeps them, since each createFromAsset call reads the file
 * again. A font that cannot be loaded gives null.
 */
public class Typefaces {
	private static final String TAG = "Typefaces";
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface get(Context context, String assetPath) {
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				try {
					cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
				} catch (Exception e) {
					Logger.e(TAG, "Could not get typeface '" + assetPath + "': " + e.getMessage());
					return null;
				}
			}
			return cache.get(assetPath);
		}
	}
}
