package com.calvevan.codeutils.constant;

import android.Manifest;

/** Permission groups: a group name stands for all the permissions in it. */
public class PermissionConstants {
    public static final String CONTACTS = "CONTACTS";
    public static final String PHONE = "PHONE";
    public static final String SMS = "SMS";
    public static final String STORAGE = "STORAGE";
    public static final String CAMERA = "CAMERA";

    /** The permissions of a group, or the permission itself when it names no group. */
    public static String[] getPermissions(String permission) {
        switch (permission) {
            case CONTACTS:
                return new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
            case PHONE:
                return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG};
            case SMS:
                return new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS};
            case STORAGE:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            default:
                return new String[]{permission};
        }
    }
}
