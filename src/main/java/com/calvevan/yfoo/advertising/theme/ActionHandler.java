/*
 * Interprets a line-based script of "name|param" commands and maps each recognized name to a
 * device action: launching an app, showing a toast, setting the clipboard, opening a URL,
 * sleeping, saving an image or sending a broadcast. runInBackground runs runScript on a new
 * thread, and runScript hands the text to executeActions, which dispatches each line in order to
 * the private helpers. Every action reaches Android through the activity held by LaunchController.
 * Toast and clipboard work is posted to the UI thread because the script runs off it.
 */
package com.calvevan.yfoo.advertising.theme;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import app.launch.LaunchController;
import files.FileUtils;
import app.overlay.ThreadUtils;

import java.io.InputStream;
import java.net.URL;

public class ActionHandler {

    /**
     * Runs synchronously on the caller's thread. A bad delay value, or a failing internal-browser
     * or broadcast step, throws and stops the remaining lines.
     */
    public static void runScript(String content) throws Exception {
        ActionHandler.executeActions(content);
    }

    private static void saveImageToAlbum(String url) {
        try {

            URL connectURL = new URL(url);
            InputStream in = connectURL
                    .openStream();

            // The image is saved at the external storage root as temp_<millis>.jpg. The
            // media-scanner broadcast that follows makes gallery apps index it. Network or write
            // failures are only printed.
            String path = Environment.getExternalStorageDirectory().getPath() + "/temp_" + System.currentTimeMillis() + ".jpg";

            FileUtils.writeToFile(path, in);

            LaunchController.getInstance().getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void launchApp(String packageName) {
        try {
            if (packageName.isEmpty())return;
            Intent intent = LaunchController.getInstance().getActivity()
                    .getPackageManager()
                    .getLaunchIntentForPackage(packageName);

            // The intent is null when the package is not installed or has no launcher activity,
            // and then nothing happens.
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                LaunchController.getInstance().getActivity().startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LaunchController.getInstance().getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void copyToClipboard(final String str) {
        try {
            LaunchController.getInstance().runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) LaunchController.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The same string is used as both the clip label and the clip text.
                    cm.setPrimaryClip(ClipData.newPlainText(str, str));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showToast(final String content) {
        try {
            LaunchController.getInstance().runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LaunchController.getInstance().getActivity(), content, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void executeActions(String content) throws Exception {
        // Each line must split on "|" into exactly two pieces. Because split drops trailing empty
        // strings, both "name|" and "a|b|c" are logged to stderr and skipped.
        String[] actionList = content.split("\n");
        for (String action : actionList) {
            if (action.trim().length() == 0 || action.split("\\|").length != 2) {
                System.err.println("err:" + action);
                continue;
            }


            String name = action.split("\\|")[0];
            String param = action.split("\\|")[1];
            // The two-character sequence backslash-n becomes a real newline. This lets a toast or
            // clipboard text span several lines even though a script line cannot contain one.
            param = param.replace("\\n", "\n");

            // Names must match exactly. A well-formed line with an unknown name is ignored without
            // any log.
            if (name.equals("启动应用")) {
                launchApp(param);
                continue;
            }

            if (name.equals("弹出提示")) {
                showToast(param);
                continue;
            }

            if (name.equals("置剪贴板文本")) {
                copyToClipboard(param);
                continue;
            }

            if (name.equals("打开指定网址")) {
                openUrl(param);
                continue;
            }

            if (name.equals("延迟")) {
                // The parameter is in milliseconds and blocks this thread, so later lines wait for
                // it.
                Thread.sleep(Long.parseLong(param));
                continue;
            }

            if (name.equals("保存图片至相册")) {
                saveImageToAlbum(param);
                continue;
            }

            if (name.equals("内部浏览器打开")) {
                LaunchController.getInstance().getActivity().startActivity(new Intent(LaunchController.getInstance().getActivity(), Broswer.class)
                        .putExtra("url", param));
                continue;
            }

            if (name.equals("发送广播")) {

                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("action.adverts.broadcast.send");
                broadcastIntent.putExtra("content", param);
                LaunchController.getInstance().getActivity().sendBroadcast(broadcastIntent);

                continue;
            }

        }
    }

    /**
     * Returns immediately. Any exception ends the script at the failing line and is only printed.
     */
    public static void runInBackground(final String content) {

        final Runnable task = new Runnable() {
            @Override
            public void run() {

                try {

                    runScript(content);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ThreadUtils.runOnNewThread(task);
    }
}
