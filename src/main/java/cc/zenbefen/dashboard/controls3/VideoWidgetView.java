/*
 * Shows a video widget on a dashboard: it binds a VideoView, a progress bar, message and URL
 * texts, a play/pause indicator and a fullscreen button from the layout, and drives playback from
 * the widget's URL and the project's active state. initViews must run first, because it looks up
 * every view and creates the listeners that setCallback, applyWidgetTheme and clearViews later
 * use. updateEnabledAndAlignment loads a new URI only when it differs from the current one.
 * applyActiveState starts or pauses playback and swaps which of the progress bar, message and URL
 * label is visible. Player callbacks from the nested listener classes hide the progress bar once
 * playback or rendering starts, loop the video on completion, and replace the video with a message
 * on errors.
 */
package cc.zenbefen.dashboard.controls3;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.StringIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.widget.OffsetImageButton;
import cc.zenbefen.widget.RoundedOutlineProvider;
import cc.zenbefen.widget.VideoView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.widgets.VideoStyle;
import com.zenbefen.android.util.OSUtil;

public class VideoWidgetView extends WidgetBase {

    private ProgressBar progressBar;
    private TextView messageText;
    private TextView urlText;

    private VideoView videoView;
    private ImageView playPauseButton;

    private View contentLayout;

    /**
     * Clips the video view to rounded corners; its radius comes from the theme in
     * applyWidgetTheme.
     */
    private RoundedOutlineProvider outlineProvider;

    /**
     * Error text style built in applyWidgetTheme and exposed to subclasses through getTextStyle;
     * it is null until the theme has been applied.
     */
    private TextStyle textStyle;
    /**
     * Kept so applyWidgetTheme can hand it the error text style after initViews has attached it to
     * the player.
     */
    private ErrorListener errorListener;

    private OffsetImageButton fullscreenButton;
    /**
     * Created in initViews and kept so setCallback and updateEnabledAndAlignment can later give it
     * the action listener and the widget id.
     */
    private FullscreenClickListener fullscreenClickListener;

    /**
     * Last active state passed to applyActiveState; onShow resumes playback only while it is true.
     */
    private boolean projectActive;

    /**
     * Creates view with control_video layout
     */
    public VideoWidgetView() {
        super(LayoutIds.control_video);
    }

