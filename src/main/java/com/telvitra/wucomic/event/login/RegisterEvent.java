/*
 * Mutable event holding a userId and a password as strings; both stay null until their setters are
 * called.
 */
package com.telvitra.wucomic.event.login;

public class RegisterEvent {
    private String userId;
    private String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
