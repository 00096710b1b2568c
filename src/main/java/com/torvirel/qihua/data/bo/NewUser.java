package com.torvirel.qihua.data.bo;

/**
 * 注册请求: the new user and the verification code sent to its phone.
 */
public class NewUser {
    private User user = new User();
    private String token;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
