package com.evlanor.yichujifa.pro.ui.community.model;

/**
 * A report of a question (target type 0), share (1), question reply (2), share reply (3) or
 * user (4): who reported it, the target's text and the reason.
 */
public class ReportBean {
    private int id;
    private String user;
    private String avatar;
    private int targetId;
    private int targetType;
    private String target;
    private String content;
    private long create_time;

    public int getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTarget() {
        return target;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }
}
