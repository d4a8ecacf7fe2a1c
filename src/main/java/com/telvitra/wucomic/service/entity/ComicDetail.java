package com.telvitra.wucomic.service.entity;

import java.io.Serializable;

/**
 * One chapter of a comic; free is 1 for a free chapter, umoney is its price.
 */
public class ComicDetail implements Serializable {
    private int id;
    private String extra;
    private int free;
    private int umoney;
    private int category;

    public int getId() {
        return id;
    }

    public String getExtra() {
        return extra;
    }

    public int getFree() {
        return free;
    }

    public int getUmoney() {
        return umoney;
    }

    public int getCategory() {
        return category;
    }
}
