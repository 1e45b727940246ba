/*
 * Shows a link button's off-state text and colours as a single centred line. An empty or null text
 * falls back to the link button's default title.
 */
package cc.zenbefen.dashboard.views.linkbutton;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.other.LinkButton;

/**
 * Face of a link button: the off state's text (or the default title) in its colours.
 */
public class LinkButtonStateView extends ThemedTextView {

    public LinkButtonStateView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
    }

    /**
     * Always reads the off state, whatever state the button is in. The button and its off state
     * must not be null.
     */
    public void setLinkButton(LinkButton button) {
        StyledButton.ButtonState state = button.getOffButtonState();
        String text = state.getText();
        setText(TextUtils.isEmpty(text) ? LinkButton.DEFAULT_TITLE : text);
        setTextColor(state.getTextColor());
        setBackgroundColor(state.getBackgroundColor());
    }
}
