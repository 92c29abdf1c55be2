package media;

import android.media.MediaPlayer;

import java.io.IOException;

import value.AppInfoValue;

/** Plays a sound file for a script, which reaches it as the variable "media". */
public class MusicPlayer extends AppInfoValue<MusicPlayer> {
    private MediaPlayer player;
    private boolean looping;

    public MusicPlayer() {
        super(null);
        setValue(this);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Stops what plays and plays the file at the path. */
    public void play(String path) throws IOException {
        stop();
        player = new MediaPlayer();
        player.setDataSource(path);
        player.setLooping(looping);
        player.prepare();
        player.start();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
    }
}
