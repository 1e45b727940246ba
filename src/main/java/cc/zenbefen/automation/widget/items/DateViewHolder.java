/*
 * Automation list card that adds the next and latest trigger times and a switch that turns the
 * automation on or off. bind writes the date text and sets the switch without firing its listener.
 * The static look is a tinted title and half-faded description for inactive cards, and none for
 * active ones. A user toggle is forwarded to switchListener and then animates the title background
 * and description alpha between these two looks. The running animation is kept in animatorSet and
 * cancelled on the next toggle or when the card is cleared, so a recycled card does not carry over
 * an old animation.
 */
package cc.zenbefen.automation.widget.items;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import cc.zenbefen.widget.block.HitAreaExpander;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.switcher.SmallSwitchButton;

import app.resources.StringRes;
import app.resources.ViewIds;

import com.zenbefen.android.model.automation.AutomationListEntry;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.DateFormatUtils;
import com.zenbefen.android.util.DateTimeUtils;
import com.zenbefen.android.util.OSUtil;

import java.time.ZoneId;

import java.util.regex.Pattern;

class DateViewHolder extends AutomationCardHolder implements SmallSwitchButton.OnSmallCheckedChangeListener {

    /**
     * Created once on the first toggle and reused by every later colour animator; it writes each
     * animated colour into the title background.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener;

    private SmallSwitchButton enabledSwitch;
    private ThemedTextView dateText;

    private SmallSwitchButton.OnSmallCheckedChangeListener switchListener;

    /**
     * Replaced by the theme colour in the constructor's applyTheme call. It is used both for the
     * inactive card's title and as one end of the toggle animation.
     */
    private int offColor = 0xFF444444;

    private ValueAnimator colorAnimator;
    private AnimatorSet animatorSet;

    DateViewHolder(View view) {
        super(view);

        dateText = view.findViewById(ViewIds.automation_date);
        enabledSwitch = view.findViewById(ViewIds.automation_enabled);
        // HitAreaExpander is given the switch, the card and a 12dp size in pixels, and is run
        // again on every layout change of the card.
        view.addOnLayoutChangeListener(new HitAreaExpander(enabledSwitch, view, OSUtil.dpToPx(12F, view.getContext())));
        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Cancels the running set and drops both references so the next toggle builds new animators;
     * it does nothing when no animation is running.
     */
    private void cancelAnimations() {
        if (animatorSet != null) {
            animatorSet.cancel();
            if (colorAnimator != null) {
                colorAnimator.removeAllListeners();
                colorAnimator = null;
            }
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    @Override
    void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);
        dateText.applyThemedStyleByName(appTheme, appTheme.widgetSettings.body.getLabelTextStyle());
        enabledSwitch.onThemeChanged(appTheme);

        // Recomputed for each theme, so later binds and toggles use the new colour.
        offColor = appTheme.getDarkColor(0.75f);
    }

    @Override
    void clearImage() {
        super.clearImage();
        // A cleared card stops any toggle animation still running on it.
        cancelAnimations();
    }

    @Override
    void bind(AutomationListEntry entry, Pattern searchPattern) {
        super.bind(entry, searchPattern);
        StringBuilder stringBuilder = new StringBuilder();
        // Both times give two lines, next then latest. Either time alone gives one line, and
        // neither gives the not-triggered prompt. Times are formatted in the device's default time
        // zone.
        if (entry.getNextTriggeredAt() != null) {
            stringBuilder.append(
                    DateFormatUtils.INSTANCE.formatRelativeDateWrapped(dateText.getContext(),
                            StringRes.format_report_subtitle_next,
                            StringRes.automation_datetime_format,
                            DateTimeUtils.toLocalDateTime(entry.getNextTriggeredAt()),
                            ZoneId.systemDefault()
                            )
            );
        }

        if (entry.getLastTriggeredAt() != null) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append('\n');
            }
            stringBuilder.append(
                    DateFormatUtils.INSTANCE.formatRelativeDateWrapped(dateText.getContext(),
                            StringRes.automation_latest_format,
                            StringRes.automation_datetime_format,
                            DateTimeUtils.toLocalDateTime(entry.getLastTriggeredAt()),
                            ZoneId.systemDefault()
                    )
            );
        } else {
            if (stringBuilder.length() == 0) {
                stringBuilder.append(dateText.getResources().getString(StringRes.automation_prompt_not_triggered));
            }
        }
        dateText.setText(stringBuilder.toString());

        // The listener is detached while the state is set in code, so a rebind neither animates
        // nor notifies switchListener; it is reattached afterwards.
        enabledSwitch.setOnCheckedChangeListener(null);
        if (entry.isActive()) {
            title.setBackground(null);
            enabledSwitch.setChecked(true);
            description.setAlpha(1f);
        } else {
            title.setBackgroundColor(offColor);
            enabledSwitch.setChecked(false);
            description.setAlpha(0.5f);
        }
        enabledSwitch.setOnCheckedChangeListener(this);
    }

    public void setSwitchListener(SmallSwitchButton.OnSmallCheckedChangeListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public void onCheckedChanged(SmallSwitchButton button, boolean checked) {
        // Stops a previous toggle's animators so two animations do not write the title background
        // at once.
        cancelAnimations();

        if (switchListener != null) {
            switchListener.onCheckedChanged(button, checked);
        }

        // Turning on fades the title from offColor to 0 (transparent), and turning off goes the
        // other way, ending in the same state bind sets.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), checked ? offColor : 0,
                checked ? 0 : offColor);
        if (updateListener == null) {
            updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    title.setBackgroundColor((int) animation.getAnimatedValue());
                }
            };
        }
        colorAnimator.addUpdateListener(updateListener);

        // The description fades between 0.5 and 1, matching the alpha values bind uses for
        // inactive and active cards.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(description, "alpha",
                checked ? 0.5f : 1f, checked ? 1f : 0.5f);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(colorAnimator, alphaAnimator);
        // Both animators share the platform's short animation duration.
        animatorSet.setDuration(button.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animatorSet.start();
    }
}
