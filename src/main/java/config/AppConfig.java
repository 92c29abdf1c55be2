package config;

import android.media.projection.MediaProjection;

/** State the app shares across its parts. */
public class AppConfig {
    /** The screen capture the user allowed, kept by MediaProjectService. */
    public static MediaProjection mediaProjection;
}
