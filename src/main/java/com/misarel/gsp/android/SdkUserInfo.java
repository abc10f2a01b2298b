/*
 * Holds a user's profile and token as plain mutable fields, each read and written through a getter
 * and setter that stores the given value without checks; instances are what
 * SdkLoginCallback.onFinished receives.
 */
package com.misarel.gsp.android;

public class SdkUserInfo {
    private String area;
    private String avatar;
    /**
     * Stored as a raw long with no unit or format applied here, and 0 until setCreated_date runs.
     */
    private long created_date;
    private String gender;
    private String id;
    /**
     * Defaults to 0 when never set, so 0 can't be told apart from an unset level.
     */
    private int level;
    private String nickName;
    /**
     * Remains null until setToken stores a value.
     */
    private String token;
    private String userName;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getArea() {
        return this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getCreated_date() {
        return this.created_date;
    }

    public void setCreated_date(long created_date) {
        this.created_date = created_date;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
