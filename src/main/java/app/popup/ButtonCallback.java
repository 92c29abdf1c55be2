package app.popup;

/** Told which button closed a dialog: 0 cancel, 1 confirm. */
public interface ButtonCallback {
    void onButtonClick(int which);
}
