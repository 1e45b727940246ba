/*
 * Shows one SuperGraph widget full screen, reusing the dashboard's graph control instead of a
 * separate view. onWidgetLoaded has the controller build the view into graphLayout and hides the
 * view's own full-screen button. The controller's callback is attached on resume and detached on
 * pause, so the graph's server actions go out through sendServerAction only while the activity is
 * in front. Graph-data responses for this project and widget re-apply its enabled state and
 * alignment, and onDestroy recycles the view only when a widget was bound.
 */
package cc.zenbefen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.base.ViewIds;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.controls3.SuperGraphControl;
import cc.zenbefen.dashboard.widget.WidgetActionListener;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.GetSuperGraphDataResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

/**
 * Full-screen view of one SuperGraph widget, found by project id and widget id, drawn by the
 * full-screen variant of its dashboard control.
 */
public class SuperGraphFullscreenActivity extends AbstractEditActivity<SuperGraph> {

    /**
     * Reads widget.getId(), so widget must not be null.
     */
    public static Intent createIntent(Context context, int projectId, Widget widget) {
        Intent intent = new Intent(context, SuperGraphFullscreenActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    /**
     * One controller for the whole activity; the lifecycle methods all pass it the same
     * graphLayout.
     */
    private final SuperGraphControl controller = SuperGraphControl.createFullscreen();
    /**
     * Starts as the layout's placeholder view and is replaced by the view that obtainView returns.
     */
    private View graphLayout;

    @Override
    protected boolean isCommunicationEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.act_super_graph_fullscreen;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.ENHANCED_GRAPH;
    }

    @Override
    protected boolean shouldSendUpdate() {
        return false;
    }

    @Override
    protected void findViews() {
        super.findViews();
        graphLayout = findViewById(ViewIds.layout_super_graph);
        findViewById(ViewIds.action_close_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onWidgetLoaded(SuperGraph graph) {
        super.onWidgetLoaded(graph);
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        // obtainView may return a different view from the one passed in, so the field is
        // reassigned before later calls use it.
        graphLayout = controller.obtainView(this, project, graph, graphLayout);
        controller.applyActiveState(graphLayout, project, graph, true);
        controller.updateEnabledAndAlignment(graphLayout, project, graph);
        // The view is already full screen, so its own full-screen button is hidden.
        graphLayout.findViewById(ViewIds.action_fullscreen).setVisibility(View.GONE);
    }

    /**
     * Nothing is edited here, so there is nothing to apply.
     */
    @Override
    protected void applyWidgetChanges(SuperGraph graph) {
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // This pairs with the null callback set in onPause.
        controller.setCallback(graphLayout, actionListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.setCallback(graphLayout, null);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        if (response instanceof GetSuperGraphDataResponse) {
            GetSuperGraphDataResponse graphResponse = (GetSuperGraphDataResponse) response;
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            // Skips responses for other projects or widgets, and the null checks cover a project
            // or widget that isn't there.
            if (project != null && widget != null && graphResponse.getProjectId() == projectId
                    && graphResponse.getWidgetId() == widgetId) {
                controller.updateEnabledAndAlignment(graphLayout, project, widget);
            }
        }
    }

    private final WidgetActionListener actionListener = new WidgetActionListener() {
        @Override
        public void onServerAction(ServerAction serverAction) {
            sendServerAction(serverAction);
        }

        // Value changes from the graph are ignored on this screen.
        @Override
        public void onValueChanged(int tabId, Object value) {
        }
    };

    @Override
    protected void onDestroy() {
        // widget is read before super.onDestroy runs, and recycling is skipped when it is null.
        boolean bound = widget != null;
        super.onDestroy();
        if (bound) {
            controller.recycle(graphLayout);
        }
    }
}
