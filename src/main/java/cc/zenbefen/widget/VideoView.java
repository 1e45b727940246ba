/*
 * Platform video view that keeps the URI last passed to setVideoURI and forwards the player's
 * prepared callback to one optional listener. init installs the prepared listener in both
 * constructors. A later outside call to setOnPreparedListener would replace it and stop
 * onVideoPlaying.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * Video view that remembers its URI and tells a listener when the video is ready to play.
 */
public class VideoView extends android.widget.VideoView {

    private Uri videoUri;
    private OnVideoPlayingListener onVideoPlayingListener;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Read when the player becomes prepared, so a listener set after setVideoURI but
                // before preparation is still called.
                if (onVideoPlayingListener != null) {
                    onVideoPlayingListener.onVideoPlaying(VideoView.this);
                }
            }
        });
    }

    @Override
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        super.setVideoURI(uri);
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    /**
     * Stops playback and forgets the URI.
     */
    public void clearVideo() {
        stopPlayback();
        // getVideoUri returns null from here until another URI is set.
        videoUri = null;
    }

    /**
     * The player is prepared: the platform view reports a duration only then.
     */
    public boolean isInPlaybackState() {
        return getDuration() != -1;
    }

    public void setOnVideoPlayingListener(OnVideoPlayingListener listener) {
        this.onVideoPlayingListener = listener;
    }

    public interface OnVideoPlayingListener {
        void onVideoPlaying(VideoView videoView);
    }
}