    /**
     * Lets subclasses supply another layout, which must still contain every view id looked up in
     * initViews.
     */
    protected VideoWidgetView(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Resumes only when the project is active and the player isn't already playing, so showing
        // an inactive project's widget leaves the video paused.
        if (projectActive && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onHide() {
        super.onHide();

        // Pauses whenever the widget is hidden; onShow restarts it if the project is still active.
        videoView.pause();
    }

    @Override
    public void setCallback(View layout, WidgetActionListener actionListener) {
        super.setCallback(layout, actionListener);

        // Forwards the listener so fullscreen clicks reach it; fullscreenClickListener must
        // already exist, so initViews has to run before this.
        fullscreenClickListener.setActionListener(actionListener);
    }

    @Override
    public void applyActiveState(View layout, Project project, Widget widget, boolean isActive) {
        super.applyActiveState(layout, project, widget, isActive);
        projectActive = isActive;

        Video video = (Video) widget;
        if (isActive) {
            if (!videoView.isPlaying()) {
                videoView.requestFocus();
                videoView.start();
                // start() may not reach a playback state at once. Until the player reports
                // playing, either the empty-URL message (also for an invalid URL) or the progress
                // bar is shown.
                if (!videoView.isInPlaybackState()) {
                    if (!Video.isValidUrl(video.getUrl())) {
                        showEmptyUrlMessage(messageText);
                        messageText.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
            // While active the URL label is hidden; it is shown only in the inactive state below.
            urlText.setVisibility(View.INVISIBLE);
        } else {
            // In the inactive state the player is paused and the video stays visible, while the
            // message, progress and play/pause overlays are hidden and the URL label is shown
            // instead.
            videoView.pause();
            videoView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            playPauseButton.setVisibility(View.INVISIBLE);
            urlText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateEnabledAndAlignment(View layout, Project project, Widget widget) {
        super.updateEnabledAndAlignment(layout, project, widget);

        Video video = (Video) widget;

        // Keeps the id current so a fullscreen click reports this widget.
        fullscreenClickListener.setWidgetId(widget.getId());

        String urlString = video.getUrl();

        // An invalid URL is treated as empty, so it clears the player below instead of being
        // parsed.
        if (!Video.isValidUrl(urlString)) {
            urlString = "";
        }

        if (TextUtils.isEmpty(urlString)) {
            urlText.setText("");

            if (videoView.getVideoUri() != null) {
                videoView.clearVideo();
            }

            videoView.setVisibility(View.INVISIBLE);
            messageText.setVisibility(View.INVISIBLE);
        } else {
            urlText.setText(urlString);

            Uri videoUri = Uri.parse(urlString);

            // Reloads only on a changed URI, so repeated updates with the same URL don't restart
            // playback; changing the URL stops the old stream, sets the new one and starts it at
            // once if the project is active.
            if (videoView.getVideoUri() == null || !videoUri.equals(videoView.getVideoUri())) {
                videoView.stopPlayback();
                videoView.setVideoURI(videoUri);
                if (project.isActive()) {
                    videoView.start();
                }
            }

            // Undoes an INVISIBLE state left by the empty-URL branch, by onViewDetached or by the
            // error listener.
            if (videoView.getVisibility() == View.INVISIBLE) {
                videoView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Protected accessors let subclasses reach the bound views; the view getters return null once
     * clearViews has run.
     */
    protected View getContentView() {
        return contentLayout;
    }

    protected TextStyle getTextStyle() {
        return textStyle;
    }

    protected TextView getMessageView() {
        return messageText;
    }

    protected VideoView getVideoView() {
        return videoView;
    }

    /**
     * Hook for the text shown when the URL is empty or invalid; the error listener sets the same
     * string resource directly rather than through this method.
     */
    protected void showEmptyUrlMessage(TextView textView) {
        textView.setText(StringIds.video_url_empty);
    }

    @Override
    public void onViewAttached(View v) {
        // Video visibility follows attachment: attaching shows the video view and detaching hides
        // it.
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewDetached(View v) {
        videoView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void applyWidgetTheme(Context context, View layout,
                                    ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        VideoStyle style = appTheme.widget.video;

        ThemedTextView.applyStyle(urlText, appTheme, appTheme.getTextStyle(style.getUrlTextStyle()));

        // The error style is kept for subclasses and also passed, as a separate TextStyle
        // instance, to the error listener, which applies it only when playback fails.
        textStyle = new TextStyle(appTheme.getTextStyle(style.getErrorTextStyle()));
        errorListener.setErrorTextStyle(new TextStyle(textStyle));

        TextStyle emptyStyle = new TextStyle(appTheme.getTextStyle(style.getEmptyTextStyle()));

        String url = ((Video) widget).getUrl();

        if (!Video.isValidUrl(url)) {
            url = "";
        }

        // The message view takes the empty-URL style when there is no usable URL and the error
        // style otherwise, matching the message it can end up showing.
        if (TextUtils.isEmpty(url)) {
            ThemedTextView.applyStyle(messageText, appTheme, emptyStyle);
        } else {
            ThemedTextView.applyStyle(messageText, appTheme, textStyle);
        }

        WidgetBaseStyle baseStyle = appTheme.widget;
        int backgroundColor = appTheme.parseColor(style.getBackgroundColor());
        // The theme's corner radius is in dp and is converted to pixels for the drawable.
        int cornerRadius = OSUtil.dpToPx(baseStyle.getCornerRadius(), context);

        // Rounded rectangle filled with the theme background color, with a zero-width stroke of
        // the same color.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(cornerRadius);
        background.setColor(backgroundColor);
        background.setStroke(0, backgroundColor);
        contentLayout.setBackground(background);

        // The outline uses the same pixel radius as the background so the clipped video corners
        // match it, and invalidateOutline makes the view pick up the new radius.
        cornerRadius = OSUtil.dpToPx(baseStyle.getCornerRadius(), context);
        outlineProvider.setCornerRadius(cornerRadius);
        videoView.invalidateOutline();
    }

    @Override
    protected void initViews(Context context, View layout, Project project, Widget widget) {
        videoView = (VideoView) layout.findViewById(ViewIds.videoview);
        // Clipping to the rounded outline keeps video frames inside the rounded corners of the
        // background.
        videoView.setOutlineProvider(outlineProvider = new RoundedOutlineProvider());
        videoView.setClipToOutline(true);
        progressBar = layout.findViewById(ViewIds.progress);

        urlText = layout.findViewById(ViewIds.url);
        messageText = (TextView) layout.findViewById(ViewIds.message);

        playPauseButton = (ImageView) layout.findViewById(ViewIds.action_playpause);

        contentLayout = layout.findViewById(ViewIds.content_layout);

        fullscreenButton = layout.findViewById(ViewIds.action_fullscreen);
        fullscreenButton.setOnClickListener(fullscreenClickListener = new FullscreenClickListener());

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the button through the video view's grandparent rather than the field, so
                // it expects the video view to sit two levels below a view that contains the
                // play/pause button.
                View layout = (View) v.getParent().getParent();
                View playPauseButton = layout.findViewById(ViewIds.action_playpause);

                VideoView videoView = (VideoView) v;
                // Taps do nothing until a URI is set; otherwise they toggle playback and show the
                // play/pause icon only while paused.
                if (videoView.getVideoUri() != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playPauseButton.setVisibility(View.VISIBLE);
                    } else {
                        videoView.start();
                        playPauseButton.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });

        videoView.setOnVideoPlayingListener(new VideoView.OnVideoPlayingListener() {
            @Override
            public void onVideoPlaying(VideoView videoView) {
                // Uses the same two-level parent lookup as the click handler to hide the progress
                // bar once the player reports playing.
                View layout = (View) videoView.getParent().getParent();
                ProgressBar progressBar = layout.findViewById(ViewIds.progress);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        videoView.setOnErrorListener(errorListener = new ErrorListener(videoView, progressBar, messageText));
        videoView.setOnCompletionListener(new CompletionListener(videoView));

        videoView.setOnInfoListener(new InfoListener(progressBar));

        Video video = (Video) widget;
        String urlString = video.getUrl();
        // Only a valid, non-empty URL is set on the player here; playback itself starts later
        // through applyActiveState, onShow or updateEnabledAndAlignment.
        if (!Video.isValidUrl(urlString)) {
            urlString = "";
        }

        if (!TextUtils.isEmpty(urlString)) {
            Uri uri = Uri.parse(urlString);
            videoView.setVideoURI(uri);
        }
    }

    @Override
    protected void clearViews(View layout) {
        // Pauses a playing video before stopping it, then drops the view references, so any later
        // method that touches the views needs initViews to run again.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        videoView.stopPlayback();
        videoView = null;
        progressBar = null;
        urlText = null;
        messageText = null;
        playPauseButton = null;
        contentLayout = null;

        // Detaches the click listener before dropping the button reference.
        fullscreenButton.setOnClickListener(null);
        fullscreenButton = null;
        outlineProvider = null;
    }

    /**
     * Reports fullscreen clicks as a WidgetAction tagged with the fullscreen view id; clicks are
     * ignored until setCallback supplies a listener, and widgetId stays 0 until
     * updateEnabledAndAlignment sets it.
     */
    private static final class FullscreenClickListener implements View.OnClickListener {

        private WidgetActionListener actionListener;
        private int widgetId;

        void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        void setWidgetId(int widgetId) {
            this.widgetId = widgetId;
        }

        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                WidgetAction value = new WidgetAction(ViewIds.action_fullscreen);
                actionListener.onValueChanged(widgetId, value);
            }
        }
    }

    /**
     * Handles player errors: a server-died error is retried by starting again, and any other error
     * shows the empty-URL message in place of the video.
     */
    private static final class ErrorListener implements MediaPlayer.OnErrorListener {

        private final VideoView videoView;
        private final ProgressBar progressBar;
        private final TextView messageText;

        private TextStyle errorTextStyle;

        ErrorListener(VideoView videoView, ProgressBar progressBar, TextView messageText) {
            this.videoView = videoView;
            this.progressBar = progressBar;
            this.messageText = messageText;
        }

        void setErrorTextStyle(TextStyle textStyle) {
            this.errorTextStyle = textStyle;
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // 100: media server died, restart playback
            if (what == 100) {
                videoView.start();
            } else {
                messageText.setText(StringIds.video_url_empty);

                // The style is null until applyWidgetTheme runs; until then the message keeps its
                // current look.
                if (errorTextStyle != null) {
                    ThemedTextView.applyStyleWithCurrentTheme(messageText, errorTextStyle);
                }
                messageText.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

            // Returning true marks every error as handled, so the player does not also fire the
            // completion listener, which would start the video again.
            return true;
        }
    }

    private static final class CompletionListener implements MediaPlayer.OnCompletionListener {
        private final VideoView videoView;

        CompletionListener(VideoView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Calls start again at the end of playback, so the video loops until it is paused.
            videoView.start();
        }
    }

    private static final class InfoListener implements MediaPlayer.OnInfoListener {

        private final ProgressBar progressBar;

        InfoListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            // Both buffering end and the first rendered frame hide the progress bar; other info
            // codes are ignored but still reported as handled by returning true.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
            }
            return true;
        }
    }

}
