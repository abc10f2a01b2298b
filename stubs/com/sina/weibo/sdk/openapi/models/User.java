package com.sina.weibo.sdk.openapi.models;

/* Stand-in for Weibo's user profile. */

import org.json.JSONObject;

public class User {
    public String id;
    public String screen_name;
    public String profile_image_url;

    public static User parse(String json) {
        User user = new User();
        try {
            JSONObject o = new JSONObject(json);
            user.id = o.optString("id");
            user.screen_name = o.optString("screen_name");
            user.profile_image_url = o.optString("profile_image_url");
        } catch (org.json.JSONException e) {
            return null;
        }
        return user;
    }
}
