/*
 * Plain holder for device identifiers; every public field starts as an empty string rather than
 * null.
 */
package com.game.sdk.domain;

public class DeviceMsg {
	// 设备的标识
	public String  imeil = "";
	// 设备的厂商及型号
	public String deviceinfo = ""; 
	// 设备UA
	public String userua = ""; 
	// 设备的androidId
	public String androidId = ""; 
	// 设备的mac地址
	public String mac = "" ;
	public String myUUID = "";
}
