/*
 * Lets the user drag rows of a vertical timeline list to the left, revealing a two-part action
 * strip on the right, and draws dashed connectors between the event marks of adjacent rows. Touch
 * events go through a gesture detector into ItemSwipeGestureListener. The listener writes each
 * row's horizontal offset into a SparseIntArray keyed by item id and invalidates the item
 * decorations. getItemOffsets then shifts each row by its offset, and onDraw paints the strip and
 * the connectors from the same offsets. A tap on the revealed strip is reported through
 * SwipeCallback, and the row then animates closed.
 */
package app.device.timeline;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.GestureDetectorCompat;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemesManager;

import app.logging.LogHelper;
import app.device.ui.ResourceDimens;
import com.zenbefen.android.ResourceIds;

import org.slf4j.Logger;

/**
 * Must be registered on the RecyclerView as an item decoration, as its touch listener and as its
 * recycler listener for all three roles to work; onDraw casts the layout manager to
 * LinearLayoutManager and the adapter to TimelineAdapter.
 */
public class TimelineSwipeHelper extends RecyclerView.ItemDecoration implements View.OnTouchListener, RecyclerView.RecyclerListener {

    private static final Logger logger = LogHelper.getProvider().getLogger("TimelineSwipeHelper");

    private final RecyclerView recyclerView;
    private final ItemSwipeGestureListener swipeListener;
    private final GestureDetectorCompat gestureDetector;

    /**
     * Horizontal offset in pixels per item id, from 0 (closed) to swipeDistance (fully open); the
     * same instance is written by the gesture listener and read by the decoration.
     */
    private final SparseIntArray swipeOffsets;
    /**
     * Line colours keyed by EventType ordinal, resolved once against the theme current at
     * construction.
     */
    private final SparseIntArray itemColors = new SparseIntArray();

    /**
     * Never attached to a window: it is measured and laid out once in the constructor and then
     * drawn by hand onto the canvas in onDraw.
     */
    private final LinearLayout actionsLayout;
    private final Paint commentPaint;
    private final Paint resolvePaint;
    private final Paint linePaint;
    /**
     * Top inset applied to every row, and bottom inset for the last row only.
     */
    private final int margin;

    public TimelineSwipeHelper(RecyclerView recyclerView, SwipeCallback swipeCallback) {
        Context ctx = recyclerView.getContext();
        this.recyclerView = recyclerView;

        // The open width of a row; for example, at a density of 2 this gives 216 px and a snap
        // threshold of 72 px.
        int swipeDistance = OSUtil.dpToPx(108f, ctx);
        int swipeThreshold = swipeDistance / 3;
        swipeOffsets = new SparseIntArray();

        float lineStroke = ctx.getResources().getDimensionPixelSize(ResourceDimens.timeline_event_line_stroke);
        this.margin = ctx.getResources().getDimensionPixelSize(ResourceDimens.timeline_event_margin);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStrokeWidth(lineStroke);
        // Dash and gap are both one stroke wide, so the connector reads as a dotted line of the
        // stroke width.
        this.linePaint.setPathEffect(new DashPathEffect(new float[] {lineStroke, lineStroke}, 1));

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        for (EventType event : EventType.values()) {
            itemColors.put(event.ordinal(), event.getColor(theme));
        }

        // One listener object serves both the plain and the double-tap callbacks of the detector.
        this.swipeListener = new ItemSwipeGestureListener(recyclerView, swipeCallback, swipeOffsets, swipeDistance, swipeThreshold);
        this.gestureDetector = new GestureDetectorCompat(ctx, swipeListener);
        this.gestureDetector.setOnDoubleTapListener(swipeListener);

        // init actions layout

        actionsLayout = new LinearLayout(ctx);
        actionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of 2 and two children of weight 1, each label takes exactly half of
        // the strip width.
        actionsLayout.setWeightSum(2f);

        int contentColor = theme.getContentColor();
        ThemedTextView commentTextView = new ThemedTextView(ctx);
        String textStyle = theme.provisioning.getDeviceSetupScreenStyle().getRecentMetaNameTextStyle();
        commentTextView.applyThemedStyleByName(theme, textStyle);
        commentTextView.setTextColor(contentColor);
        commentTextView.setText(ResourceIds.action_comment);
        commentTextView.setGravity(Gravity.CENTER);
        IconFontDrawable.Builder commentDrawableBuilder = IconFontDrawable.builder(ctx);
        commentDrawableBuilder.setIcon(ctx.getString(ResourceIds.icon_resolve_comment));
        commentDrawableBuilder.setColor(contentColor);
        commentDrawableBuilder.setSize(16f);
        commentTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, commentDrawableBuilder.build(), null, null);
        LinearLayout.LayoutParams commentTextViewLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        commentTextViewLP.weight = 1;
        actionsLayout.addView(commentTextView, commentTextViewLP);
        // Fills the left half of the revealed strip behind the comment label.
        this.commentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.commentPaint.setColor(theme.getSecondaryColor());
        this.commentPaint.setStyle(Paint.Style.FILL);

