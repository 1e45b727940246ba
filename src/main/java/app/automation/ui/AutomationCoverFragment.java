/*
 * Shows an automation's cover image and name, and passes cover clicks to the hosting activity.
 * onViewCreated finds the views and wires a debounced click listener. It then picks the automation
 * from saved state, from arguments, or from a new default, and binds it. The same "automation" key
 * is used for saving and restoring, and onPause cancels any pending image load for the cover.
 */
package app.automation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.resources.ArrayIds;
import app.resources.StringRes;
import app.resources.ViewIds;

import cc.zenbefen.automation.widget.CoverImageCardView;
import cc.zenbefen.ui.fragment.ServerActionFragment;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.themes.AppTheme;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class AutomationCoverFragment extends ServerActionFragment {

    /**
     * Package-private and read by the click listener, so a click always reports the automation
     * that is bound at that moment.
     */
    @SuppressWarnings("WeakerAccess")
    Automation automation;

    private ImageView coverImage;
    private ThemedTextView titleView;

    @Override
    protected void applyThemeExtras(View rootView, AppTheme theme) {
        super.applyThemeExtras(rootView, theme);

        titleView.applyTextStyle(theme, theme.devices.getNameTextStyle());
        titleView.setTextColor(theme.getLightColor());
    }

    public Automation getAutomation() {
        return automation;
    }

    /**
     * Shows the cover image and name of the given automation.
     *
     * @param automation Automation to bind
     */
    public void bindAutomation(Automation automation) {
        this.automation = automation;

        if (TextUtils.isEmpty(automation.getIcon())) {
            // Clearing the image and cancelling the request stops an earlier pending load from
            // filling the view with another automation's icon.
            coverImage.setImageBitmap(null);
            Picasso.get().cancelRequest(coverImage);
        } else {
            RequestCreator picassoCreator = Picasso.get().load(automation.getIcon());
            // fit scales the image to the view's bounds, so Picasso waits for the view to be
            // measured before loading.
            picassoCreator.fit();
            picassoCreator.into(coverImage);
        }

        // An empty name falls back to the prompt string.
        titleView.setText(TextUtils.isEmpty(automation.getName())
                ? getString(StringRes.prompt_automation) : automation.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Picasso.get().cancelRequest(coverImage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("automation", automation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CoverImageCardView coverView = view.findViewById(ViewIds.automation_cover);
        coverImage = coverView.findViewById(ViewIds.automation_image);
        titleView = coverView.findViewById(ViewIds.automation_title);

        coverView.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                // ignore repeated clicks within 500 ms
                if (System.currentTimeMillis() < lastClickTime) {
                    return;
                }
                lastClickTime = System.currentTimeMillis() + 500;

                // If the activity does not implement CoverClickListener, the click is silently
                // ignored.
                if (getActivity() instanceof CoverClickListener) {
                    ((CoverClickListener) getActivity()).onCoverClicked(automation);
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);

        // Saved state wins; arguments are read when there is no saved automation.
        Bundle bundle = savedInstanceState;
        if (bundle == null || bundle.getParcelable("automation") == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            automation = bundle.getParcelable("automation");
        }
        // With neither saved state nor arguments, a new automation is created with the first entry
        // of the automation_images array as its icon.
        if (automation == null) {
            automation = Automation.createNew(getResources().getStringArray(ArrayIds.automation_images)[0]);
        }

        bindAutomation(automation);
    }

    public interface CoverClickListener {
        void onCoverClicked(Automation automation);
    }
}
