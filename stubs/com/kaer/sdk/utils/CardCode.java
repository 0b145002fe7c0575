/*
 * Stand-in for the ID-card reader SDK's result codes (the SDK can't be had): the codes that the
 * stand-in NfcReadClient returns, with their descriptions.
 */
package com.kaer.sdk.utils;

public class CardCode {

	public static final int SERVER_SETTINGS = 2;
	public static final int NOT_CONNECTED = 3;
	public static final int NO_CARD = 4;
	public static final int READ_FAILED = 5;

	public static String errorCodeDescription(int code) {
		switch (code) {
		case SERVER_SETTINGS:
			return "服务器配置不可用";
		case NOT_CONNECTED:
			return "未连接服务器";
		case NO_CARD:
			return "未读到身份证";
		case READ_FAILED:
			return "身份证数据无法读取";
		default:
			return "未知错误 " + code;
		}
	}
}
