// Stand-in for a stream player widget (outside code, not served): a FrameLayout around
// android.widget.VideoView that plays the URL it is given.
package ttt.ijk.media.exo.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class IjkVideoView extends FrameLayout {
    private final VideoView mVideoView;
    private boolean mLooping;

    public IjkVideoView(Context context) {
        super(context);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(mLooping);
            }
        });
    }

    public void setVideoPath(String path) {
        mVideoView.setVideoPath(path);
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void start() {
        mVideoView.start();
    }

    public void stopPlayback() {
        mVideoView.stopPlayback();
    }
}
