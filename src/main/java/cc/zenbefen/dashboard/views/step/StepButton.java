/*
 * Turns a held press into repeated clicks. onPressed resets the counters and posts repeater after
 * 200 ms. Each run calls onClickListener, counts itself, picks the next delay and reposts itself
 * until onReleased removes it. Once a repeat has fired, performClick and callOnClick return true
 * without dispatching, so the release adds no extra click. The flag clears only on the next press.
 */
package cc.zenbefen.dashboard.views.step;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import cc.zenbefen.widget.OffsetImageButton;

public class StepButton extends OffsetImageButton {

    private Handler handler;

    private boolean repeating = false;
    private int repeatCount = 0;
    private int repeatDelay = 200;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            repeating = true;
            if (onClickListener != null) {
                onClickListener.onClick(StepButton.this);
            }

            repeatCount++;

            // After the 11th run the gap drops from 200 to 150 ms, and after the 21st run to 100
            // ms.
            if (repeatCount > 20) {
                repeatDelay = 100;
            } else if (repeatCount > 10) {
                repeatDelay = 150;
            }

            handler.postDelayed(repeater, repeatDelay);
        }
    };

    public StepButton(Context context) {
        super(context);
        initHandler();
    }

    public StepButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    private void initHandler() {
        handler = new Handler();
    }

    @Override
    protected void onPressed() {
        super.onPressed();

        repeating = false;
        repeatCount = 0;
        repeatDelay = 200;
        // A tap released within 200 ms never repeats and gets a normal click.
        handler.postDelayed(repeater, 200);
    }

    @Override
    protected void onReleased() {
        super.onReleased();

        handler.removeCallbacks(repeater);
    }

    @Override
    public boolean performClick() {
        if (repeating) {
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean callOnClick() {
        if (repeating) {
            return true;
        }
        return super.callOnClick();
    }
}
