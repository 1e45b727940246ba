/*
 * Shows a single video widget of a project full screen through a widget controller built by
 * WidgetFactory and bound to the layout_video view. findViews creates the controller, adding the
 * app's dashboard creator when there is one, and wires the close button. onWidgetLoaded lets the
 * controller build or reuse the video view, then hides the controller's own fullscreen button.
 * Server responses refresh the enabled and alignment state, or close the screen when the project
 * becomes inactive or the widget is no longer a Video. The controller callback is attached in
 * onResumeFragments and cleared in onPause, and the view is recycled in onDestroy.
 */
package cc.zenbefen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;

import app.base.LayoutIds;
import app.base.ViewIds;

import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.dashboard.widget.WidgetFactory;
import cc.zenbefen.widget.OffsetImageButton;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.widget.SetWidgetPropertyResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.themes.AppTheme;

public class VideoFullscreenActivity extends AbstractEditActivity<Video> {

    /**
     * Passes the project id under "projId" and the widget id under "id".
     */
    public static Intent createIntent(Context context, int projectId, Widget widget) {
        Intent intent = new Intent(context, VideoFullscreenActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    private WidgetBase controller;
    private View videoLayout;

    @Override
    protected boolean isCommunicationEnabled() {
        return true;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The callback is attached on resume and cleared in onPause, so server actions are sent
        // only while the screen is in front. onShow here is paired with onHide in onPause.
        controller.setCallback(videoLayout, actionListener);
        controller.onShow();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.act_video_fullscreen;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.VIDEO;
    }

    @Override
    protected void findViews() {
        super.findViews();

        // createDashboardController may return null, and then the factory has no extra creator.
        WidgetFactory.WidgetCreator widgetCreator = getZenbefenApplication().createDashboardController();
        WidgetFactory widgetFactory = new WidgetFactory();
        if (widgetCreator != null) {
            widgetFactory.addCreator(widgetCreator);
        }

        // The lifecycle methods and response handlers call the controller without a null check, so
        // it must be set here before they run.
        controller = widgetFactory.createWidget(this, WidgetType.VIDEO);

        videoLayout = findViewById(ViewIds.layout_video);

        findViewById(ViewIds.action_close_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void applyWidgetChanges(Video video) {
    }

    @Override
    protected void onWidgetLoaded(Video video) {
        super.onWidgetLoaded(video);

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        // obtainView may return a different view than the one passed in, so the field is
        // reassigned and every later controller call uses the returned view.
        videoLayout = controller.obtainView(this, project, video, videoLayout);
        controller.applyActiveState(videoLayout, project, video, true);
        controller.updateEnabledAndAlignment(videoLayout, project, video);

        //hiding fullscreen button
        OffsetImageButton fullscreenButton = videoLayout.findViewById(ViewIds.action_fullscreen);
        // The controller's layout may lack this button, so it is hidden only when present.
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // A successful profile reload that no longer has the project does nothing. An inactive
        // project closes the screen. A missing or non-Video widget also closes the screen.
        // Otherwise the widget field is replaced and the controller refreshed.
        if (response instanceof LoadProfileResponse) {
            if (response.isSuccess()) {
                Project project = UserProfile.INSTANCE.getProjectById(projectId);
                if (project != null) {
                    if (project.isActive()) {
                        Widget widget = project.getWidget(widgetId);
                        if (widget instanceof Video) {
                            this.widget = (Video) widget;
                            controller.updateEnabledAndAlignment(videoLayout, project, widget);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            }
        } else if (response instanceof SetWidgetPropertyResponse) {
            SetWidgetPropertyResponse setPropertyResponse = (SetWidgetPropertyResponse) response;
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            // Only refreshes for property changes on this widget while its project exists and is
            // active.
            if (project != null && project.isActive() && setPropertyResponse.getWidgetId() == widgetId) {
                controller.updateEnabledAndAlignment(videoLayout, project, widget);
            }
        }
    }

    /**
     * Forwards the controller's server actions through the activity and ignores its value changes.
     */
    private final WidgetActionListener actionListener = new WidgetActionListener() {
        @Override
        public void onServerAction(ServerAction serverAction) {
            sendServerAction(serverAction);
        }

        @Override
        public void onValueChanged(int tabId, Object value) {
        }
    };

    @Override
    protected void onThemeApplied(AppTheme theme) {
        super.onThemeApplied(theme);

        OffsetImageButton closeButton = findViewById(ViewIds.action_close_fullscreen);
        // Tints the close button with the theme's light color, keeping the icon's alpha.
        closeButton.setColorFilter(getCurrentTheme().getLightColor(), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller's hold on the video view once the activity is destroyed.
        controller.recycle(videoLayout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.setCallback(videoLayout, null);
        controller.onHide();
    }
}
