/*
 * Static state shared by the module call and the reading page; it outlives a call, so look fields
 * left out of a later call keep the values from the previous one.
 */
package com.dorrobex.kaerread.zhaofei;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.uzmap.pkg.uzcore.UZModuleContext;

/**
 * 读卡页面的配置，由模块方法从调用参数写入
 */
public class NFCContants {

	// 服务器连接配置，为空时页面返回错误 90
	public static String ip = "";
	public static int port;
	public static String account = "";
	public static String password = "";

	// 页面外观
	public static String title = "NFC";
	public static int titleColor = Color.WHITE;
	public static int textSize = 18;
	public static int titleBackground = Color.parseColor("#1976D2");
	public static int titleLayoutHeight = 48;
	public static int pageBackground = Color.WHITE;
	public static String pageCenterText = "";
	public static int pageCenterTextColor = Color.DKGRAY;
	/**
	 * Null until a call passes pageCenterLogo.
	 */
	public static Drawable pageCenterLogo;
	public static boolean mInImmerseState;

	// 结果回调
	public static UZModuleContext moduleContext;
}
