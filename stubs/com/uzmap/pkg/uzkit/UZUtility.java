/*
 * Stand-in for the hybrid-app engine's utilities (the engine is not rebuilt): dp to pixels with
 * the display's density.
 */
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;

public class UZUtility {

	public static int dipToPix(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
