// Plain stand-in for pl.droidsonroids.gif:android-gif-drawable, whose decoder is native code that does
// not run on the JVM: it shows the first frame (the given bitmap) and keeps the playing state and the
// current frame that start/stop/seekToFrame set.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.MediaController;

public class GifDrawable extends BitmapDrawable implements Animatable, MediaController.MediaPlayerControl {
    private boolean running;
    private int frame;

    public GifDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void seekToFrame(int frameIndex) {
        frame = frameIndex;
    }

    public int getCurrentFrameIndex() {
        return frame;
    }

    @Override
    public void pause() {
        stop();
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int pos) {
    }

    @Override
    public boolean isPlaying() {
        return running;
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
