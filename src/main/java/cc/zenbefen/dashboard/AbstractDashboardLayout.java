/*
 * Base RelativeLayout for dashboard screens that keeps the state its subclasses share: theme
 * colours, edit mode, a widget background flag, a touch interceptor, and a
 * multi-window-or-landscape flag. Each constructor creates the WidgetFactory, runs initLayout, and
 * then applies the current theme, which fills the three colours and paints the background.
 * Lifecycle events drive the abstract onResume and onPause, using start and stop in multi-window
 * or landscape and resume and pause otherwise, and onConfigurationChanged keeps that flag current.
 * Content handling such as setProject, setWidget and refreshWidgets is left to subclasses.
 */
package cc.zenbefen.dashboard;

import com.newpalahsu.ttt.R;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProjectStyle;

import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetFactory;

public abstract class AbstractDashboardLayout extends RelativeLayout
                                              implements ThemeChangeListener, androidx.lifecycle.LifecycleEventObserver {

    /**
     * Created in both constructors before initLayout runs, so subclass overrides of initLayout can
     * already build widgets with it.
     */
    private final WidgetFactory adapterCreator;
    /**
     * When set, it takes every touch away from the children; see onInterceptTouchEvent.
     */
    private View.OnTouchListener interceptTouchListener;
    private WidgetActionListener actionSenderProxy;

    private String themeName;
    private int activeBackgroundColor;
    private int editBackgroundColor;
    private int widgetBackgroundColor;

    private boolean onEditMode = false;
    private boolean widgetBackgroundOn = true;
    private boolean inMultiWindowOrLandscape = false;

    public AbstractDashboardLayout(Context context) {
        super(context);
        adapterCreator = new WidgetFactory();
        initLayout(context, null);
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    public AbstractDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapterCreator = new WidgetFactory();
        initLayout(context, attrs);
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Edit mode wins; otherwise the widget background flag picks the active colour when on and the
     * widget colour when off.
     */
    private void updateBackground() {
        if (onEditMode) {
            setBackgroundColor(editBackgroundColor);
        } else {
            setBackgroundColor(widgetBackgroundOn ? activeBackgroundColor : widgetBackgroundColor);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // In multi-window or landscape follow start/stop, otherwise resume/pause
        if (inMultiWindowOrLandscape) {
            // In this mode the layout counts as resumed from ON_START to ON_STOP, so it keeps
            // running while started even if the owner is paused.
            if (event == Lifecycle.Event.ON_START) {
                onResume();
            } else if (event == Lifecycle.Event.ON_STOP) {
                onPause();
            }
        } else {
            if (event == Lifecycle.Event.ON_RESUME) {
                onResume();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                onPause();
            }
        }
    }

    public void addAdapterCreatorFactory(WidgetFactory.WidgetCreator creator) {
        adapterCreator.addCreator(creator);
    }

    public abstract Widget getWidget(WidgetType widgetType);

    public WidgetFactory getAdapterCreator() {
        return adapterCreator;
    }

    /**
     * Defaults for subclasses to override: tab 0, and the layout is not transformable.
     */
    public int getTabId() {
        return 0;
    }

    protected WidgetActionListener getActionSenderProxy() {
        return actionSenderProxy;
    }

    protected View.OnTouchListener getInterceptTouchListener() {
        return interceptTouchListener;
    }

    public boolean isLayoutTransformable() {
        return false;
    }

    /**
     * Called from the constructors before the theme is applied; turning off clipping lets children
     * draw outside their own bounds and into the padding.
     */
    protected void initLayout(Context context, AttributeSet attrs) {
        setClipChildren(false);
        setClipToPadding(false);
    }

    public abstract boolean isEmpty();

    public boolean isInMultiWindowOrLandscape() {
        return inMultiWindowOrLandscape;
    }

    public boolean isOnEditMode() {
        return onEditMode;
    }

    public boolean isActive() {
        return !onEditMode;
    }

    protected boolean isWidgetBackgroundOn() {
        return widgetBackgroundOn;
    }

    public void onInit() {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true steals the gesture from all children, so onTouchEvent below receives it
        // and hands it to the listener.
        if (interceptTouchListener != null) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (interceptTouchListener != null) {
            return interceptTouchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    protected abstract void onMultiWindowChanged(boolean inMultiWindowOrLandscape);

    public abstract void onPause();

    public abstract void onResume();

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Any orientation but portrait counts as landscape; in portrait the flag follows
        // multi-window mode on API 24 and later, and is false before that because the query needs
        // that level.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            setInMultiWindowOrLandscape(true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setInMultiWindowOrLandscape(activity.isInMultiWindowMode());
            } else {
                setInMultiWindowOrLandscape(false);
            }
        }
    }

    public void onTabChanged(int tabId, boolean force) {

    }

    public abstract void onWidgetUpdated(int widgetId);


    @Override
    public void onThemeChanged(AppTheme theme) {
        // Repaints with the new colours for whichever mode is current; the edit colour comes from
        // the project style background and the active colour from its active background.
        this.themeName = theme.getName();

        ProjectStyle projectStyle = theme.projectStyle;

        this.editBackgroundColor = theme.parseColor(projectStyle.getBackgroundColor());
        this.activeBackgroundColor = theme.parseColor(projectStyle.getActiveBackgroundColor());
        this.widgetBackgroundColor = theme.parseColor(theme.widget.getBackgroundColor());

        updateBackground();
    }

    public abstract void refreshWidgets(WidgetType... types);

    public abstract void setProject(Project project);

    public abstract void setWidget(Widget widget);

    public void setActionSenderProxy(WidgetActionListener actionSenderProxy) {
        this.actionSenderProxy = actionSenderProxy;
    }

    public void setInMultiWindowOrLandscape(boolean inMultiWindowOrLandscape) {
        this.inMultiWindowOrLandscape = inMultiWindowOrLandscape;
        // The flag is always stored, but subclasses hear of the change only when the
        // screen_resizable resource is true.
        if (getResources().getBoolean(R.bool.screen_resizable)) {
            onMultiWindowChanged(this.inMultiWindowOrLandscape);
        }
    }

    public void setInterceptTouchListener(View.OnTouchListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }

    public void setOnEditMode(boolean onEditMode) {
        this.onEditMode = onEditMode;
        updateBackground();
    }

    public void setWidgetBackgroundOn(boolean widgetBackgroundOn) {
        // Skips the repaint when nothing changes, whereas setOnEditMode always repaints.
        if (this.widgetBackgroundOn == widgetBackgroundOn) {
            return;
        }
        this.widgetBackgroundOn = widgetBackgroundOn;

        updateBackground();
    }

    /**
     * Switches widget layout between view and edit mode
     *
     * @param edit true if should be edit mode, otherwise false
     */
    public void setEditMode(boolean edit, boolean animate) {
        // Routed through setOnEditMode, so subclass overrides of it also see edit toggles made
        // here.
        setOnEditMode(edit);
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * @return active background color
     */
    int getActiveBackgroundColor() {
        return activeBackgroundColor;
    }

    /**
     * @return edit background color
     */
    int getEditBackgroundColor() {
        return editBackgroundColor;
    }

    /**
     * @return widget background color
     */
    int getWidgetBackgroundColor() {
        return widgetBackgroundColor;
    }
}
