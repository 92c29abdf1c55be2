/*
 * Stand-in for MobTech's SMS verification SDK (a sign-in service, which cannot be had): asking for
 * a code asks the community server (the community_server setting) to issue one for the phone; the
 * server checks it when the user signs in or binds the phone. The handlers hear
 * EVENT_GET_VERIFICATION_CODE with RESULT_COMPLETE once the code is sent, or RESULT_ERROR and the
 * reason.
 */
package cn.smssdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import settings.AppSettings;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    /** The template and the country code are the SDK's; the stand-in's server needs only the phone. */
    public static void getVerificationCode(String template, String country, String phone) {
        new Thread(() -> {
            int result = RESULT_ERROR;
            Object data;
            try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                    .url(AppSettings.getCommunityServer() + "api/sendCode")
                    .post(new FormBody.Builder().add("phone", phone).build()).build()).execute()) {
                data = response.body().string();
                if (response.isSuccessful() && data.toString().contains("\"code\":200")) result = RESULT_COMPLETE;
            } catch (Exception e) {
                data = e.toString();
            }
            for (EventHandler handler : handlers) handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
        }).start();
    }
}