        ThemedTextView resolveTextView = new ThemedTextView(ctx);
        resolveTextView.applyThemedStyleByName(theme, textStyle);
        resolveTextView.setTextColor(contentColor);
        resolveTextView.setText(ResourceIds.action_resolve);
        resolveTextView.setGravity(Gravity.CENTER);
        IconFontDrawable.Builder resolveDrawableBuilder = IconFontDrawable.builder(ctx);
        resolveDrawableBuilder.setIcon(ctx.getString(ResourceIds.icon_check));
        resolveDrawableBuilder.setColor(contentColor);
        resolveDrawableBuilder.setSize(16f);
        resolveTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, resolveDrawableBuilder.build(), null, null);
        LinearLayout.LayoutParams resolveTextViewLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        resolveTextViewLP.weight = 1;
        actionsLayout.addView(resolveTextView, resolveTextViewLP);
        // Fills the right half of the revealed strip behind the resolve label.
        this.resolvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.resolvePaint.setColor(theme.getPositiveColor());
        this.resolvePaint.setStyle(Paint.Style.FILL);

        // The width is fixed at swipeDistance so the strip exactly fills a fully opened row; the
        // height is capped at 48 dp and centred vertically on the row in onDraw.
        actionsLayout.measure(View.MeasureSpec.makeMeasureSpec(swipeDistance, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(OSUtil.dpToPx(48f, ctx), View.MeasureSpec.AT_MOST));
        actionsLayout.layout(0, 0, actionsLayout.getMeasuredWidth(), actionsLayout.getMeasuredHeight());
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder vh) {
        // Stops the running swipe animation only when the recycled view belongs to the item last
        // touched.
        swipeListener.cancelAnimation(vh.itemView);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The stable item id, cast to int, is the key into swipeOffsets, so an offset follows its
        // item rather than its position.
        int itemId = (int) recyclerView.getChildItemId(view);

        int translationX = swipeOffsets.get(itemId, 0);
        // A positive offset becomes a negative left inset and an equal positive right inset,
        // shifting the row left by that amount. For example, 216 gives -216 left and 216 right.
        outRect.left = -translationX;
        outRect.right = translationX;

        if (translationX != 0) {
            logger.debug("getItemOffsets: adapterItemId={} translationX={}", itemId, translationX);
        }

        int adapterPosition = parent.getChildAdapterPosition(view);
        // Every row gets the top margin; the bottom margin is added only after the last adapter
        // item so the list ends with the same spacing.
        outRect.top = this.margin;
        if (adapterPosition == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = this.margin;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

        // Both lookups return -1 when nothing is laid out, and then nothing is drawn.
        int first = layoutManager.findFirstVisibleItemPosition();
        if (first == -1) return;

        int last = layoutManager.findLastVisibleItemPosition();
        if (last == -1) return;

        TimelineAdapter adapter = (TimelineAdapter) recyclerView.getAdapter();

        // Each position is paired with position + 1 for the connector; the last position draws
        // its actions and a connector only if its next row is laid out.
        for (int position = first; position <= last; position++) {
            View item = layoutManager.findViewByPosition(position);
            if (item == null) continue;

            int itemId = (int) recyclerView.getChildItemId(item);
            int translationX = swipeOffsets.get(itemId, 0);

            // draw actions
            if (translationX > 0) {
                // The strip begins where the shifted row ends, at width minus the offset, and
                // spans the row's full height.
                int top = item.getTop();
                int left = recyclerView.getWidth() - translationX;
                int bottom = item.getHeight() + top;
                // The split point is half the fixed strip width from its left edge, so the two
                // backgrounds keep their widths while the row is only partly open and the strip is
                // clipped by the view edge.
                int middle = left + actionsLayout.getMeasuredWidth() / 2;
                c.drawRect(left, top, middle, bottom, commentPaint);
                c.drawRect(middle, top, recyclerView.getWidth(), bottom, resolvePaint);
                // draw actions
                c.save();
                // Translating the canvas lets the detached layout draw at its own origin; the
                // vertical shift centres it, for example a 40 px tall strip on a 100 px row starts
                // 30 px below the row top.
                c.translate(left, top + (item.getHeight() - actionsLayout.getMeasuredHeight()) / 2f);
                actionsLayout.draw(c);
                c.restore();
            }

            // draw connecting lines

            // find anchor for item
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(item);
            // Only the two event holder types have a mark to anchor a connector; any other row
            // type is skipped.
            View circleView = null;
            if (holder instanceof ResolvedEventHolder) {
                circleView = ((ResolvedEventHolder) holder).binding.mark;
            } else if (holder instanceof EventHolder) {
                circleView = ((EventHolder) holder).binding.eventMark;
            }
            if (circleView == null) continue;

            // find anchor for next item
            int nextItemAdapterPosition = position + 1;
            // Null when the next position is not laid out, which stops the last visible row from
            // drawing a connector.
            View nextItem = layoutManager.findViewByPosition(nextItemAdapterPosition);
            if (nextItem == null) continue;

            holder = recyclerView.getChildViewHolder(nextItem);
            View nextCircleView = null;
            if (holder instanceof ResolvedEventHolder) {
                nextCircleView = ((ResolvedEventHolder) holder).binding.mark;
            } else if (holder instanceof EventHolder) {
                nextCircleView = ((EventHolder) holder).binding.eventMark;
            }
            if (nextCircleView == null) continue;

            LogEvent event = adapter.getEvent(position);
            if (event == null) continue;
            // A resolved event draws its outgoing connector in the INFORMATION colour regardless
            // of its own type.
            EventType eventType = event.isResolved() ? EventType.INFORMATION : event.getEventType();
            int color = itemColors.get(eventType.ordinal());
            linePaint.setColor(color);

            // get next item translation
            int nextItemId = (int) recyclerView.getChildItemId(nextItem);
            int nextTranslationX = swipeOffsets.get(nextItemId, 0);

            // find anchor position
            float x1 = item.getX() + circleView.getX() + circleView.getWidth() / 2f;
            // Both x values are the horizontal centre of each mark in RecyclerView coordinates:
            // the row's x plus the mark's x within the row plus half its width.
            float x2 = nextItem.getX() + nextCircleView.getX() + nextCircleView.getWidth() / 2f;

            int y1, y2;
            // A closed row links from the bottom of its mark and a closed next row from the top of
            // its mark, so the line spans only the gap between the two marks.
            if (translationX == 0) {
                y1 = item.getTop() + circleView.getBottom();
            } else {
                // For a swiped row the line runs from the row's bottom edge, and adding the offset
                // back keeps it at the x the mark has when the row is closed, so the connector
                // does not slide with the row.
                y1 = item.getBottom();
                x1 += translationX;
            }
            if (nextTranslationX == 0) {
                y2 = nextItem.getTop() + nextCircleView.getTop();
            } else {
                y2 = nextItem.getTop();
                x2 += nextTranslationX;
            }
            c.drawLine(x1, y1, x2, y2, linePaint);
        }
    }

    public boolean isSwiping() {
        // True only while a horizontal drag that began on a swipeable row is in progress.
        return swipeListener.scrolledHorizontally;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector runs before handleUp, so onFling on ACTION_UP can clear
        // scrolledHorizontally and keep handleUp from snapping the row a second time.
        boolean result = gestureDetector.onTouchEvent(event);

        int action = event.getAction();
        // GestureDetector has no callback for the end of a drag, so release and cancel are passed
        // on here to snap the row open or closed.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            swipeListener.handleUp(event);
        }

        return result;
    }

    /**
     * Holds the per-gesture state: whether the current touch began on a swipeable row, which row
     * it hit, whether it became a horizontal drag, and which row is open with its prepared close
     * animation.
     */
    private static final class ItemSwipeGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        /**
         * Shared by every swipe animation, it copies each animated value into swipeOffsets for
         * animatedItemId and invalidates the decorations, which reruns getItemOffsets and onDraw.
         */
        private final ValueAnimator.AnimatorUpdateListener animationListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                logger.debug("onAnimationUpdate: translationX={}", value);
                swipeOffsets.put(animatedItemId, value);
                recyclerView.invalidateItemDecorations();
            }
        };
        private final SwipeCallback callback;

        private final RecyclerView recyclerView;

        private final SparseIntArray swipeOffsets;
        private final int swipeDistance;
        private final int swipeThreshold;

        /**
         * Set by the first horizontal onScroll and cleared by handleUp, onFling and onDoubleTap.
         */
        private boolean scrolledHorizontally;
        /**
         * Set by onDown when the touch lands on a row of view type 0; every later callback ignores
         * the gesture while it is false.
         */
        private boolean touchValid;

        private int touchedItemId;
        /**
         * The row most recently opened, whose closeAnimator is the one held below.
         */
        private int openItemId;
        private int animatedItemId;

        private ValueAnimator swipeAnimator;
        /**
         * Built unstarted by closeIfNeeded for openItemId and started either when another row
         * opens or after an action tap.
         */
        private ValueAnimator closeAnimator;

        public ItemSwipeGestureListener(RecyclerView recyclerView, SwipeCallback swipeCallback, SparseIntArray swipeOffsets, int swipeDistance, int swipeThreshold) {
            this.recyclerView = recyclerView;
            this.callback = swipeCallback;
            this.swipeOffsets = swipeOffsets;
            this.swipeDistance = swipeDistance;
            this.swipeThreshold = swipeThreshold;

            logger.debug("ItemSwipeGestureListener: swipeDistance={} swipeThreshold={}", swipeDistance, swipeThreshold);
        }

        /**
         * A true left argument opens the row to swipeDistance; false closes it to 0.
         */
        private void animateSwipe(final int itemId, boolean left) {
            logger.debug("animateSwipe: left={}", left);
            int leftBound = left ? swipeDistance : 0;

            int translationX = swipeOffsets.get(itemId, 0);
            // Returns with no animation when the row is already at its target, for example a
            // release when the row is already fully open.
            if (translationX == leftBound) return;

            logger.debug("animateSwipe: left={} translationX={}", left, leftBound);

            // The target is stored at once and the animator then overwrites it from the start
            // value upward, so the map holds the final value before the first frame.
            swipeOffsets.put(itemId, leftBound);

            // Only one swipe animation runs at a time; a newer swipe cancels the older one before
            // animatedItemId is switched to the new row.
            if (swipeAnimator != null) {
                swipeAnimator.cancel();
            }
            animatedItemId = itemId;
            swipeAnimator = ValueAnimator.ofInt(translationX, leftBound).setDuration(200);
            swipeAnimator.setInterpolator(new AccelerateInterpolator());
            swipeAnimator.addUpdateListener(animationListener);
            swipeAnimator.start();

            // Opening a row first closes any other open row and then prepares this row's close
            // animation.
            if (left) {
                closeIfNeeded(itemId);
            }
        }

        private void closeIfNeeded(final int itemId) {
            logger.debug("closeIfNeededOrInitClose: itemId={} closePreviousAnimator={}", itemId, closeAnimator);
            // If a different row is still partly or fully open, its prepared close animation is
            // started, so at most one row is left open by this path.
            if (openItemId != itemId) {
                int translationX = swipeOffsets.get(openItemId, 0);
                if (closeAnimator != null && translationX > 0) {
                    closeAnimator.start();
                }
            }

            openItemId = itemId;

            // The new animation always runs from the full swipeDistance to 0 for this itemId, so
            // it assumes the row will be fully open when it is started.
            closeAnimator = ValueAnimator.ofInt(swipeDistance, 0).setDuration(200);
            closeAnimator.setInterpolator(new AccelerateInterpolator());
            closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    swipeOffsets.put(itemId, value);
                    recyclerView.invalidateItemDecorations();
                }
            });
        }

        private void cancelAnimation(View view) {
            // The comparison uses touchedItemId, so a recycled row that is not the last touched
            // one keeps its animation running.
            if (swipeAnimator != null && touchedItemId == recyclerView.getChildItemId(view)) {
                logger.debug("recycle");
                swipeAnimator.removeAllUpdateListeners();
                swipeAnimator.cancel();
            }
        }

        public void handleUp(MotionEvent event) {
            if (scrolledHorizontally) {
                scrolledHorizontally = false;

                if (touchValid) {
                    int translationX = swipeOffsets.get(touchedItemId, 0);

                    // A row already fully open only needs its close animation prepared, and a row
                    // at 0 needs nothing; any other offset is snapped below.
                    if (translationX == swipeDistance) {
                        closeIfNeeded(touchedItemId);
                    } else if (translationX == 0) {
                        return;
                    }

                    logger.debug("onUp: translationX={}", translationX);
                    // With a threshold of 72 px, releasing at 100 px opens the row fully and
                    // releasing at 60 px closes it.
                    if (translationX > swipeThreshold) {
                        animateSwipe(touchedItemId, true);
                    } else {
                        animateSwipe(touchedItemId, false);
                    }
                }

            }

            touchValid = false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            logger.debug("onDoubleTap");
            // Double-tap toggles a row of view type 0: a closed row opens, and any open or partly
            // open row closes.
            View item = recyclerView.findChildViewUnder(event.getX(), event.getY());

            if (item != null) {
                int position = recyclerView.getChildAdapterPosition(item);
                if (recyclerView.getAdapter().getItemViewType(position) == 0) {
                    scrolledHorizontally = false;
                    touchedItemId = (int) recyclerView.getChildItemId(item);
                    int translationX = swipeOffsets.get(touchedItemId, 0);
                    animateSwipe(touchedItemId, translationX == 0);
                }
            }

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            logger.debug("onDoubleTapEvent");
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Consumes the confirmed single tap without acting; action taps are handled in
            // onSingleTapUp.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // A tap on the revealed strip lies right of the shifted row, so the row is looked up
            // at most swipeDistance from the right edge.
            View item = recyclerView.findChildViewUnder(Math.min(event.getX(), recyclerView.getWidth() - swipeDistance), event.getY());
            if (item == null) {
                touchValid = false;
                return false;
            }
            int position = recyclerView.getChildAdapterPosition(item);
            // Only rows of adapter view type 0 can be swiped; a touch on any other row clears
            // touchValid and is not consumed.
            if (recyclerView.getAdapter().getItemViewType(position) == 0) {
                touchedItemId = (int) recyclerView.getChildItemId(item);
                logger.debug("onDown: adapterItemId={}", touchedItemId);
                touchValid = true;
                return true;
            }
            touchValid = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (touchValid) {
                int translationX = swipeOffsets.get(touchedItemId, 0);
                // The strip occupies the x range from width minus the offset to the right edge; a
                // tap at or left of that edge is not an action tap.
                float actionsLeft = recyclerView.getWidth() - translationX;
                if (actionsLeft < event.getX()) {
                    // The left flag marks the left half of the revealed width, which is the
                    // comment side; with width 1080 and offset 216, a tap at 900 is left and a tap
                    // at 1000 is right.
                    boolean left = actionsLeft + (translationX / 2f) > event.getX();
                    callback.onItemSwiped(touchedItemId, left);

                    // After reporting the action, the row's prepared close animation slides it
                    // shut.
                    if (closeAnimator != null) {
                        closeAnimator.start();
                    }
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A drag starts counting as horizontal when the vertical step is at most 40 px and no
            // larger than the horizontal step; after that, every further step is accepted,
            // whatever its direction.
            if (touchValid) {
                // check that the user drags horizontally
                if (scrolledHorizontally || (!(Math.abs(distanceY) > 40) && !(Math.abs(distanceY) > Math.abs(distanceX)))) {
                    logger.debug("onScroll: distanceX={}", distanceX);

                    scrolledHorizontally = true;

                    int translationX = swipeOffsets.get(touchedItemId, 0);
                    // distanceX is the previous x minus the current x, so dragging left is
                    // positive and opens the row; for example, offset 100 with a step of 30 gives
                    // 130, and the result is then clamped to 0 through swipeDistance.
                    int newTranslationX = (int) (translationX + distanceX);
                    if (newTranslationX < 0) {
                        newTranslationX = 0;
                    } else if (newTranslationX > swipeDistance) {
                        newTranslationX = swipeDistance;
                    }

                    swipeOffsets.put(touchedItemId, newTranslationX);
                    // Invalidating the decorations makes the layout reapply getItemOffsets and
                    // redraw the strip at the new offset.
                    recyclerView.invalidateItemDecorations();

                    return true;
                }
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (touchValid) {
                // if swiping horizontally - animate swipe else ignore
                // check if user drags vertically
                float velocity = Math.abs(velocityX);
                // Flings that are mostly vertical or slower than 100 px/s in x are left to the
                // list and to handleUp.
                if (Math.abs(velocityY) > velocity || velocity < 100f) {
                    return false;
                }

                // Clearing the flag makes the handleUp that follows on the same ACTION_UP skip its
                // threshold snap, since the fling has already chosen the direction.
                scrolledHorizontally = false;

                // A negative x velocity is a fling to the left, which opens the row; a fling to
                // the right closes it.
                boolean flingToLeft = velocityX < 0;
                logger.debug("onFling: velocityX={} flingToLeft={}", velocityX, flingToLeft);

                animateSwipe(touchedItemId, flingToLeft);

                return true;
            }

            return false;
        }

    }

    /**
     * Receives the stable item id of the tapped row; left is true for the comment half of the
     * strip and false for the resolve half.
     */
    public interface SwipeCallback {
        void onItemSwiped(int adapterItemId, boolean left);
    }

}
