/*
 * Abstract base for dashboard widget controllers: it inflates a widget layout or reuses a given
 * view, then keeps that view in step with the project's theme, enabled state and title. Both
 * createView and obtainView go through bindViews, which finds the title view and clears the cached
 * theme name. It then runs initViews, updateTheme, updateEnabledAndAlignment, applyEnabledState
 * and applyActiveState, with the onBind hook last. Subclasses supply initViews, clearViews and
 * applyWidgetTheme, and recycle resets the per-view state so the next bind starts over. The cached
 * fields lastThemeName, enabledState and labelAlignment let repeated updates skip work when
 * nothing has changed. Static helpers style the layered background and build animators that fade
 * the border, shadow and highlight in or out.
 */
package cc.zenbefen.dashboard.widget;

import static android.view.View.GONE;
import static android.view.View.NO_ID;
import static android.view.View.VISIBLE;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.WidgetConstraintLayout;
import cc.zenbefen.dashboard.views.WidgetFrameLayout;
import cc.zenbefen.dashboard.views.WidgetGrayScale;
import cc.zenbefen.dashboard.views.WidgetLinearLayout;
import cc.zenbefen.dashboard.views.WidgetRelativeLayout;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.CommonIds;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.util.OSUtil;

import cc.zenbefen.widget.themed.TabItems;

/**
 * This class is used to create and re-use widget views.
 *
 * Also this class provides necessary methods for view updating.
 * User has to override update methods in order to provide logic
 * for view refresh whether it was initially view creation or
 * view recycle.
 *
 */
@SuppressWarnings("unused")
public abstract class WidgetBase {

    /**
     * Layout resource that createView inflates. It is fixed at construction.
     */
    private int layoutId;

    /**
     * Starts at -1 when no position has been assigned; resetPosition restores -1. WidgetFactory
     * passes its own position in through setPosition.
     */
    private int position = -1;

    /**
     * Name of the theme last applied by updateTheme. Null means no theme has been applied yet, so
     * the next updateTheme restyles the view.
     */
    private String lastThemeName;

    /**
     * Enabled look last applied, so updateEnabledAndAlignment only touches the view when the
     * computed state changes. recycle sets it back to true.
     */
    private boolean enabledState = true;
    /**
     * Alignment last pushed to the title's gravity. Because it starts at LEFT, a widget whose
     * alignment is LEFT causes no gravity call on its first update.
     */
    private @Nullable TextAlignment labelAlignment = TextAlignment.LEFT;

    /**
     * Looked up by ViewIds.title on every bind, and null when the layout has no such view. Every
     * title helper returns early when it is null.
     */
    private @Nullable ThemedTextView titleView;

    /**
     * String resource shown when a label is empty. The value -1 equals View.NO_ID and means there
     * is no default, so empty text is shown instead.
     */
    private @StringRes int defaultTextRes;


    public WidgetBase(@LayoutRes int layoutId) {
        // Passes -1, which is View.NO_ID, so widgets built this way show empty text for an empty
        // label.
        this(layoutId, -1);
    }

    public WidgetBase(@LayoutRes int layoutId, @StringRes int defaultTextRes) {
        this.layoutId = layoutId;
        this.defaultTextRes = defaultTextRes;
    }

    //=================================================================================
    //************************************API**********************************
    //=================================================================================

    public void setPosition(int position) {
        this.position = position;
    }

    public View createView(Context context, @NonNull Project project, @NonNull Widget widget) {
        // Inflating with no parent means the root's layout attributes are not turned into
        // LayoutParams; the container that adds the view supplies them.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        bindViews(context, project, widget, view);
        return view;
    }

    /**
     * Reuses the given view when there is one and only rebinds it; with a null view it falls
     * through to createView.
     */
    public View obtainView(Context context, @NonNull Project project, @NonNull Widget widget, @Nullable View view) {
        if (view == null) {
            return createView(context, project, widget);
        } else {
            bindViews(context, project, widget, view);
            return view;
        }
    }

    /**
     * Does nothing by default, like the attach, detach, show and hide hooks below; subclasses
     * override the ones they need.
     */
    public void setCallback(View view, WidgetActionListener actionListener) {
    }

