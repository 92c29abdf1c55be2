package app.ui.animation;

/** The screen helpers under the name the popups call them by. */
public class StatusBarUtils extends ScreenUtils {
}
