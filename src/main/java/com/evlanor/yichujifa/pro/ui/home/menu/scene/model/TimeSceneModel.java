/*
 * Holds a weekly schedule: seven weekday flags plus an hour and minute that are -1 until set. It
 * answers whether a given day number, any day or every day is selected. It also builds the Chinese
 * labels shown in the scene list: a weekday string, a time string, and both joined by toString.
 * Its icon is fixed to the time-scene drawable.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene.model;

import com.evlanor.yichujifa.pro.R;

public class TimeSceneModel extends BaseSceneModel {

    /**
     * buildWeek labels week_1 as 一 and week_7 as 日, in that order.
     */
    private boolean week_1 = false;
    private boolean week_2 = false;
    private boolean week_3 = false;
    private boolean week_4 = false;
    private boolean week_5 = false;
    private boolean week_6 = false;
    private boolean week_7 = false;

    /**
     * -1 marks "not chosen"; CreateTimeScene.gone refuses to save while either value is still -1.
     */
    private int hour = -1;
    private int min = -1;

    public boolean isWeek_1() {
        return week_1;
    }

    public void setWeek_1(boolean week_1) {
        this.week_1 = week_1;
    }

    public boolean isWeek_2() {
        return week_2;
    }

    public void setWeek_2(boolean week_2) {
        this.week_2 = week_2;
    }

    public boolean isWeek_3() {
        return week_3;
    }

    public void setWeek_3(boolean week_3) {
        this.week_3 = week_3;
    }

    public boolean isWeek_4() {
        return week_4;
    }

    public void setWeek_4(boolean week_4) {
        this.week_4 = week_4;
    }

    public boolean isWeek_5() {
        return week_5;
    }

    public void setWeek_5(boolean week_5) {
        this.week_5 = week_5;
    }

    public boolean isWeek_6() {
        return week_6;
    }

    public void setWeek_6(boolean week_6) {
        this.week_6 = week_6;
    }

    public boolean isWeek_7() {
        return week_7;
    }

    public void setWeek_7(boolean week_7) {
        this.week_7 = week_7;
    }

    /**
     * Days 1 to 7 map to week_1 to week_7. Any other number, such as 0 or 8, returns false.
     */
    public boolean isInSelectDay(int week){
        if (week == 1){
            return this.week_1;
        } else if (week == 2){
            return this.week_2;
        } else if (week == 3){
            return this.week_3;
        } else if (week == 4){
            return this.week_4;
        } else if (week == 5){
            return this.week_5;
        } else if (week == 6){
            return this.week_6;
        } else if (week == 7){
            return this.week_7;
        }

        return false;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_scene_time;
    }

    /**
     * True when at least one day is set; gone requires this before saving.
     */
    public boolean isSelectDay(){
        return week_1 || week_2 || week_3|| week_4 || week_5 || week_6|| week_7;
    }

    /**
     * True only when all seven are set; selectWeek uses it to keep the week_0 box in sync.
     */
    public boolean isSelectAllDay(){
        return week_1 && week_2 && week_3 && week_4 && week_5 && week_6 && week_7;
    }

    /**
     * All seven days give "每天". Otherwise "周" is followed by each chosen day plus "、", and the
     * last character is cut off. For example, week_1 and week_3 give "周一、三、", which becomes
     * "周一、三". With no day chosen, "周" shrinks to an empty string.
     */
    public String buildWeek(){
        if (week_1 && week_2 && week_3 && week_4 && week_5 && week_6 && week_7){
            return "每天";
        }
        String value = "周";
        if (week_1) value += "一、";
        if (week_2) value += "二、";
        if (week_3) value += "三、";
        if (week_4) value += "四、";
        if (week_5) value += "五、";
        if (week_6) value += "六、";
        if (week_7) value += "日、";

        int index = value.length();
        return value.substring(0 ,index - 1);
    }

    /**
     * The prefix switches at noon, but the hour stays on the 24-hour clock, so 14:05 gives "下午
     * 14:05" and 8:30 gives "上午 08:30". Minutes below 10 are padded with a zero.
     */
    public String buildTime(){
        if (hour < 12){
            return "上午 " + (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min);
        } else {
            return "下午 " + (hour< 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min);
        }
    }

    /**
     * Joins the two labels, e.g. "每天, 上午 08:30".
     */
    @Override
    public String toString() {
        return buildWeek() + ", " + buildTime();
    }
}
