/*
 * Nests a ComplexToken whose accessToken and refreshToken strings are read through getters;
 * nothing in this class sets or refreshes them.
 */
package com.velrivex.voice.bean;

/**
 * 登录结果（/app/smsLogin）
 */
public class LoginResponseBean {
    private ComplexToken complexToken;

    public ComplexToken getComplexToken() {
        return complexToken;
    }

    public static class ComplexToken {
        private String accessToken;
        private String refreshToken;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
