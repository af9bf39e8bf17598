/*
 * Holds a user's profile, built either empty or by parsing a JSON string. The string constructor
 * reads twenty keys and stores each through its setter: nineteen as text through optString, and
 * identity_switch as an int through optInt. Two of them map under other names: the "realname" and
 * "idcard" keys back getRealName and getRealID.
 */
package com.game.sdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:用户个人信息
 */

public class UserInfoBean implements Serializable {
    private String id;
    private String mobile;
    private String username;
    private String nickname;
    private String avatar;
    private String email;
    private String my_code;
    private String inviter_code;

    /**
     * Leaves every String field null and identity_switch at 0, for callers that fill the bean
     * through setters.
     */
    public UserInfoBean() {
    }

    public UserInfoBean(String json) {
        super();
        // A null or empty string skips parsing, giving the same state as the no-argument
        // constructor.
        if (!TextUtils.isEmpty(json)) {

            try {
                // Only this call can throw JSONException, because the opt getters below do not
                // throw. Malformed text therefore leaves every field unset, while valid text sets
                // all twenty.
                JSONObject jo = new JSONObject(json);
                setId(jo.optString("id"));
                setMobile(jo.optString("mobile"));
                setUsername(jo.optString("username"));
                setNickname(jo.optString("nickname"));
                setAvatar(jo.optString("avatar"));
                setEmail(jo.optString("email"));
                setMy_code(jo.optString("my_code"));
                setInviter_code(jo.optString("inviter_code"));
                setInvite_num(jo.optString("invite_num"));
                setQq(jo.optString("qq"));
                setSlogan(jo.optString("slogan"));
                setGender(jo.optString("gender"));
                setSex_desc(jo.optString("sex_desc"));
                setRemain(jo.optString("remain"));
                setIntegral(jo.optString("integral"));
                setDuobao_mysnatch(jo.optString("duobao_mysnatch"));
                setKeepsigninday(jo.optString("keepsigninday"));
                setRealName(jo.optString("realname"));
                setRealID(jo.optString("idcard"));
                // optInt returns 0 when the key is missing or its value cannot be read as a
                // number, so 0 also stands for an absent value. A numeric string such as "1" is
                // converted to 1.
                setIdentity_switch(jo.optInt("identity_switch"));
            } catch (JSONException e) {
                // The error is only printed, not rethrown, so callers cannot tell a failed parse
                // from an empty profile.
                e.printStackTrace();

            }

        }
    }

    /**
     * These fields have no initializers, so declaring them after the constructors does not affect
     * what the constructor sets.
     */
    private String invite_num;//邀请量
    private String qq;//qq
    private String slogan;//签名
    private String gender;//性别

    private String sex_desc;//性别文字
    private String remain;//余额
    private String integral;//可用点数
    private String keepsigninday;//签到天数

    private String duobao_mysnatch;//幸运券
    private String idcard;//实名认证
    private String realname;//姓名

    /**
     * The only int field. It is read with optInt rather than optString, so its default is 0 rather
     * than null or an empty string.
     */
    private int identity_switch;

    public String getAvatar() {
        return avatar;
    }

    public String getDuobao_mysnatch() {
        return duobao_mysnatch;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public int getIdentity_switch() {
        return identity_switch;
    }

    public String getIntegral() {
        return integral;
    }

    public String getInvite_num() {
        return invite_num;
    }

    public String getInviter_code() {
        return inviter_code;
    }

    public String getKeepsigninday() {
        return keepsigninday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMy_code() {
        return my_code;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQq() {
        return qq;
    }

    public String getRealID() {
        return idcard;
    }

    public String getRealName() {
        return realname;
    }

    public String getRemain() {
        return remain;
    }

    public String getSex_desc() {
        return sex_desc;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDuobao_mysnatch(String duobao_mysnatch) {
        this.duobao_mysnatch = duobao_mysnatch;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentity_switch(int identity_switch) {
        this.identity_switch = identity_switch;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setInvite_num(String invite_num) {
        this.invite_num = invite_num;
    }

    public void setInviter_code(String inviter_code) {
        this.inviter_code = inviter_code;
    }

    public void setKeepsigninday(String keepsigninday) {
        this.keepsigninday = keepsigninday;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMy_code(String my_code) {
        this.my_code = my_code;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * Writes the idcard field, so a value set here is what getRealID returns.
     */
    public void setRealID(String realID) {
        this.idcard = realID;
    }

    public void setRealName(String realName) {
        this.realname = realName;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public void setSex_desc(String sex_desc) {
        this.sex_desc = sex_desc;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
