/*
 * Shows an image button that swaps its off image for its on image while pressed, and turns each
 * press into a click on the image's parent view. initViews creates one touch listener per view and
 * gives it the image view. Each update gives the listener the current model and shows the off
 * image. The listener feeds touches to a GestureDetector and uses a Handler message to switch back
 * to the off image after a delay. clearViews detaches the listener and releases it, which cancels
 * any pending message.
 */
package cc.zenbefen.dashboard.widget.reporting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.image.ImageWidgetView;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.LinkImageButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class LinkImageButtonWidget extends WidgetBase {

    private ImageWidgetView imageView;
    private LinkImageTouchListener touchListener;

    public LinkImageButtonWidget() {
        super(LayoutIds.control_link_image_button);
    }

    @Override
    public void setClickListener(@NonNull View rootView, @NonNull Widget widget, View.OnClickListener onClickListener) {
        super.setClickListener(rootView, widget, onClickListener);
    }

    @Override
    public void updateEnabledAndAlignment(View rootView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(rootView, project, widget);
        updateTitle(rootView, widget);

        LinkImageButton button = (LinkImageButton) widget;
        touchListener.setButton(button);
        // Every update shows the off image, so a rebind always starts from the released look.
        imageView.setImageUrl(button.getOffImageUrl(), button.getScaling());
    }

    @Override
    protected void applyWidgetTheme(@NonNull Context context, @NonNull View view,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, Widget widget) {
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews(@NonNull Context context, @NonNull View rootView, @NonNull Project project, @NonNull Widget widget) {
        final ImageWidgetView imageView = rootView.findViewById(ViewIds.image);
        // All touches go to this listener; the parent view's click comes from updateImage rather
        // than from the image view's own click handling.
        imageView.setOnTouchListener(touchListener = new LinkImageTouchListener(context));
        touchListener.setImageView(imageView);
        this.imageView = imageView;
    }

    @Override
    protected void clearViews(View view) {
        imageView.setOnTouchListener(null);
        imageView.reset();
        imageView = null;

        // Releasing cancels pending revert messages and drops the listener's references, so a
        // delayed message cannot reach a cleared view.
        touchListener.release();
    }

    private static final class LinkImageTouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener {

        private static final int RELEASE_MESSAGE_ID = 100;
        /**
         * A held press reverts to the off image after 2000 ms; a quick tap reverts after 50 ms.
         */
        private static final long SHOW_PRESS_RELEASE_DELAY = 2000L;
        private static final long TAP_RELEASE_DELAY = 50L;

        @NonNull
        private final GestureDetector gestureDetector;

        private ImageWidgetView imageView;
        private LinkImageButton button;
        private boolean pressed = false;

        /**
         * Runs on the looper of the thread that builds the listener. Only RELEASE_MESSAGE_ID is
         * handled, by showing the off image; any other message returns false.
         */
        private final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == RELEASE_MESSAGE_ID) {
                    updateImage(false);
                    return true;
                }
                return false;
            }
        });

        LinkImageTouchListener(@NonNull Context context) {
            gestureDetector = new GestureDetector(context, this);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, @NonNull MotionEvent motionEvent) {
            // The detector's return value decides whether the view keeps receiving the rest of the
            // gesture.
            return gestureDetector.onTouchEvent(motionEvent);
        }

        /**
         * With true, shows the on image and clicks the parent; with false, only shows the off
         * image. After release the null view makes this a no-op. A missing model skips the image
         * change, but true still clicks.
         */
        private void updateImage(boolean isActive) {
            if (imageView != null) {
                if (button != null) {
                    imageView.setImageUrl(isActive ? button.getOnImageUrl() : button.getOffImageUrl(), button.getScaling());
                }
                if (isActive) {
                    // active state emulates a click on the parent view
                    ((View) imageView.getParent()).performClick();
                }
            }
        }

        void release() {
            handler.removeCallbacksAndMessages(null);
            imageView = null;
            button = null;
        }

        void setButton(@NonNull LinkImageButton button) {
            this.button = button;
        }

        void setImageView(@NonNull ImageWidgetView imageView) {
            this.imageView = imageView;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true here makes the down event count as handled, so the later events of
            // the same gesture reach onShowPress and onSingleTapUp.
            pressed = false;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            // On a held press the detector calls this before the finger lifts. The on image and
            // the click happen now, and the revert is scheduled for 2000 ms unless the lift comes
            // first.
            pressed = true;

            if (button != null) {
                updateImage(true);

                handler.removeCallbacksAndMessages(null);
                handler.sendMessageDelayed(handler.obtainMessage(RELEASE_MESSAGE_ID), SHOW_PRESS_RELEASE_DELAY);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (button != null) {
                // For a quick tap no show-press was seen, so the on image and the click happen now
                // and the off image returns after 50 ms. For a held press being released, the
                // pending 2000 ms revert is cancelled and the off image is shown at once with no
                // second click, so each press clicks once.
                if (!pressed) {
                    updateImage(true);

                    handler.removeCallbacksAndMessages(null);
                    handler.sendMessageDelayed(handler.obtainMessage(RELEASE_MESSAGE_ID), TAP_RELEASE_DELAY);
                } else {
                    handler.removeCallbacksAndMessages(null);

                    updateImage(false);
                }
            }
            return true;
        }

        /**
         * Scrolls and flings are not consumed.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        /**
         * After a long press the detector sends no single-tap-up, so the on image stays until the
         * 2000 ms message switches it back.
         */
        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

    }

}
