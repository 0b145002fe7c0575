/*
 * Two helpers for the reading page: colouring the status bar and turning a card photo into
 * one-line Base64 text.
 */
package com.dorrobex.kaerread.zhaofei;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;

public class NFCUtils {

	// 沉浸式时设置状态栏颜色
	public static void setWindowStatusBarColor(Activity activity, int color) {
		// Without this flag the window does not draw the status bar background, so
		// setStatusBarColor would have no visible effect.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(color);
	}

	// 身份证照片转 Base64
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 is ignored; NO_WRAP keeps the Base64 text free of
		// line breaks.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
