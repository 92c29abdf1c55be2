/*
 * Builds an intent to view an address and an intent to install an APK. Both carry
 * FLAG_ACTIVITY_NEW_TASK, so they can be started from a context that is not an activity. The
 * caller starts them.
 */
package app.ui.animation;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.calvevan.codeutils.util.Utils;

import java.io.File;

public class IntentUtils {

    /** Opens the address in a browser. */
    public static Intent getUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent createOpenUrlIntent(String url) {
        return getUrlIntent(url);
    }

    /** Offers the APK file to the package installer. */
    public static Intent getInstallIntent(String path) {
        File file = new File(path);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(Utils.getApp(), Utils.getApp().getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
