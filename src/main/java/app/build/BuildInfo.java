/*
 * Constant settings for a release build, version name 1.7 with version code 7, read directly as
 * static fields.
 */
package app.build;

/**
 * App build configuration
 */
public final class BuildInfo {
    public static final String applicationId = "com.evlanor.yichujifa.pro";
    public static final String buildType = "release";
    public static final boolean isDebug = false;
    public static final int versionCode = 7;
    public static final String versionName = "1.7";
}
