/*
 * Stand-in for the hybrid-app engine's resource finder (the engine is not rebuilt): it looks a
 * layout or view id up by name in the resources of the app whose Context the engine gave it.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {

	private static Context context;

	static void init(Context appContext) {
		context = appContext;
	}

	public static int getResLayoutID(String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getResIdID(String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
