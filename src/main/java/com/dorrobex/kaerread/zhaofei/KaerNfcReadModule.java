/*
 * Takes one readIDCard call from the engine, copies its parameters into the static fields of
 * NFCContants and starts KaerNfcReadActivity, which takes its connection settings and look from
 * there. The call's context is kept in the same place so the page can later answer the caller with
 * success or error.
 */
package com.dorrobex.kaerread.zhaofei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.uzmap.pkg.uzcore.UZModule;
import com.uzmap.pkg.uzcore.UZModuleContext;

/**
 * 引擎调用的模块：保存调用参数与回调，打开读卡页面
 */
public class KaerNfcReadModule extends UZModule {

	public KaerNfcReadModule(Context context) {
		super(context);
	}

	public void jsmethod_readIDCard(UZModuleContext moduleContext) {
		// Replaces any context kept from an earlier call.
		NFCContants.moduleContext = moduleContext;
		// Connection settings are always overwritten: a key left out resets to empty or 0, unlike
		// the look fields below, which keep their earlier values.
		NFCContants.ip = moduleContext.optString("ip", "");
		NFCContants.port = moduleContext.optInt("port", 0);
		NFCContants.account = moduleContext.optString("account", "");
		NFCContants.password = moduleContext.optString("password", "");
		// 未传的外观参数保持原值，颜色格式为 "#rrggbb"
		NFCContants.title = moduleContext.optString("title", NFCContants.title);
		NFCContants.titleColor = color(moduleContext, "titleColor", NFCContants.titleColor);
		NFCContants.textSize = moduleContext.optInt("textSize", NFCContants.textSize);
		NFCContants.titleBackground = color(moduleContext, "titleBackground", NFCContants.titleBackground);
		NFCContants.titleLayoutHeight = moduleContext.optInt("titleLayoutHeight", NFCContants.titleLayoutHeight);
		NFCContants.pageBackground = color(moduleContext, "pageBackground", NFCContants.pageBackground);
		NFCContants.pageCenterText = moduleContext.optString("pageCenterText", NFCContants.pageCenterText);
		NFCContants.pageCenterTextColor = color(moduleContext, "pageCenterTextColor", NFCContants.pageCenterTextColor);
		if (!moduleContext.isNull("pageCenterLogo")) { // 图片文件路径
			NFCContants.pageCenterLogo = Drawable.createFromPath(moduleContext.optString("pageCenterLogo", ""));
		}
		NFCContants.mInImmerseState = moduleContext.optBoolean("mInImmerseState", NFCContants.mInImmerseState);
		startActivity(new Intent(context(), KaerNfcReadActivity.class));
	}

	/**
	 * A missing or null key keeps defaultColor; otherwise Color.parseColor is used, so "#00ff00"
	 * gives opaque green (0xFF00FF00) and unparseable text throws.
	 */
	private static int color(UZModuleContext moduleContext, String name, int defaultColor) {
		return moduleContext.isNull(name) ? defaultColor : Color.parseColor(moduleContext.optString(name, ""));
	}
}
