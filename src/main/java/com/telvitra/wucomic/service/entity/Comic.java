/*
 * Serializable data holder for one comic record. When it arrives nested in a server answer such as
 * ComicIndexInfo, Gson fills it by matching JSON keys to these private field names, so renaming a
 * field breaks that mapping. HomeTitle extends it so that section headers can sit in the same List
 * of Comic that MainAdapter shows. MainAdapter reads the title and cover of each non-title row.
 */
package com.telvitra.wucomic.service.entity;

import java.io.Serializable;

/**
 * One comic: a list or grid item, or an ad whose link is the banner image.
 */
public class Comic implements Serializable {
    /**
     * Stays 0 until it is set or filled from JSON, because int fields default to 0.
     */
    private int id;
    /**
     * MainAdapter shows this in tv_title for comic rows. Title rows use HomeTitle's itemTitle
     * instead.
     */
    private String title;
    private String abs;
    /**
     * MainAdapter passes this string to setImageByUrl for comic rows, so it must be an image URL
     * the holder can load.
     */
    private String cover;
    /**
     * A null value here stays null, because Gson leaves a field untouched when its key is missing
     * from the JSON.
     */
    private String link;
    private int category;
    private String label;
    private int view;
    private int free;
    private int umoney;
    private String sort;
    /**
     * Every field is a primitive or a String, so default Java serialization works without any
     * extra code, for example when the object is put in an Intent or a Bundle.
     */
    private long createTime;
    private long updateTime;
    private int isHot;
    private int isRecommand;
    private int isTop;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbs() {
        return abs;
    }

    public void setAbs(String abs) {
        this.abs = abs;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setUmoney(int umoney) {
        this.umoney = umoney;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setIsRecommand(int isRecommand) {
        this.isRecommand = isRecommand;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
