package com.evlanor.yichujifa.pro.ui.home.menu.scene.model;

import com.evlanor.yichujifa.pro.R;

/** A phone scene: a call from this number (the contact's name kept for the list) runs the script. */
public class PhoneSceneModel extends BaseSceneModel {

    private String name;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_scene_phone;
    }

    @Override
    public String toString() {
        return name == null || name.isEmpty() ? "接到" + phoneNumber + "的来电时" : "接到" + name + "(" + phoneNumber + ")的来电时";
    }
}
