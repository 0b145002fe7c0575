/*
 * Fixed error codes for the NFC reader, each pairing a numeric index with a message. The activity
 * sends the index as errorCode and, by default, the name as errorMessage.
 */
package com.dorrobex.kaerread.zhaofei;

public enum ErrorCodeMessage {
	Error99(99, "未知错误"),
	Error90(90, "服务地址配置不正确"), 
	Error91(91, "您的设备不支持NFC"), 
	Error92(92, "请在系统设置中开启NFC"), 
	Error93(93, "取消NFC操作"),
	Error94(94,"读取卡异常");
	
	private String name;
	private int index;
	
	ErrorCodeMessage(int index, String name){		
		this.name=name;
		this.index=index;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	
}
