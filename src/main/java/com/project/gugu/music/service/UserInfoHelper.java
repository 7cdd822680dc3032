/*
 * Keeps the user's profile, id token and platform in static fields, so the whole process shares
 * one copy that any caller can overwrite.
 */
package com.project.gugu.music.service;

import com.project.gugu.music.service.entity.UserInfoModel;

public class UserInfoHelper {

    private static UserInfoModel userInfo;
    private static String userIdToken;
    private static String platform;


    public static String getUserIdToken() {
        return userIdToken;
    }

    public static void setUserIdToken(String token) {
        userIdToken = token;
    }

    public static void setUserInfo(UserInfoModel userInfo) {
        UserInfoHelper.userInfo = userInfo;
    }
}
