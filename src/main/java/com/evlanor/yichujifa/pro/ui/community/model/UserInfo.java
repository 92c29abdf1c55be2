/*
 * Holds a user's profile: id, nickname, phone, email, login token, avatar, level, score and the
 * counts of shares, questions, follows and fans. The fields have plain accessors; the one derived
 * value is isAdmin, computed from level.
 */
package com.evlanor.yichujifa.pro.ui.community.model;

public class UserInfo {

    /** 用户编号 */
    private long id;
    /** 用户昵称 */
    private String user;

    /** 用户手机号 */
    private String phone;
    /** 邮箱 */
    private String email;
    private String udid;
    /** 登录token */
    private String token;

    /** 头像 */
    private String avatar;

    /** 等级 */
    private int level;
    private long create_time;
    /** 积分 */
    private int score;
    /** 分享个数 */
    private int share_count;
    /** 提问个数 */
    private int question_count;
    /** 关注个数 */
    private int follow_count;
    /** 粉丝个数 */
    private int fans_count;

    /**
     * Stored and returned as a plain string, with no parsing or checks in this class.
     */
    private String keyStore;

    public String getAvatar() {
        return avatar;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getEmail() {
        return email;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getPhone() {
        return phone;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public int getScore() {
        return score;
    }

    public int getShare_count() {
        return share_count;
    }

    public String getToken() {
        return token;
    }

    public String getUdid() {
        return udid;
    }

    public String getUser() {
        return user;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQuestion_count(int question_count) {
        this.question_count = question_count;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Reads level through getLevel and treats 3 and above as admin: level 2 gives false, while 3
     * or 5 gives true; an unset object has level 0 and gives false.
     */
    public boolean isAdmin(){
        return getLevel() >= 3;
    }
}
