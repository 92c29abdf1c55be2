/*
 * Stand-in for MobTech's SMS SDK event handler (see SMSSDK): told how a request ended.
 */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
