/*
 * Stand-in for the hybrid-app engine's module base class (the engine is not rebuilt).
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.Intent;

public class UZModule {

	private final Context context;

	public UZModule(Context context) {
		this.context = context;
		UZResourcesIDFinder.init(context);
	}

	public Context context() {
		return context;
	}

	public void startActivity(Intent intent) {
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
