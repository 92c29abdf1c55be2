/*
 * Holds one reply as read-only values, with only getters. Apart from images, no field is set by
 * the class itself, so everything comes from whatever fills the object. Being Serializable lets a
 * reply be passed whole through an Intent or Bundle.
 */
package com.evlanor.yichujifa.pro.ui.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A reply under a question or a share (aid), with the text it quotes (reply) and its images. */
public class ReplyBean implements Serializable {
    private int id;
    private int aid;
    private int author_id;
    private String user;
    private String avatar;
    private String device;
    private String content;
    private String reply;
    /**
     * Starts as an empty list, so getImages returns a list rather than null unless whatever fills
     * the object overwrites it with null.
     */
    private List<String> images = new ArrayList<>();
    private int level;
    private long create_time;

    public int getId() {
        return id;
    }

    public int getAid() {
        return aid;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public String getUser() {
        return user;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDevice() {
        return device;
    }

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public List<String> getImages() {
        return images;
    }

    public int getLevel() {
        return level;
    }

    public long getCreate_time() {
        return create_time;
    }
}
