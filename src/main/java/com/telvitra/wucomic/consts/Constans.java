/*
 * Static values shared app-wide; DataManager builds its Retrofit client on BASE_URL once.
 */
package com.telvitra.wucomic.consts;

public class Constans {
    public static int ID;
    public static int USERTYPE;
    public static String BASE_URL = "http://127.0.0.1:8090/";
}
