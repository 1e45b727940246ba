/*
 * Extends the dashboard video widget with a settings button and tap-to-play. initViews creates two
 * ParentClickDelegate listeners, one on the content view and one on the settings button.
 * setClickListener then points both at the dashboard's listener with depths 1 and 2, so each click
 * is reported as coming from an ancestor view. Tapping the video itself toggles playback and hides
 * the play and settings overlays while playing. clearViews detaches the listeners and nulls the
 * fields, so setClickListener must run after initViews and before clearViews.
 */
package cc.zenbefen.appexport.video.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.controls3.VideoWidgetView;
import cc.zenbefen.widget.OffsetImageButton;
import cc.zenbefen.widget.VideoView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.newpalahsu.ttt.R;

public class VideoControlView extends VideoWidgetView {

    private OffsetImageButton settingsButton;

    private ParentClickDelegate playClickListener;
    private ParentClickDelegate settingsClickListener;

    public VideoControlView() {
        super(R.layout.control_video_extended);
    }

    @Override
    public void setClickListener(View view, Widget widget, View.OnClickListener clickListener) {
        // Content clicks are reported from the content view's parent, and settings clicks from the
        // button's grandparent.
        playClickListener.setTarget(clickListener, 1);
        settingsClickListener.setTarget(clickListener, 2);
    }

    @Override
    public void applyActiveState(View view, Project project, Widget widget, boolean active) {
        super.applyActiveState(view, project, widget, active);
        // When the widget is inactive, the settings button is hidden. It is not made visible again
        // here when active is true.
        if (!active) {
            settingsButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);
        Video videoWidget = (Video) widget;
        VideoView videoView = getVideoView();
        TextView hint = getMessageView();

        String url = videoWidget.getUrl();
        // An invalid URL is treated like an empty one. Example: a URL that fails isValidUrl
        // becomes "", so the setup prompt shows, the video view is hidden, and playback stops if a
        // URI was set.
        url = Video.isValidUrl(url) ? url : "";
        if (TextUtils.isEmpty(url)) {
            hint.setText(R.string.prompt_video_setup);
            ThemedTextView.applyStyleWithCurrentTheme(hint, getTextStyle());
            hint.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            // Playback is stopped only when the view already holds a URI.
            if (videoView.getVideoUri() != null) {
                videoView.stopPlayback();
            }
        } else {
            hint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void showEmptyUrlMessage(TextView message) {
        message.setText(R.string.prompt_video_setup);
    }

    @Override
    protected void applyWidgetTheme(Context context, View view,
                                    ThemesManager themesManager,
                                    AppTheme appTheme, Widget widget) {
        super.applyWidgetTheme(context, view, themesManager, appTheme, widget);

        // The settings button is tinted with the theme's primary color, replacing the white filter
        // set in initViews.
        int outColor = appTheme.parseColor(appTheme.getPrimaryColor());
        settingsButton.setColorFilter(outColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void initViews(Context context, View view, final Project project, Widget widget) {
        super.initViews(context, view, project, widget);

        VideoView videoView = getVideoView();
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoView videoView = (VideoView) v;
                // Taps are ignored until the video view has a URI.
                if (videoView.getVideoUri() != null) {
                    // The play/pause and settings overlays are looked up from the video view's
                    // grandparent.
                    View controlView = (View) v.getParent().getParent();
                    View playPauseView = controlView.findViewById(R.id.action_playpause);
                    View settingsView = controlView.findViewById(R.id.action_settings);

                    // Pausing shows both overlays, and starting hides them, so they stay out of
                    // the way during playback.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playPauseView.setVisibility(View.VISIBLE);
                        settingsView.setVisibility(View.VISIBLE);
                    } else {
                        videoView.start();
                        playPauseView.setVisibility(View.INVISIBLE);
                        settingsView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        playClickListener = new ParentClickDelegate();
        getContentView().setOnClickListener(playClickListener);

        settingsClickListener = new ParentClickDelegate();
        settingsButton = view.findViewById(R.id.action_settings);
        // The button stays white until applyWidgetTheme sets the primary color.
        settingsButton.setColorFilter(Color.WHITE);
        settingsButton.setOnClickListener(settingsClickListener);
    }

    @Override
    protected void clearViews(View view) {
        // Listeners are detached before the base cleanup, and the fields are nulled after it,
        // since later calls would otherwise reach released views.
        getContentView().setOnClickListener(null);
        settingsButton.setOnClickListener(null);

        super.clearViews(view);

        settingsButton = null;
        playClickListener = null;
        settingsClickListener = null;
    }

    /**
     * Click listener that forwards to a target set later, passing the view found a set number of
     * parent levels above the clicked one. With depth 0 it passes the clicked view itself.
     */
    protected static final class ParentClickDelegate implements View.OnClickListener {
        private int depth;
        private View.OnClickListener target;

        ParentClickDelegate() {
            this.depth = 0;
        }

        void setTarget(View.OnClickListener target, int depth) {
            this.target = target;
            this.depth = depth;
        }

        @Override
        public void onClick(View view) {
            // Clicks that arrive before setTarget are dropped.
            if (target == null) {
                return;
            }

            // Walk up the given number of parents before forwarding the click
            for (int i = this.depth; i > 0; i--) {
                // Example: with depth 2, a click on the settings button passes the button's
                // grandparent to the target.
                view = (View) view.getParent();
            }

            target.onClick(view);
        }
    }

}
