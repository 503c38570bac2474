package com.galsalor.zhihuianfang.model.req;

/**
 * Description: 登录请求 - the account and the plain password typed on the login screen; the request
 * sends the signed MD5 of them, never the password itself.
 */
public class LoginReq {
    private String loginName;
    private String password;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
