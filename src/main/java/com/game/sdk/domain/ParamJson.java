/*
 * Holds request parameters as mutable string fields, each starting as an empty string, behind
 * plain getters and setters. Callers fill the fields they need, then serialize the object one of
 * two ways. buildParams produces a JSONObject whose keys are short codes. getParamsString produces
 * an ampersand-joined key=value string that reuses those codes but covers fewer fields. The two
 * outputs share no state beyond the fields, so each call reflects whatever was set before it.
 */
package com.game.sdk.domain;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamJson implements Serializable{
	// 序列化id
	private static final long serialVersionUID = 1L;
	public static final int ANDROID = 1 ;
	// 游戏id
	private String appid="";
	
	/**
	 * 用户账号
	 */
	private String username="";
	/**
	 * 设备标识
	 */
	private String imei="";
	/**
	 * Sent only by buildParams, under key "c2"; getParamsString leaves it out.
	 */
	private String androidid="";
	/**
	 * Sent only by buildParams, under key "c3".
	 */
	private String mac="";
	
	/**
	 * 操作者（登录注册编号）
	 */
	private String from="";
	
	/**
	 * 游戏运营商
	 */
	private String agentgame="";
	
	/**
	 * 手机信息
	 */
	private String deviceinfo="";
	
	/**
	 * 用户ua信息
	 */
	private String userua="";
	
	/**
	 * 密码
	 */
	private String password="";

	
	/**
	 * 游戏服务器区服信息
	 */
	private String server="";
	
	/**
	 * 支付方式
	 */
	private String payway="";
	
	/**
	 * 商品名称
	 */
	private String productname="";
	
	/**
	 * 商品描述
	 */
	private String productdesc="";
	
	/**
	 * 支付附加参数
	 */
	private String attach="";
	
	/**
	 * Serialized under key "n" by both methods.
	 */
	private String ptbnum_yxbnum="";
	
	/**
	 * 支付平台币数量
	 */
	private String amount="";
	
	
	
	/**
	 * 游戏角色编号
	 */
	private String role="";
	
	
	/**
	 * Serialized under key "q" by both methods.
	 */
	private String issend="";
	
	
	/**
	 * 推荐码
	 */
	private String sendcode="";
	
	
	/**
	 * 手机号码
	 */
	private String userphone="";
	
	
	/**
	 * Serialized under key "t" by both methods.
	 */
	private String paystatus="";
	
	
	/**
	 * Serialized under key "u" by both methods.
	 */
	private String page="";
	
	
	/**
	 * 用户在平台的唯一标识
	 */
	private String userid="";
	
	
	/**
	 * 验证码
	 */
	private String code="";
	
	
	/**
	 * Serialized under key "x"; the next two fields use "y" and "z".
	 */
	private String client_id="";
	
	private String api_token="";
	
	private String user_token="";
	
	/**
	 * Sent only by buildParams, under key "az".
	 */
	private String params_key="";
	
	
	/**
	 * 版本号
	 */
	private String version="";
	
	
	
	
	/**
	 * SDK版本
	 */
	private String version_sdk="";

	/**
	 * 登录返回的ipaddrid
	 */
	private String ipaddrid="";
	
	/**
	 * 支付token
	 */
	private String pay_token="";
	/**
	 * 设备UUID
	 */
	private String UUID="";
	
	
	/**
	 * Builds a new JSONObject on each call, mapping every field to a short key. Only appid, imei,
	 * agentgame, deviceinfo and userua get a null check; a null in any of them is written as "".
	 * For example, setAppid(null) still yields "a":"".
	 */
	public JSONObject buildParams() {
		JSONObject pragam = new JSONObject();
		try{
			if(appid==null){
				pragam.put("a", "");
			}else{
				pragam.put("a", appid);
			}
			if(imei==null){
				pragam.put("c", "");
			}else{
				pragam.put("c", imei);
			}

			if(agentgame==null){
				pragam.put("e", "");
			}else{
				pragam.put("e", agentgame);
			}

			if(deviceinfo==null){
				pragam.put("f", "");
			}else{
				pragam.put("f", deviceinfo);
			}

			if(userua==null){
				pragam.put("g", "");
			}else{
				pragam.put("g", userua);
			}

			// These fields are put without a null check. org.json's put with a null value removes
			// the mapping, so a field set to null is simply absent from the result rather than
			// sent as empty.
			pragam.put("b", username);
			pragam.put("d", from);
			pragam.put("h", password);
			pragam.put("i", server);
			pragam.put("j", payway);
			pragam.put("k", productname);
			pragam.put("l", productdesc);
			pragam.put("m", attach);
			pragam.put("n", ptbnum_yxbnum);
			pragam.put("o", amount);
			pragam.put("p", role);
			pragam.put("q", issend);
			pragam.put("r", sendcode);
			pragam.put("s", userphone);
			pragam.put("t", paystatus);
			pragam.put("u", page);
			pragam.put("v", userid);
			pragam.put("w", code);
			pragam.put("x", client_id);
			pragam.put("y", api_token);
			pragam.put("z", user_token);
			// version_sdk ("ad"), pay_token ("ai"), androidid ("c2"), mac ("c3") and params_key
			// ("az") appear only in the JSON form, not in getParamsString.
			pragam.put("az", params_key);
			pragam.put("ab", version);
			pragam.put("ac", ipaddrid);
			pragam.put("ai", pay_token);
			pragam.put("ad", version_sdk);
			pragam.put("c2", androidid);
			pragam.put("c3", mac);
			pragam.put("c4", UUID);
		}catch(JSONException e){
			Log.e("catch", "err: ", e);
		}
		return pragam;
	}

	/**
	 * Joins key=value pairs with "&" in a fixed order. Values are appended as-is, with no
	 * escaping, and a null field becomes the text "null". With only appid "7" set, the result
	 * starts "a=7&b=&c=&..." and ends "c4=". Keys az, ad, ai, c2 and c3 are not included.
	 */
	public String getParamsString() {
		StringBuilder sb = new StringBuilder();
		sb.append("a=").append(appid).append("&");
		sb.append("b=").append(username).append("&");
		sb.append("c=").append(imei).append("&");
		sb.append("d=").append(from).append("&");
		sb.append("e=").append(agentgame).append("&");
		sb.append("f=").append(deviceinfo).append("&");
		sb.append("g=").append(userua).append("&");
		sb.append("h=").append(password).append("&");
		sb.append("i=").append(server).append("&");
		sb.append("j=").append(payway).append("&");
		sb.append("k=").append(productname).append("&");
		sb.append("l=").append(productdesc).append("&");
		sb.append("m=").append(attach).append("&");
		sb.append("n=").append(ptbnum_yxbnum).append("&");
		sb.append("o=").append(amount).append("&");
		sb.append("p=").append(role).append("&");
		sb.append("q=").append(issend).append("&");
		sb.append("r=").append(sendcode).append("&");
		sb.append("s=").append(userphone).append("&");
		sb.append("t=").append(paystatus).append("&");
		sb.append("u=").append(page).append("&");
		sb.append("v=").append(userid).append("&");
		sb.append("w=").append(code).append("&");
		sb.append("x=").append(client_id).append("&");
		sb.append("y=").append(api_token).append("&");
		sb.append("z=").append(user_token).append("&");
		// The string form jumps from "z" to "ab"; "az" exists only in the JSON form.
		sb.append("ab=").append(version).append("&");
		sb.append("ac=").append(ipaddrid).append("&");
		// The last pair has no trailing "&", so the string ends right after the UUID value.
		sb.append("c4=").append(UUID);
		return sb.toString();
	}

	/**
	 * Getters return the stored field directly, which is null if a setter was given null.
	 */
	public String getAgentgame() {
		return agentgame;
	}

	public String getAmount() {
		return amount;
	}

	public String getAndroidid() {
		return androidid;
	}

	public String getApi_token() {
		return api_token;
	}

	public String getAppid() {
		return appid;
	}

	public String getAttach() {
		return attach;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getCode() {
		return code;
	}

	public String getDeviceinfo() {
		return deviceinfo;
	}

	public String getFrom() {
		return from;
	}

	public String getImei() {
		return imei;
	}

	public String getIpaddrid() {
		return ipaddrid;
	}

	public String getIssend() {
		return issend;
	}

	public String getMac() {
		return mac;
	}

	public String getPage() {
		return page;
	}

	public String getParams_key() {
		return params_key;
	}

	public String getPassword() {
		return password;
	}

	public String getPay_token() {
		return pay_token;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public String getPayway() {
		return payway;
	}

	public String getProductdesc() {
		return productdesc;
	}

	public String getProductname() {
		return productname;
	}

	public String getPtbnum_yxbnum() {
		return ptbnum_yxbnum;
	}

	public String getRole() {
		return role;
	}

	public String getSendcode() {
		return sendcode;
	}

	public String getServer() {
		return server;
	}

	public String getUser_token() {
		return user_token;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserphone() {
		return userphone;
	}

	public String getUserua() {
		return userua;
	}

	public String getVersion() {
		return version;
	}

	public String getVersion_sdk() {
		return version_sdk;
	}

	/**
	 * Setters accept null without checks; buildParams turns null into "" only for the five guarded
	 * fields.
	 */
	public void setAgentgame(String agentgame) {
		this.agentgame = agentgame;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAndroidid(String androidid) {
		this.androidid = androidid;
	}

	public void setApi_token(String api_token) {
		this.api_token = api_token;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDeviceinfo(String deviceinfo) {
		this.deviceinfo = deviceinfo;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIpaddrid(String ipaddrid) {
		this.ipaddrid = ipaddrid;
	}

	public void setIssend(String issend) {
		this.issend = issend;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setParams_key(String params_key) {
		this.params_key = params_key;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPay_token(String pay_token) {
		this.pay_token = pay_token;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

	public void setProductdesc(String productdesc) {
		this.productdesc = productdesc;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setPtbnum_yxbnum(String ptbnum_yxbnum) {
		this.ptbnum_yxbnum = ptbnum_yxbnum;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setSendcode(String sendcode) {
		this.sendcode = sendcode;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public void setUserua(String userua) {
		this.userua = userua;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersion_sdk(String version_sdk) {
		this.version_sdk = version_sdk;
	}

	/**
	 * Holds the value sent under key "c4" in both serializations.
	 */
	public String getUUID() {
		return UUID;
	}

	/**
	 * The parameter is spelled uUID so that the unqualified UUID on the left refers to the field.
	 */
	public void setUUID(String uUID) {
		UUID = uUID;
	}


	
}
