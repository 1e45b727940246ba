/*
 * Screen for editing one device data stream's alias, started with the device id, the stream id and
 * an alias label passed as extras under fixed keys. onCreate reads these from the saved state or
 * the intent, finishes at once if there is no label, and sets up a required text field that
 * accepts only letters, digits and spaces. Pressing back sends the alias to the server when the
 * field is valid, returns the ids and the label as the result and closes. onPause sends the same
 * action unless saveAndFinish has already run, and shows an ad.
 */
package cc.zenbefen.device.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.zenbefen.android.model.additional.AliasNameAndLabel;
import com.zenbefen.android.model.protocol.action.device.SetDeviceDataStreamAliasAction;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.startapp.sdk.adsbase.StartAppAd;

import app.device.res.AnimIds;
import app.resources2.Dimens;
import com.zenbefen.android.ResourceIds;
import app.ui.binding.DatastreamAliasEditBinding;
import cc.zenbefen.ui.activity.AbstractActivity;

/**
 * Activity for editing the alias of a device data stream
 *
 */
public class DeviceDataStreamAliasEditActivity extends AbstractActivity {

    private DatastreamAliasEditBinding binding;

    private AliasNameAndLabel aliasLabel;
    private int dataStreamId;
    private int deviceId;

    /**
     * Set by saveAndFinish so that the onPause that follows finish does not send the alias a
     * second time.
     */
    private boolean saved = false;

    /**
     * The extra keys here must match the keys read in onCreate and written in onSaveInstanceState.
     */
    public static Intent createIntent(Context context, int deviceId, int dataStreamId, AliasNameAndLabel aliasLabel) {
        Intent intent = new Intent(context, DeviceDataStreamAliasEditActivity.class);
        intent.putExtra("aliasLabel", aliasLabel);
        intent.putExtra("dataStreamId", dataStreamId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    @Override
    protected void onThemeApplied(AppTheme newTheme) {
        super.onThemeApplied(newTheme);

        ProvisioningStyle style = newTheme.provisioning;

        binding.icon.setTextColor(newTheme.parseColor(style.getIconColor()));
        binding.title.applyTextStyle(newTheme, newTheme.getTextStyle(style.getDeviceSetupScreenStyle().getTitleTextStyle()));
        binding.description.applyTextStyle(newTheme,
                newTheme.getTextStyle(style.getDeviceSetupScreenStyle().getMessageTextStyle()));
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    public void onBackPressed() {
        // Back has no discard path; it always goes through the save and finish flow.
        saveAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DatastreamAliasEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setCloseNavigation();

        if (savedInstanceState == null) {
            // On first creation the intent extras stand in for the saved state, since both use the
            // same keys.
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState != null) {
            dataStreamId = savedInstanceState.getInt("dataStreamId");
            deviceId = savedInstanceState.getInt("deviceId");
            aliasLabel = savedInstanceState.getParcelable("aliasLabel");
        }

        if (aliasLabel == null) {
            // Without a label there is nothing to show or edit, so the screen closes.
            finish();
            return;
        }

        // The formatted name is used both as the title and inside the empty-field error.
        String pinName = getString(ResourceIds.format_alias_name, aliasLabel.label);

        binding.edit.setEmptyError(getString(ResourceIds.error_generic_empty, pinName));
        binding.edit.setRequired(true);

        // The character filter runs before the length limit, whose maximum comes from an integer
        // resource.
        binding.edit.getEditText().setFilters(new InputFilter[]{
                new LetterOrDigitFilter(),
                new InputFilter.LengthFilter(getResources().getInteger(Dimens.name_symbols_limit)),
        });

        binding.edit.setText(aliasLabel.alias);

        binding.title.setText(pinName);
    }

    private void saveAndFinish() {
        // Sends only when validate returns null; otherwise the result still carries the alias as
        // it was before.
        if (binding.edit.validate() == null) {
            aliasLabel.alias = binding.edit.getText();
            sendServerAction(new SetDeviceDataStreamAliasAction(deviceId, dataStreamId, aliasLabel.alias));
        }

        saved = true;

        Intent intent = new Intent();
        intent.putExtra("dataStreamId", dataStreamId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("aliasLabel", aliasLabel);

        setResult(Activity.RESULT_OK, intent);
        finish();

        // Called after finish to use the slide animations for leaving this screen.
        overridePendingTransition(AnimIds.slide_from_left, AnimIds.slide_to_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StartAppAd.showAd(DeviceDataStreamAliasEditActivity.this);

        // Covers leaving the screen by other means than back, such as switching apps, by sending a
        // valid alias then.
        if (!saved) {
            if (binding.edit.validate() == null) {
                aliasLabel.alias = binding.edit.getText();
                sendServerAction(new SetDeviceDataStreamAliasAction(deviceId, dataStreamId, aliasLabel.alias));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("dataStreamId", dataStreamId);
        outState.putInt("deviceId", deviceId);
        outState.putParcelable("aliasLabel", aliasLabel);
    }

    /**
     * Keeps letters, digits and space characters and drops the rest; typing "ab-c" inserts "abc".
     */
    private final static class LetterOrDigitFilter implements InputFilter {
        private boolean isAllowedChar(char c) {
            return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder(end - start);
            // Stays true only if no character was dropped; returning null then tells the framework
            // to accept the input unchanged.
            boolean modified = true;

            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isAllowedChar(c)) {
                    sb.append(c);
                } else {
                    modified = false;
                }
            }

            if (modified) {
                return null;
            } else if (source instanceof Spanned) {
                // When the input is styled text, its spans are copied onto the filtered text
                // before it is returned.
                SpannableString ss = new SpannableString(sb);
                TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, ss, 0);
                return ss;
            } else {
                return sb;
            }
        }
    }

}
