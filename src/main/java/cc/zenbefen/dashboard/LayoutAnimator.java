/*
 * Builds the animations for dashboard interactions: entering and leaving edit mode, picking up,
 * placing, restoring and hiding the dragged widget holder, resizing the size picker, and sliding
 * between two tab pages. Each static factory reads views and colors from a DashboardLayout,
 * assembles an AnimatorSet and wraps it in a LayoutAnimator, which the caller runs with start and
 * stops with cancel. Nothing animates until start, though some factories change state while
 * building: the pick-up factory zeroes the holder background's alpha, the place factory disables
 * the grid's active state, and the slide factory positions and shows the background tab. Durations
 * come from the platform's short or medium animation time.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.AnimationUtil;

import cc.zenbefen.dashboard.widget.WidgetBase;

import java.util.LinkedList;

class LayoutAnimator {

    /**
     * The assembled set; start relies on it being non-null, which every factory ensures.
     */
    private Animator animator;

    private LayoutAnimator(Animator animator) {
        this.animator = animator;
    }

    /**
     * With start true, each widget plays its active animator, the colors run from targetColor to
     * the edit color and the grid fades in; with start false everything runs in reverse. faster is
     * handed to each widget animator and switches targetColor to the active background color.
     */
    static LayoutAnimator createEditModeAnimator(@NonNull final DashboardLayout layout, final boolean start, boolean faster) {
        final AnimatorSet animSet = new AnimatorSet();
        final LinkedList<Animator> anims = new LinkedList<>();

        final ViewGroup widgetsLayout = layout.getWidgetsLayout();
        final Context context = layout.getContext();
        final AppTheme appTheme = layout.getAppTheme();

        //creating widget animators
        final int widgetsCount = widgetsLayout.getChildCount();
        View child;
        for (int i = 0; i < widgetsCount; i++) {
            child = widgetsLayout.getChildAt(i);

            // A child with no widget for its view id gets a plain fade in or out instead of a
            // holder animator.
            Widget widget = layout.getWidgetByViewId(child.getId());
            if (widget == null) {
                //no widget for this view
                if (start) {
                    anims.add(WidgetBase.buildFadeInAnimator(context, child, appTheme, faster));
                } else {
                    anims.add(WidgetBase.buildFadeOutAnimator(context, child, appTheme, faster));
                }
                continue;
            }

            // Holders are fetched or created on demand, so building this animator can create
            // holders for widgets that had none.
            WidgetBase holder = layout.getOrCreateWidgetHolder(child, widget);
            if (start) {
                anims.add(holder.getActiveAnimator(context, child, appTheme, faster));
            } else {
                anims.add(holder.getInactiveAnimator(context, child, appTheme, faster));
            }
        }

        {   //trying to process tabs widget
            Tabs tabs = layout.getTabs();
            // The tabs widget is animated through its own holder only when both the Tabs model and
            // its view exist.
            if (tabs != null && layout.hasTabsView()) {
                WidgetBase holder = layout.getOrCreateWidgetHolder(layout.tabsView, tabs);
                if (start) {
                    anims.add(holder.getActiveAnimator(context, layout.tabsView, appTheme, faster));
                } else {
                    anims.add(holder.getInactiveAnimator(context, layout.tabsView, appTheme, faster));
                }
            }
        }

        //getting grid color
        final int gridBackgroundColor = layout.getEditBackgroundColor();
        // Both color animators below run between this color and the edit color.
        int targetColor = faster ? layout.getActiveBackgroundColor() : layout.getWidgetBackgroundColor();

        //creating grid animator
        ValueAnimator gridAnim = ValueAnimator.ofInt(start ? targetColor : gridBackgroundColor,
                start ? gridBackgroundColor : targetColor);
        // ArgbEvaluator blends each color channel separately; without it, ofInt would step through
        // the packed int and show unrelated colors in between.
        gridAnim.setEvaluator(new ArgbEvaluator());
        // Registered as both update and lifecycle listener, so the layout reference is dropped
        // when the animation ends or is cancelled and any later update does nothing.
        LayoutAnimatorListener gridAnims = new LayoutAnimatorListener(layout) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (layout == null) {
                    return;
                }
                layout.getGridBackground().setColor((Integer) animation.getAnimatedValue());
            }
        };
        gridAnim.addUpdateListener(gridAnims);
        gridAnim.addListener(gridAnims);
        anims.add(gridAnim);

        //creating layout background animator
        ValueAnimator bgAnim = ValueAnimator.ofInt(start ? targetColor : gridBackgroundColor,
                start ? gridBackgroundColor : targetColor);
        bgAnim.setEvaluator(new ArgbEvaluator());
        LayoutAnimatorListener bgAnims = new LayoutAnimatorListener(layout) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (layout == null) {
                    return;
                }
                // The layout's own background tracks the same colors as the grid.
                layout.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        };
        bgAnim.addUpdateListener(bgAnims);
        bgAnim.addListener(bgAnims);
        anims.add(bgAnim);

        //creating grid background's alpha animator
        ValueAnimator gridAlphaAnim = ValueAnimator.ofInt(start ? 0 : 255, start ? 255 : 0);
        // Alpha runs from 0 to 255 when entering edit mode, fading the grid in, and from 255 to 0
        // when leaving.
        LayoutAnimatorListener gridAlphaAnims = new LayoutAnimatorListener(layout) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (layout == null) {
                    return;
                }
                int alpha = (int) animation.getAnimatedValue();
                layout.getGridBackground().setAlpha(alpha);
            }
        };
        gridAlphaAnim.addUpdateListener(gridAlphaAnims);
        gridAlphaAnim.addListener(gridAlphaAnims);
        anims.add(gridAlphaAnim);

        //creating running animator
        animSet.playTogether(anims);
        // All animators start together and share the medium duration.
        animSet.setDuration(layout.getResources().getInteger(android.R.integer.config_mediumAnimTime));

        return new LayoutAnimator(animSet);
    }

    /**
     * Returns the drag holder to the dropped cell: it scales back to 1, fades its image background
     * out and moves to the cell's on-screen position, which is the cell's grid position less the
     * current scroll.
     */
    static LayoutAnimator createRestoreAnimator(@NonNull DashboardLayout layout, View view, int droppedColumnId, int droppedRowId,
                                                Animator.AnimatorListener listener) {

        final AutoSizeGridLayout autoSizeGridLayout = layout.getWidgetsLayout();
        final WidgetBackgroundView dragHolder = layout.dragController.dragHolder;
        final Drawable dragHolderBGDrawable = dragHolder.getImageBackground();

        // Column and row ids become pixel offsets inside the grid layout.
        final int dropColumnX = autoSizeGridLayout.getColumnX(droppedColumnId);
        final int dropRowY = autoSizeGridLayout.getRowY(droppedRowId);

        final AnimatorSet animSet = new AnimatorSet();
        final AnimatorSet.Builder builder = animSet
                .play(ObjectAnimator.ofFloat(dragHolder, "scaleX", 1f))
                .with(ObjectAnimator.ofFloat(dragHolder, "scaleY", 1f));
        if (dragHolderBGDrawable != null) {
            builder.with(ObjectAnimator.ofPropertyValuesHolder(dragHolderBGDrawable, PropertyValuesHolder.ofInt("alpha", 255, 0)));
        }

        ScrollView scrollView = layout.getScrollView();
        int originWidgetsLayoutHeight = layout.getWidgetsLayoutHeight();
        // True when the viewport's bottom lies below the end of the grid content. E.g. grid height
        // 1800, scrollY 900, viewport 1200: 2100 exceeds 1800, so moveHeight is 600 and offsetY is
        // 300. The translationY target is then dropRowY + 300 - 900, i.e. dropRowY - 600, which is
        // where the row sits once the view has scrolled to 600.
        if (originWidgetsLayoutHeight < scrollView.getScrollY() + scrollView.getMeasuredHeight()) {
            AnimatorSet scrollAnimatorSet = new AnimatorSet();
            int originScrollY = scrollView.getScrollY();
            int moveHeight = originWidgetsLayoutHeight - scrollView.getMeasuredHeight();
            int offsetY = originScrollY - moveHeight;

            scrollAnimatorSet.playTogether(ObjectAnimator.ofInt(scrollView, "scrollY", moveHeight),
                    ObjectAnimator.ofFloat(dragHolder, "translationX", dropColumnX),
                    ObjectAnimator.ofFloat(dragHolder, "translationY", dropRowY + offsetY - layout.getScrollView().getScrollY()));

            // before makes the scroll and move run only after the scale and fade finish.
            builder.before(scrollAnimatorSet);
        } else {
            // No scroll is needed, so the move runs alongside the scale.
            builder
                    .with(ObjectAnimator.ofFloat(dragHolder, "translationX", dropColumnX))
                    .with(ObjectAnimator.ofFloat(dragHolder, "translationY", dropRowY - layout.getScrollView().getScrollY()));
        }

        // Setting the duration on the set applies it to each child animation.
        animSet.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.addListener(listener);

        return new LayoutAnimator(animSet);
    }

    /**
     * Shrinks the drag holder to nothing and fades its image background, with no movement.
     */
    static LayoutAnimator createHideAnimator(@NonNull DashboardLayout layout, Animator.AnimatorListener listener) {
        final WidgetBackgroundView pillHolder = layout.dragController.dragHolder;
        final Drawable pillHolderBGDrawable = pillHolder.getImageBackground();

        final AnimatorSet animSet = new AnimatorSet();
        final AnimatorSet.Builder builder = animSet
                .play(ObjectAnimator.ofFloat(pillHolder, "scaleX", 0f))
                .with(ObjectAnimator.ofFloat(pillHolder, "scaleY", 0f));
        if (pillHolderBGDrawable != null) {
            builder.with(ObjectAnimator.ofPropertyValuesHolder(pillHolderBGDrawable, PropertyValuesHolder.ofInt("alpha", 255, 0)));
        }

        animSet.setDuration(layout.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.addListener(listener);

        return new LayoutAnimator(animSet);
    }

    /**
     * Works like createRestoreAnimator, but the target cell is the dragging widget's own column
     * and row, and the faded drawable is the holder's view background.
     */
    static LayoutAnimator createPlaceWidgetAnimator(@NonNull DashboardLayout layout, View view, Widget draggingWidget, Animator.AnimatorListener listener) {

        // Runs when the animator is built, not when it starts.
        layout.getGridBackground().disableActive();

        final DragController dragController = layout.dragController;
        final AutoSizeGridLayout autoSizeGridLayout = layout.getWidgetsLayout();

        final RelativeLayout dragHolder = dragController.dragHolder;
        final Drawable dragHolderBGDrawable = dragHolder.getBackground();

        // The widget's x and y are grid cells, converted here to pixels.
        int targetX = autoSizeGridLayout.getColumnX(draggingWidget.getX());
        int targetY = autoSizeGridLayout.getRowY(draggingWidget.getY());

        final AnimatorSet animSet = new AnimatorSet();
        final AnimatorSet.Builder builder = animSet
                .play(ObjectAnimator.ofFloat(dragHolder, "scaleX", 1f))
                .with(ObjectAnimator.ofFloat(dragHolder, "scaleY", 1f));
        if (dragHolderBGDrawable != null) {
            builder.with(ObjectAnimator.ofPropertyValuesHolder(dragHolderBGDrawable,
                    PropertyValuesHolder.ofInt("alpha", 255, 0)));
        }

        ScrollView scrollView = layout.getScrollView();
        int originWidgetsLayoutHeight = layout.getWidgetsLayoutHeight();
        // Same scroll-back case as in createRestoreAnimator: the scroll to moveHeight and the move
        // run after the scale and fade.
        if (originWidgetsLayoutHeight < scrollView.getScrollY() + scrollView.getMeasuredHeight()) {
            AnimatorSet scrollAnimatorSet = new AnimatorSet();
            int originScrollY = scrollView.getScrollY();
            int moveHeight = originWidgetsLayoutHeight - scrollView.getMeasuredHeight();
            int offsetY = originScrollY - moveHeight;

            scrollAnimatorSet.playTogether(ObjectAnimator.ofInt(scrollView, "scrollY", moveHeight),
                    ObjectAnimator.ofFloat(dragHolder, "translationX", targetX),
                    ObjectAnimator.ofFloat(dragHolder, "translationY", targetY + offsetY - layout.getScrollView().getScrollY()));

            builder.before(scrollAnimatorSet);
        } else {

            builder
                    .with(ObjectAnimator.ofFloat(dragHolder, "translationX", targetX))
                    .with(ObjectAnimator.ofFloat(dragHolder, "translationY", targetY - layout.getScrollView().getScrollY()));
        }

        animSet.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.addListener(listener);

        return new LayoutAnimator(animSet);
    }

    @NonNull
    static LayoutAnimator createPickUpAnimator(@NonNull DashboardLayout layout, View view, Widget draggingWidget, Animator.AnimatorListener listener) {
        final WidgetBackgroundView dragHolder = layout.dragController.dragHolder;
        final Drawable dragHolderBGDrawable = dragHolder.getImageBackground();

        final AnimatorSet animSet = new AnimatorSet();
        final AnimatorSet.Builder builder = animSet
                .play(ObjectAnimator.ofFloat(dragHolder, "scaleX", 1.1f))
                .with(ObjectAnimator.ofFloat(dragHolder, "scaleY", 1.1f));
        if (dragHolderBGDrawable != null) {
            // Set to 0 right away so the background does not show at full opacity before the fade
            // starts.
            dragHolderBGDrawable.setAlpha(0);
            builder.with(ObjectAnimator.ofPropertyValuesHolder(dragHolderBGDrawable, PropertyValuesHolder.ofInt("alpha", 0, 255)));
        }

        //scrolling to top when picking up tabs widget
        if (draggingWidget.getType() == WidgetType.TABS) {
            // before places the scroll after the scale and fade.
            builder.before(ObjectAnimator.ofInt(layout.getScrollView(), "scrollY", 0));
        }

        animSet.addListener(listener);
        animSet.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());

        return new LayoutAnimator(animSet);
    }

    /**
     * Moves and sizes the size picker to the widget's cell rectangle. Width and height are cell
     * counts times the grid steps, e.g. 3 cells at a 120 px step give 360 px, and y is shifted by
     * the current scroll.
     */
    static LayoutAnimator createResizeAnimator(@NonNull DashboardLayout layout, Widget resizingWidget) {
        final AutoSizeGridLayout autoSizeGridLayout = layout.getWidgetsLayout();
        final FrameLayout sizePickerView = layout.layoutHelper.getSizePickerView();

        final int targetX = autoSizeGridLayout.getColumnX(resizingWidget.getX());
        final int targetY = autoSizeGridLayout.getRowY(resizingWidget.getY());
        final int targetWidth = resizingWidget.getWidth() * autoSizeGridLayout.getWidthStep();
        final int targetHeight = resizingWidget.getHeight() * autoSizeGridLayout.getHeightStep();

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(ObjectAnimator.ofFloat(sizePickerView, "x", targetX),
                ObjectAnimator.ofFloat(sizePickerView, "y", targetY - layout.getScrollView().getScrollY()),
                AnimationUtil.createHeightAnimator(sizePickerView, sizePickerView.getHeight(), targetHeight),
                AnimationUtil.createWidthAnimator(sizePickerView, sizePickerView.getWidth(), targetWidth));
        animSet.setDuration(layout.getResources().getInteger(android.R.integer.config_shortAnimTime));

        return new LayoutAnimator(animSet);
    }

    @NonNull
    static LayoutAnimator createSlideTabsAnimator(@NonNull DashboardLayout layout, Animator.AnimatorListener listener) {
        int parentWidth = layout.getWidth();

        DashboardContainer prevTab = layout.backgroundTab;
        DashboardContainer nextTab = layout.mainTab;

        boolean toRight = prevTab.activeTabIndex < nextTab.activeTabIndex;

        // Positioning and showing the background tab happen immediately, before start is called.
        prevTab.setTranslationX(toRight ? -parentWidth : parentWidth);
        prevTab.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(layout.mainTab, "translationX", toRight ? parentWidth : -parentWidth),
                ObjectAnimator.ofFloat(prevTab, "translationX", 0));
        animatorSet.setDuration(layout.getResources().getInteger(android.R.integer.config_shortAnimTime));
        // The slide begins 20 ms after start is called.
        animatorSet.setStartDelay(20);
        animatorSet.addListener(listener);
        return new LayoutAnimator(animatorSet);
    }

    public void cancel() {
        // Only a started animator is cancelled; for one that has not started, this call does
        // nothing.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

    public void start() {
        animator.start();
    }

    /**
     * Shared update and lifecycle listener that clears its layout reference on end or cancel, so
     * subclasses must check for null before using it.
     */
    private static abstract class LayoutAnimatorListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        DashboardLayout layout;

        LayoutAnimatorListener(DashboardLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            layout = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            layout = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
