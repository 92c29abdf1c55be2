package com.evlanor.yichujifa.pro.ui.community.model;

/** A share category; id 7 holds editor themes. */
public class Cate {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
