/*
 * Holds one shared post for the community list: author, title and content, the linked script and
 * category, theme, images, counters and loaded replies, plus two flags for the current user. Each
 * field goes through a plain getter and setter with no checks. ShareAdapter reads the author,
 * time, device, title and the down, follow and reply counts to fill each list row, and it passes
 * the id on when a row is opened.
 */
package com.evlanor.yichujifa.pro.ui.community.model;

import java.util.ArrayList;
import java.util.List;

public class ShareBean {

    private int id;
    /**
     * 用户id
     */
    private int author_id;
    /**
     * 用户昵称
     */
    private String user;
    /**
     * 头像
     */
    private String avatar;
    /**
     * 发布标题
     */
    private String title;
    /**
     * 发布内容
     */
    private String content;
    /**
     * The numeric id of the linked script, stored apart from scriptName; nothing in this class
     * keeps the two in step.
     */
    private int script_id;

    private String scriptName;
    private int cate_id;
    private long create_time;
    private String device;
    private int status;
    /**
     * Null until setImages is called; replys, by contrast, starts as an empty list.
     */
    private List<String> images;
    private int reply;
    private int level;
    /**
     * Starts empty, so getReplys never returns null unless setReplys is given null.
     */
    private List<ReplyBean> replys = new ArrayList<>();

    /**
     * 下载数
     */
    private int down;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getScript_id() {
        return script_id;
    }

    public void setScript_id(int script_id) {
        this.script_id = script_id;
    }

    public String getScriptName() {
        return scriptName;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public List<ReplyBean> getReplys() {
        return replys;
    }

    public void setReplys(List<ReplyBean> replys) {
        this.replys = replys;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    /**
     * These fields are declared after the methods, which Java allows; they and the follow fields
     * further down are ordinary instance fields, set through the accessors next to them.
     */
    private String theme;
    private String theme_name;

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }

    public int getFollow() {
        return follow;
    }

    /**
     * The int overload changes the follow count, and setFollow(boolean) below changes the isFollow
     * flag, so the argument type decides which field is written.
     */
    public void setFollow(int follow) {
        this.follow = follow;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    /**
     * 收藏/关注数量
     *
     */
    private int follow;

    /** 是否收藏
     */
    private boolean isFollow;

    /**
     * Independent of isFollow: setFollowAuthor writes only this flag, so the mark on the post and
     * the mark on its author are stored apart.
     */
    public boolean isFollowAuthor() {
        return isFollowAuthor;
    }

    public void setFollowAuthor(boolean followAuthor) {
        isFollowAuthor = followAuthor;
    }

    /** 是否关注
     */
    private boolean isFollowAuthor;
}
