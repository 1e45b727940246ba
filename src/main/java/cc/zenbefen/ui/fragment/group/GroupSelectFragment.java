/*
 * Lists the group templates of a DeviceTiles widget and reports the id of the tapped template to
 * the hosting activity. onCreateView builds the toolbar and the adapter. onViewCreated looks up
 * the project and widget from the arguments, hands the widget's templates and alignment to the
 * adapter, and registers the click listener. onDestroyView clears that listener and releases the
 * adapter.
 */
package cc.zenbefen.ui.fragment.group;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LayoutIds;
import app.base.ViewIds;
import app.base.ui.devicetiles.GroupAdapter;
import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;

/**
 * Templated groups select fragment.
 */
public class GroupSelectFragment extends ThemedFragment {

    /**
     * Created in onCreateView and then used by applyThemeExtras, onViewCreated and onDestroyView.
     */
    private GroupAdapter groupAdapter;

    public static GroupSelectFragment newInstance(int projectId, int widgetId) {
        GroupSelectFragment fragment = new GroupSelectFragment();
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putInt("widgetId", widgetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    protected void applyThemeExtras(View rootView, AppTheme theme) {
        super.applyThemeExtras(rootView, theme);
        // Dereferences groupAdapter, so it depends on onCreateView having created the adapter.
        groupAdapter.setThemeName(theme.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_devicetiles_group_select, container, false);

        ThemedToolbar toolbar = rootView.findViewById(ViewIds.toolbar);
        toolbar.showBackArrow();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        RecyclerView listView = rootView.findViewById(ViewIds.list);

        Context context = inflater.getContext();
        listView.setLayoutManager(new LinearLayoutManager(context));

        groupAdapter = new GroupAdapter();
        listView.setAdapter(groupAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The anonymous listener holds a reference to this fragment. Clearing it stops the adapter
        // from calling into a fragment whose view is gone.
        groupAdapter.setOnTemplateClickListener(null);
        groupAdapter.release();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // These early returns skip registering the click listener, but in those cases the adapter
        // has no templates to tap anyway.
        if (args == null) {
            return;
        }

        int projectId = args.getInt("projectId");
        int widgetId = args.getInt("widgetId");

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return;
        }

        Widget widget = project.getWidget(widgetId);
        // A widget that is not DeviceTiles gives no templates, yet the click listener is still
        // registered below.
        if (widget instanceof DeviceTiles) {
            DeviceTiles deviceTiles = (DeviceTiles) widget;
            groupAdapter.setGroupTemplates(deviceTiles.getGroupTemplates(), deviceTiles.getAlignment());
        }

        groupAdapter.setOnTemplateClickListener(new GroupAdapter.OnTemplateClickListener() {
            @Override
            public void onTemplateClick(GroupTemplate template) {
                // Only the template id reaches the activity, and only when the activity implements
                // GroupActionListener.
                if (getActivity() instanceof GroupActionListener) {
                    ((GroupActionListener) getActivity()).onTemplateSelected(template.getId());
                }
            }
        });
    }

}
