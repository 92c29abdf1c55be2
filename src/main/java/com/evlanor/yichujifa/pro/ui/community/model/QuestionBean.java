/*
 * Holds one community question as a plain mutable record: who posted it, its text, device, images,
 * counters and the replies loaded with it. Each field is read and written through a matching
 * getter and setter with no checks, so callers get back exactly what was last stored.
 */
package com.evlanor.yichujifa.pro.ui.community.model;

import java.util.ArrayList;
import java.util.List;

public class QuestionBean {

    private int id;
    private int author_id;
    private String user;
    private String avatar;
    private String title;
    private String content;
    private String device;
    private long create_time;
    private int status;
    /**
     * Stays null until setImages is called, unlike replys, so callers must check it before
     * iterating.
     */
    private List<String> images;
    private int reply;
    private int level;
    private int score;
    /**
     * Starts as an empty list, so getReplys returns a usable list before any setter call;
     * setReplys can still replace it with null or with a list the caller goes on sharing.
     */
    private List<ReplyBean> replys = new ArrayList<>();
    /** 收藏/关注数量 */
    private int follow;

    /**
     * Whether the current user follows this question; it is separate from the follow count above,
     * even though both setters are named setFollow.
     */
    private boolean isFollow;

    public int getAuthor_id() {
        return author_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDevice() {
        return device;
    }

    public int getFollow() {
        return follow;
    }

    public int getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public int getLevel() {
        return level;
    }

    public int getReply() {
        return reply;
    }

    public List<ReplyBean> getReplys() {
        return replys;
    }

    public int getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUser() {
        return user;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * The argument type picks the field: an int selects this overload and changes the count, while
     * a boolean selects the next one and changes isFollow. So setFollow(1) and setFollow(true)
     * write different fields.
     */
    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setReplys(List<ReplyBean> replys) {
        this.replys = replys;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
