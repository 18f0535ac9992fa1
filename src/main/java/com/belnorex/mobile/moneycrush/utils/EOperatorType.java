/*
 * Lists four operator store channels, each with a type code "1" to "4" and a description, read
 * through getters or public final fields.
 */
package com.belnorex.mobile.moneycrush.utils;

/***
 * 运营商类型
 */
public enum EOperatorType {
	MM("1", "中国移动基地"), CMGAME("2", "移动基地和游戏"), UNICOMWOSTORE("3",
			"中国联通沃商店"), TELECOMEGAME("4", "中国电信爱游戏");

	public String getDesc() {
		return desc;
	}

	public String getType() {
		return type;
	}

	public final String type;
	public final String desc;

	EOperatorType(String type, String desc) {
		this.type = type;
		this.desc = desc;
	}
}
