/*
 * Stand-in for the hybrid-app engine's resource finder (the engine is not rebuilt): ids by name.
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
