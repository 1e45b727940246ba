/*
 * Button that dims to 60 percent alpha while pressed and returns to full opacity on release. It
 * keeps its own copy of the click listener so that getOnClickListener can return it.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

public class OffsetImageButton extends PressableButton {

    protected OnClickListener onClickListener;
    protected int offset;

    public OffsetImageButton(Context context) {
        super(context);
    }

    public OffsetImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPressed() {
        super.onPressed();
        setAlpha(0.6f);
    }

    @Override
    protected void onReleased() {
        super.onReleased();
        setAlpha(1f);
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The super call installs the listener on the view, and the field only mirrors it for the
        // getter.
        super.setOnClickListener(onClickListener);
        this.onClickListener = onClickListener;
    }
}
