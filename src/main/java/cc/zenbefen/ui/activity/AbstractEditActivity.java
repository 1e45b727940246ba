/*
 * Hosts the editing of one widget in a project. onCreate reads the project id, widget id and text
 * size limit from the saved state or, on first launch, from the intent extras. It then looks the
 * widget up in the user profile and finishes if any of these is missing. Subclasses supply the
 * layout, the widget type used in the title and applyWidgetChanges, and receive the loaded widget
 * in onWidgetLoaded. Leaving by back press or the home button runs saveAndFinish, which writes the
 * edits, sends an update action unless shouldSendUpdate says no, and returns the widget id as an
 * OK result.
 */
package cc.zenbefen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ScreenStyle;

import app.base.StringIds;
import app.base.ViewIds;
import app.logging.LogHelper;

public abstract class AbstractEditActivity<T extends Widget> extends AbstractActivity {

    //-----------------------------
    // Variables
    //-----------------------------

    protected ViewGroup container;
    protected T widget;
    protected int projectId;
    protected int widgetId;
    /**
     * Stays -1 when neither the saved state nor the intent extras carry the key, because -1 is
     * also the default passed to getFloat in onCreate.
     */
    protected float textSizeMax = -1;

    //-----------------------------
    // Methods
    //-----------------------------

    @Override
    public AppTheme getCurrentTheme() {
        // The theme follows the project being edited, and falls back to the app-wide theme when
        // projectId is not found in the profile.
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            return ThemesManager.getInstance().getProjectTheme(project);
        }
        return ThemesManager.getInstance().getCurrentTheme();
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.widgetSettings.body;
    }

    @Override
    public void onBackPressed() {
        // Back press saves the edits instead of simply closing, so leaving by back and leaving by
        // the home button behave the same.
        saveAndFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        // Must run after setContentView so that findViewById can see the inflated layout; a
        // subclass overriding findViews keeps container set only if it calls super.
        findViews();

        setBackNavigation();

        // Saved state takes precedence, so a recreated screen uses the keys written in
        // onSaveInstanceState rather than the original extras.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState == null) {
            finish();
            return;
        }

        // getInt yields 0 for a missing key, so an absent id only fails later, at the profile or
        // widget lookup.
        projectId = savedInstanceState.getInt("projId");
        widgetId = savedInstanceState.getInt("id");
        textSizeMax = savedInstanceState.getFloat("textSizeMax", -1);

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            finish();
            return;
        }

        widget = (T) project.getWidget(widgetId);
        if (widget == null) {
            LogHelper.logError("AbstractEditActivity", "onCreate", new IllegalArgumentException("widget is null"));
            finish();
            return;
        }

        if (project.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setTitle(getTitleText());
        // Subclasses get the callback only after the widget has been found and the title has been
        // set.
        onWidgetLoaded(widget);

        if (container != null) {
            container.setFocusable(true);
            container.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Once widget is null, a later saveAndFinish skips applyWidgetChanges and the server
        // update but still returns the OK result.
        widget = null;
    }

    protected void onWidgetLoaded(T widget) {

    }

    protected String getTitleText() {
        return getString(StringIds.format_title_widget_settings, getString(getWidgetType().getTitleResId()));
    }

    protected abstract WidgetType getWidgetType();

    protected abstract int getLayoutResId();

    protected abstract void applyWidgetChanges(T widget);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                saveAndFinish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projId", projectId);
        outState.putInt("id", widgetId);
        outState.putFloat("textSizeMax", textSizeMax);
    }

    protected void saveAndFinish() {
        // The result carries only the widget id; ProjectActivity reads "id" for request code 2000
        // to redraw that one widget.
        Bundle bundle = new Bundle(1);
        bundle.putInt("id", widgetId);

        if (widget != null) {
            applyWidgetChanges(widget);

            if (shouldSendUpdate()) {
                Project existingProject = UserProfile.INSTANCE.getProjectById(projectId);
                // If the project has left the profile, the update action is built directly from
                // the ids; otherwise the project builds it.
                if (existingProject == null) {
                    sendServerAction(new UpdateWidgetAction(projectId, widget));
                } else {
                    sendServerAction(existingProject.getUpdateWidgetAction(widget));
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected boolean shouldSendUpdate() {
        return true;
    }

    protected void findViews() {
        container = findViewById(ViewIds.layout_top);
    }

}