    public void onViewAttached(View view) {

    }

    public void onViewDetached(View view) {

    }

    public void recycle(View view) {
        // clearViews runs first, while titleView is still set, so a subclass can still reach the
        // title. Resetting enabledState to true keeps the next bind's cache comparison consistent
        // with a fresh instance.
        clearViews(view);
        enabledState = true;
        titleView = null;
    }

    public void resetPosition() {
        this.position = -1;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    //=================================================================================
    //***********************************Helpers**********************************
    //=================================================================================

    protected int getPosition() {
        return position;
    }

    /**
     * Delegates to the static fade-in builder; a subclass may override this to animate its own
     * parts.
     */
    public Animator getActiveAnimator(Context context, View view, AppTheme appTheme, boolean isFullScreen) {
        return buildFadeInAnimator(context, view, appTheme, isFullScreen);
    }

    public  Animator getInactiveAnimator(Context context, View view, AppTheme appTheme, boolean isFullScreen) {
        return buildFadeOutAnimator(context, view, appTheme, isFullScreen);
    }

    /**
     * Example: a widget with an empty label and an optional title has its title hidden. With an
     * empty label and a required title, it shows the default string or "". With a non-empty label,
     * the label is shown, and an optional title is made visible again.
     */
    public void updateTitle(View widgetView, @NonNull Widget widget) {
        if (titleView == null) return;

        String label = widget.getLabel();

        if (TextUtils.isEmpty(label)) {
            if (widget.getType().isTitleOptional()) {
                hideTitle(widgetView);
            } else {
                if (defaultTextRes == NO_ID) {
                    titleView.setText("");
                } else {
                    titleView.setText(defaultTextRes);
                }
            }

        } else {

            WidgetType widgetType = widget.getType();

            titleView.setText(label);

            // Only optional titles are ever hidden, by the branch above, so only they need to be
            // shown again here.
            if (widgetType.isTitleOptional()) {
                showTitle(widgetView);
            }
        }
    }

    protected void applyEnabledState(View widgetView, boolean isEnabled) {
        setEnabledRecursive(widgetView, isEnabled);
        // Disabled widgets are drawn at half opacity, and views that support it are also drawn in
        // gray scale.
        widgetView.setAlpha(isEnabled ? 1f : 0.5f);

        if (widgetView instanceof WidgetGrayScale) {
            ((WidgetGrayScale) widgetView).setGrayScale(!isEnabled);
        }
    }

    public void applyActiveState(View view, Project project, Widget widget, boolean isFullScreen) {
        // Interaction is enabled only when the flag is true and the widget is enabled. bindViews
        // passes project.isActive() here, so in an inactive project the whole view tree is neither
        // clickable nor enabled.
        setEnabledRecursive(view, isFullScreen && widget.isEnabled());
    }

    public void setClickListener(View view, Widget widget, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    protected TextView getTitleView() {
        return titleView;
    }

    /**
     * Uses the same fallback as the title: an empty or null string shows the default resource, or
     * "" when there is none. A null view is ignored.
     */
    public void setTextOrDefault(TextView view, String string) {
        if (view == null) return;

        if (TextUtils.isEmpty(string)) {
            if (defaultTextRes == NO_ID) {
                view.setText("");
            } else {
                view.setText(defaultTextRes);
            }
        } else {
            view.setText(string);
        }
    }

    public void setTitleText(String string) {
        if (titleView != null) {
            if (TextUtils.isEmpty(string)) {
                if (defaultTextRes == NO_ID) {
                    titleView.setText("");
                } else {
                    titleView.setText(defaultTextRes);
                }
            } else {
                titleView.setText(string);
            }
        }
    }

    protected void showTitle(View widgetView) {
        if (titleView == null) return;
        // The visibility check avoids needless relayouts. requestLayout is skipped while the title
        // is already in a layout pass, because a request made then would not take effect in that
        // pass.
        if (titleView.getVisibility() != VISIBLE) {
            titleView.setVisibility(VISIBLE);
            if (!titleView.isInLayout()) {
                titleView.requestLayout();
            }
        }
    }

    protected void hideTitle(View widgetView) {
        if (titleView == null) return;
        if (titleView.getVisibility() != GONE) {
            titleView.setVisibility(GONE);
            if (!titleView.isInLayout()) {
                titleView.requestLayout();
            }
        }
    }

    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        // The look is disabled only when the project is active and the widget is disabled. For
        // example, a disabled widget in an inactive project still gets the enabled look.
        boolean enableState = !(project.isActive() && !widget.isEnabled());
        if (enabledState != enableState) {
            applyEnabledState(view, enableState);
            enabledState = enableState;
        }

        // The gravity change is applied only when the widget's alignment differs from the cached
        // value, which is then updated to match.
        if (titleView != null && widget.getLabelAlignment() != labelAlignment) {
            labelAlignment = widget.getLabelAlignment();
            titleView.setGravity(labelAlignment.getGravity());
            if (!titleView.isInLayout()) {
                titleView.requestLayout();
            }
        }
    }

    //=================================================================================
    //************************************Private**********************************
    //=================================================================================

    private void bindViews(Context context, @NonNull Project project, @NonNull Widget widget, View view) {
        // The cast requires that any view with this id is a ThemedTextView. The result is null
        // when the layout has no title.
        titleView = (ThemedTextView) view.findViewById(ViewIds.title);
        // Clearing the name forces updateTheme to restyle on every bind, since a reused view may
        // still carry styling from its previous widget.
        lastThemeName = null;

        // initViews runs before theming so that the subclass's child views are set up before
        // updateTheme styles them.
        initViews(context, view, project, widget);
        updateTheme(context, view, widget, project);
        updateEnabledAndAlignment(view, project, widget);
        // This runs before applyActiveState. The look follows the cached enabledState, and the
        // final enabled and clickable flags come from applyActiveState.
        applyEnabledState(view, enabledState);
        applyActiveState(view, project, widget, project.isActive());

        // onBind runs last, so subclasses see a fully themed view with its enabled state applied.
        onBind(view, project, widget);
    }

    protected void onBind(View view, Project project, Widget widget) {

    }

    private void setEnabledRecursive(View view, boolean isEnabled) {
        // Flags are set on the view itself and on its direct children only; grandchildren are not
        // visited.
        view.setClickable(isEnabled);
        view.setLongClickable(isEnabled);
        view.setEnabled(isEnabled);

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);

                // ImageButton and EditText get their click flags unconditionally, and EditText
                // also gets focusability. The EditText check must stay ahead of the TextView check
                // because EditText is a TextView.
                if (childView instanceof ImageButton) {
                    childView.setClickable(isEnabled);
                    childView.setLongClickable(isEnabled);
                } else if (childView instanceof EditText) {
                    childView.setClickable(isEnabled);
                    childView.setLongClickable(isEnabled);
                    childView.setFocusable(isEnabled);
                } else if (childView instanceof TextView) {
                    TextView textView = (TextView) childView;
                    // A plain TextView changes its click flags only when it has a scroll bar
                    // enabled; other text views keep their clickability and only get setEnabled
                    // below.
                    if (textView.isVerticalScrollBarEnabled() || textView.isHorizontalScrollBarEnabled()) {
                        childView.setClickable(isEnabled);
                        childView.setLongClickable(isEnabled);
                    }
                }

                childView.setEnabled(isEnabled);
            }
        }
    }

    /**
     * Has a side effect: when the name differs, it records the new name and returns false, so a
     * second call with the same theme returns true. TextUtils.equals also handles a null stored
     * name.
     */
    private boolean isThemeUnchanged(AppTheme appTheme) {
        String newThemeName = appTheme.getName();

        if (TextUtils.equals(lastThemeName, newThemeName)) {
            return true;
        }

        lastThemeName = newThemeName;
        return false;
    }

    protected void applyTheme(Context context, View view,
                              ThemesManager themesManager, AppTheme appTheme, Project project) {
        WidgetBaseStyle widgetStyle = appTheme.widget;

        if (titleView != null) {
            TextStyle titleStyle = appTheme.getTextStyle(widgetStyle.getNameLabelTextStyle());
            titleView.applyThemedStyle(appTheme, titleStyle);
        }

        // applying style
        Drawable bg = view.getBackground();
        // Only the five widget container types with a layered background are restyled; any other
        // view gets just the title style.
        if (bg instanceof LayerDrawable
                && (view instanceof WidgetLinearLayout
                || view instanceof WidgetFrameLayout
                || view instanceof WidgetRelativeLayout
                || view instanceof WidgetConstraintLayout
                || view instanceof TabItems)) {

            // mutate gives this view its own drawable state, so recoloring does not leak into
            // other views built from the same resource.
            LayerDrawable layers = (LayerDrawable) bg.mutate();
            applyBackgroundStyle(layers, context, appTheme, widgetStyle);

            // In an active project the border takes the resting colour and the shadow and
            // highlight are hidden. This leaves the shadow and highlight at the alpha-0 state that
            // buildFadeInAnimator starts from.
            if (project.isActive()) {

                GradientDrawable back = (GradientDrawable) layers.findDrawableByLayerId(ViewIds.widget_bg_back);
                // The stroke colour is the project's active background colour when the widget
                // background is on, and otherwise the widget background colour.
                back.setStroke(OSUtil.dpToPx(widgetStyle.getBorderStrokeWidth(), context),
                        appTheme.parseColor(project.isWidgetBackgroundOn() ? appTheme.projectStyle.getActiveBackgroundColor() : appTheme.widget.getBackgroundColor()));

                GradientDrawable shadow = (GradientDrawable) layers.findDrawableByLayerId(ViewIds.widget_bg_shadow);
                shadow.setAlpha(0);

                GradientDrawable highlight = (GradientDrawable) layers.findDrawableByLayerId(ViewIds.widget_bg_highlight);
                highlight.setAlpha(0);
            }

        }
    }

    protected abstract void applyWidgetTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget);

    public final void updateTheme(Context context, View view, Widget widget, Project project) {
        // Skips all restyling when the project's theme name matches the last one applied, and
        // otherwise applies the base style and then the subclass style.
        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme appTheme = themesManager.getProjectTheme(project);

        if (isThemeUnchanged(appTheme)) {
            return;
        }

        applyTheme(context, view, themesManager, appTheme, project);
        applyWidgetTheme(context, view, themesManager, appTheme, widget);
    }

    /**
     * Reapplies only the base style on each call, without checking the cached name, updating it or
     * calling applyWidgetTheme.
     */
    public final void refreshTheme(Context context, View view, Project project) {
        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme appTheme = themesManager.getProjectTheme(project);
        applyTheme(context, view, themesManager, appTheme, project);
    }

    public static void applyBackgroundStyle(LayerDrawable layers, Context context, AppTheme appTheme, WidgetBaseStyle widgetStyle) {
        // The background must contain these four layers as GradientDrawables; the casts fail if
        // any layer is of another type.
        GradientDrawable face = (GradientDrawable) layers.findDrawableByLayerId(CommonIds.widget_bg_face);
        GradientDrawable back = (GradientDrawable) layers.findDrawableByLayerId(CommonIds.widget_bg_back);
        GradientDrawable shadow = (GradientDrawable) layers.findDrawableByLayerId(CommonIds.widget_bg_shadow);
        GradientDrawable highlight = (GradientDrawable) layers.findDrawableByLayerId(CommonIds.widget_bg_highlight);

        int faceColor = appTheme.parseColor(widgetStyle.getBackgroundColor());
        int strokeColor = appTheme.parseColor(widgetStyle.getBorderStrokeColor());
        int cornerRadius = OSUtil.dpToPx(widgetStyle.getCornerRadius(), context);
        // The inner layers use a radius 1dp smaller so they sit inside the outer stroke. For
        // example, an 8dp radius gives inner layers 7dp converted to px, while a radius of 1 or
        // less keeps the outer value.
        int innerCornerRadius = (widgetStyle.getCornerRadius() > 1)
                ? OSUtil.dpToPx(widgetStyle.getCornerRadius() - 1, context) : cornerRadius;
        int shadowColor = appTheme.parseColor(widgetStyle.getShadowColor(), widgetStyle.getShadowAlpha());
        int highlightColor = appTheme.parseColor(widgetStyle.getHighlightColor(), widgetStyle.getHighlightAlpha());
        int strokeWidth = OSUtil.dpToPx(widgetStyle.getBorderStrokeWidth(), context);

        int highlightOffset = OSUtil.dpToPx(1.0F, context); //1dp
        int shadowOffset = OSUtil.dpToPx(2.0F, context);  //2dp


        face.setColor(faceColor);

        back.setColor(faceColor);
        back.setStroke(strokeWidth, strokeColor);

        shadow.setColor(shadowColor);
        highlight.setColor(highlightColor);


        back.setCornerRadius(cornerRadius);
        face.setCornerRadius(innerCornerRadius);
        shadow.setCornerRadius(innerCornerRadius);
        highlight.setCornerRadius(innerCornerRadius);

        // Insets are set by layer index rather than id, so the order of layers in the drawable
        // must match. With strokeWidth 2px, highlightOffset 2px and shadowOffset 4px, layer 1 gets
        // insets 2,5,2,2, layer 2 gets 2,2,2,7 and layer 3 gets 2,4,2,6.
        layers.setLayerInset(1, strokeWidth, strokeWidth + highlightOffset + 1, strokeWidth, strokeWidth);
        layers.setLayerInset(2, strokeWidth, strokeWidth, strokeWidth, strokeWidth + shadowOffset + 1);
        layers.setLayerInset(3, strokeWidth, strokeWidth + highlightOffset, strokeWidth, strokeWidth + shadowOffset);
    }

    protected abstract void initViews(Context context, View view, @NonNull Project project, @NonNull Widget widget);

    protected abstract void clearViews(View view);


    /**
     * For views that are not one of the five container types, or have no layered background, this
     * returns an empty AnimatorSet.
     */
    public static Animator buildFadeInAnimator(Context context, View v, AppTheme appTheme, boolean isFullScreen) {
        AnimatorSet animatorSet = new AnimatorSet();

        Drawable bg = v.getBackground();
        if ((v instanceof WidgetLinearLayout
                || v instanceof WidgetFrameLayout
                || v instanceof WidgetRelativeLayout
                || v instanceof WidgetConstraintLayout
                || v instanceof TabItems)
                && bg instanceof LayerDrawable) {

            WidgetBaseStyle widgetStyle = appTheme.widget;

            LayerDrawable layers = (LayerDrawable) bg.mutate();
            GradientDrawable back = (GradientDrawable) layers.findDrawableByLayerId(ViewIds.widget_bg_back);
            GradientDrawable shadow = (GradientDrawable) layers.findDrawableByLayerId(ViewIds.widget_bg_shadow);
            GradientDrawable highlight = (GradientDrawable) layers.findDrawableByLayerId(ViewIds.widget_bg_highlight);

            int mainColorActive = appTheme.parseColor(widgetStyle.getBorderStrokeColor());
            int mainStrokeWidthActive = OSUtil.dpToPx(widgetStyle.getBorderStrokeWidth(), context);

            // Starts from the same resting stroke colour the caller expects: the active background
            // colour when the flag is set, and otherwise the widget background colour.
            int colorFrom = appTheme.parseColor(isFullScreen
                    ? appTheme.projectStyle.getActiveBackgroundColor() : appTheme.widget.getBackgroundColor());
            ValueAnimator mainColorAnim = ValueAnimator.ofInt(colorFrom, mainColorActive);
            // ArgbEvaluator blends each colour channel separately. Interpolating the packed int
            // directly would pass through unrelated colours.
            mainColorAnim.setEvaluator(new ArgbEvaluator());
            mainColorAnim.addUpdateListener(new StrokeUpdateListener(back, mainStrokeWidthActive));
            ValueAnimator shadowOnAnim = ValueAnimator.ofInt(0, 255);
            shadowOnAnim.addUpdateListener(new AlphaUpdateListener(shadow));
            ValueAnimator highlightOnAnim = ValueAnimator.ofInt(0, 255);
            highlightOnAnim.addUpdateListener(new AlphaUpdateListener(highlight));

            // The stroke colour change and the shadow and highlight alpha ramps from 0 to 255 run
            // at the same time.
            animatorSet.playTogether(mainColorAnim, shadowOnAnim, highlightOnAnim);
        }

        return animatorSet;
    }

    /**
     * Mirror of buildFadeInAnimator: the stroke goes from the border colour back to the resting
     * colour, and the shadow and highlight alpha go from 255 to 0.
     */
    public static Animator buildFadeOutAnimator(Context context, View v, AppTheme appTheme, boolean isFullScreen) {
        AnimatorSet animatorSet = new AnimatorSet();

        Drawable bg = v.getBackground();
        if ((v instanceof WidgetLinearLayout
                || v instanceof WidgetFrameLayout
                || v instanceof WidgetRelativeLayout
                || v instanceof WidgetConstraintLayout
                || v instanceof TabItems)
                && bg instanceof LayerDrawable) {

            WidgetBaseStyle widgetStyle = appTheme.widget;

            LayerDrawable layers = (LayerDrawable) bg.mutate();
            GradientDrawable back = (GradientDrawable) layers.findDrawableByLayerId(ViewIds.widget_bg_back);
            GradientDrawable shadow = (GradientDrawable) layers.findDrawableByLayerId(ViewIds.widget_bg_shadow);
            GradientDrawable highlight = (GradientDrawable) layers.findDrawableByLayerId(ViewIds.widget_bg_highlight);

            int mainColorActive = appTheme.parseColor(widgetStyle.getBorderStrokeColor());
            int mainStrokeWidthActive = OSUtil.dpToPx(widgetStyle.getBorderStrokeWidth(), context);

            int colorTo = appTheme.parseColor(isFullScreen
                    ? appTheme.projectStyle.getActiveBackgroundColor() : appTheme.widget.getBackgroundColor());
            ValueAnimator mainColorAnim = ValueAnimator.ofInt(mainColorActive, colorTo);
            mainColorAnim.setEvaluator(new ArgbEvaluator());
            mainColorAnim.addUpdateListener(new StrokeUpdateListener(back, mainStrokeWidthActive));
            ValueAnimator shadowOnAnim = ValueAnimator.ofInt(255, 0);
            shadowOnAnim.addUpdateListener(new AlphaUpdateListener(shadow));
            ValueAnimator highlightOnAnim = ValueAnimator.ofInt(255, 0);
            highlightOnAnim.addUpdateListener(new AlphaUpdateListener(highlight));

            animatorSet.playTogether(mainColorAnim, shadowOnAnim, highlightOnAnim);
        }

        return animatorSet;
    }

    /**
     * Writes each animated int into the drawable as its alpha. After an end or cancel notification
     * it drops the drawable, so any later update does nothing.
     */
    private static class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        @Nullable
        private Drawable drawable;

        AlphaUpdateListener(@Nullable Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (drawable == null) return;
            // The value is boxed because the animator was built with ofInt, and it lies in 0..255,
            // the range setAlpha expects.
            int v = (Integer) animation.getAnimatedValue();
            this.drawable.setAlpha(v);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            this.drawable = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            this.drawable = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    /**
     * Keeps the stroke width fixed and changes only the stroke colour on each frame. It releases
     * the drawable on end or cancel notifications in the same way as AlphaUpdateListener.
     */
    private static class StrokeUpdateListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        @Nullable
        private GradientDrawable drawable;
        private int strokeWidth;

        StrokeUpdateListener(@Nullable GradientDrawable drawable, int strokeWidth) {
            this.drawable = drawable;
            this.strokeWidth = strokeWidth;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (this.drawable == null) return;
            final int animatedValue = (Integer) animation.getAnimatedValue();
            drawable.setStroke(strokeWidth, animatedValue);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            this.drawable = null;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            this.drawable = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }
}
