/*
 * Device-tile dashboard for one project, built through newInstance, which stores the project id
 * under the "projectId" argument key, and drawn on the theme's active background color.
 */
package app.shell.fragment;

import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.themes.AppTheme;

import cc.zenbefen.ui.fragment.dashboard.DeviceTilesDashboardFragment;

public class ProjectFragment extends DeviceTilesDashboardFragment {

    public static ProjectFragment newInstance(int projectId) {
        ProjectFragment fragment = new ProjectFragment();

        Bundle args = new Bundle(1);
        args.putInt("projectId", projectId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void applyBackground(View view, AppTheme appTheme) {
        view.setBackgroundColor(appTheme.parseColor(appTheme.projectStyle.getActiveBackgroundColor()));
    }

}
