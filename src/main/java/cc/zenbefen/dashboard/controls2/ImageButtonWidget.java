/*
 * Shows an image button whose picture follows its on or off state and turns touches into value
 * writes. initViews creates an ImageButtonTouchHandler, installs it as the image's touch listener
 * and hands it the view. setCallback and updateEnabledAndAlignment give the handler the action
 * sender, button, project id and position, and updateEnabledAndAlignment also loads the image for
 * the current value. The handler feeds touches to a GestureDetector: in push mode a press sets the
 * high value and a delayed message sets it back to low, otherwise a press or tap flips the value.
 * clearViews detaches the handler and releases its state and pending messages.
 */
package cc.zenbefen.dashboard.controls2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.image.ImageWidgetView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.ImageButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

public class ImageButtonWidget extends WidgetBase {

    private ImageButtonTouchHandler touchHandler;
    private ImageWidgetView imageView;

    public ImageButtonWidget() {
        super(LayoutIds.control_image_button);
    }

    @Override
    public void setCallback(View view, WidgetActionListener actionListener) {
        super.setCallback(view, actionListener);
        touchHandler.setActionSender(actionListener);
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);
        updateTitle(view, widget);

        ImageButton button = (ImageButton) widget;

        touchHandler.setButton(button);
        touchHandler.setDeviceId(project.getId());
        touchHandler.setTargetId(getPosition());

        // The on image shows when the value is high and the off image otherwise, each drawn with
        // the button's scaling.
        String url = button.isValueHigh() ? button.getOnImageUrl() : button.getOffImageUrl();
        imageView.setImageUrl(url, button.getScaling());
    }

    @Override
    protected void applyWidgetTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        //no op
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews(Context context, View view, Project project, Widget widget) {
        imageView = view.findViewById(ViewIds.image);

        touchHandler = new ImageButtonTouchHandler(context);
        imageView.setOnTouchListener(touchHandler);
        touchHandler.setImageView(imageView);
    }

    @Override
    protected void clearViews(View view) {
        imageView.setOnTouchListener(null);
        imageView.reset();
        imageView = null;
        touchHandler.release();
    }

    private static final class ImageButtonTouchHandler implements View.OnTouchListener, GestureDetector.OnGestureListener {

        private final GestureDetector gestureDetector;
        /**
         * Message 100 is the delayed release used in push mode, and it resets the button to its
         * low value; other messages are left unhandled.
         */
        private final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    applyValue(false);
                    return true;
                }
                return false;
            }
        });
        /**
         * Set once show-press has already acted on the touch, so the following tap-up does not act
         * again.
         */
        private boolean pressed = false;
        private WidgetActionListener actionSender;
        private int deviceId;
        private int targetId;
        private ImageButton button;
        private ImageWidgetView imageView;

        ImageButtonTouchHandler(Context context) {
            gestureDetector = new GestureDetector(context, this);
        }

        /**
         * Sets the model to high or low, swaps the image to match and sends the write. Unlike the
         * other button controls, sending also requires a non-empty target.
         */
        private void applyValue(boolean value) {
            if (button != null) {
                float val = value ? button.getHigh() : button.getLow();
                button.setValue(val);
                if (imageView != null) {
                    String url = value ? button.getOnImageUrl() : button.getOffImageUrl();
                    imageView.setImageUrl(url, button.getScaling());
                }
                if (button.isPinNotEmpty() && button.isTargetNotEmpty() && actionSender != null) {
                    // -1 sends a single-widget write; any other target sends a group write.
                    if (targetId == -1) {
                        actionSender.onServerAction(WriteValueAction.obtain(button, deviceId));
                    } else {
                        actionSender.onServerAction(WriteGroupValueAction.obtain(deviceId, targetId, button));
                    }
                }
            }
        }

        /**
         * Clearing all messages cancels a pending push-mode release, so nothing touches the button
         * after the widget is cleared.
         */
        void release() {
            handler.removeCallbacksAndMessages(null);
            imageView = null;
            button = null;
            actionSender = null;
        }

        public void setTargetId(int targetId) {
            this.targetId = targetId;
        }

        void setButton(ImageButton button) {
            this.button = button;
        }

        void setImageView(ImageWidgetView imageView) {
            this.imageView = imageView;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        void setActionSender(WidgetActionListener actionSender) {
            this.actionSender = actionSender;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Each new touch resets the flag, and returning true keeps the detector tracking the
            // gesture so show-press and tap-up are delivered.
            pressed = false;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            //we can come here on down, but still no up so no single tap.
            //here we are marking that we are pressed to not fire another event
            pressed = true;
            if (button != null) {
                if (button.isPushMode()) {
                    applyValue(true);
                    handler.removeCallbacksAndMessages(null);
                    // A push-mode press that reaches show-press goes high at once and falls back
                    // to low after 2000 ms, unless the tap-up comes first and releases it.
                    handler.sendMessageDelayed(handler.obtainMessage(100), 2000);
                } else {
                    // In toggle mode the press itself flips the value, and the pressed flag stops
                    // onSingleTapUp from flipping it back.
                    applyValue(!button.isValueHigh());
                }
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (button != null) {
                if (button.isPushMode()) {
                    // A quick tap that never reached show-press goes high and drops back to low 50
                    // ms later, so even a short tap sends a high value followed by a low one.
                    if (!pressed) {
                        applyValue(true);
                        handler.removeCallbacksAndMessages(null);
                        handler.sendMessageDelayed(handler.obtainMessage(100), 50);
                    } else {
                        //the event was already fired on press, so turn it off now
                        handler.removeCallbacksAndMessages(null);
                        applyValue(false);
                    }
                } else if (!pressed) {
                    applyValue(!button.isValueHigh());
                }
            }
            return true;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch goes through the gesture detector, and its result tells the view whether
            // the event was consumed.
            return gestureDetector.onTouchEvent(event);
        }
    }

}
