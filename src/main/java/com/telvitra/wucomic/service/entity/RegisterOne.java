/*
 * Read-only userName and password pair. It has no setters or constructor, so its fields are filled
 * only by reflection such as Gson.
 */
package com.telvitra.wucomic.service.entity;

public class RegisterOne {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
