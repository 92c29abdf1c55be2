/*
 * Reads a named asset fully into memory and decodes it as UTF-8 text. An asset that cannot be
 * opened or read becomes an IllegalStateException carrying its name, so callers handle no checked
 * exception.
 */
package app.ui.animation;

import com.calvevan.codeutils.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads a text file that ships in the app's assets. */
public class AssetReader {

    public static String readAssetText(String name) {
        try (InputStream in = Utils.getApp().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Stops when read returns -1 at the end; read returns 0 only for an empty buffer, and
            // this 8192-byte buffer never is.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("无法读取资源：" + name, e);
        }
    }

    public static String read(String name) {
        return readAssetText(name);
    }
}
