/*
 * Runs a step-by-step device setup wizard with a start screen, one screen per visible meta field
 * of a device, then review, thanks and exit screens. Each screen is a fragment swapped into a
 * single container. The step number in currentStep is shared state read by getStepFragment,
 * updateStepUi, moveToNextStep and onBackPressed, with metaFieldsSteps marking where the field
 * screens end. Field values go to the server as the user advances, and server responses refresh
 * the field list and per-field errors. A sliding panel lists saved templates for the device's
 * product that can fill all fields at once, and a review variant, chosen by the intent action,
 * opens directly on the review screen.
 */
package cc.zenbefen.provisioning.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import app.ui.widgets.SpacingItemDecoration;
import cc.zenbefen.metafields.activity.DeviceMetaFieldEditActivity;
import cc.zenbefen.provisioning.utils.MetaTemplateStore;
import cc.zenbefen.provisioning.widget.review.ReviewAdapter;
import cc.zenbefen.ui.activity.AbstractActivity;
import cc.zenbefen.ui.fragment.ConfirmDialogFragment;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.MetaFieldProcessor;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.GetDeviceAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.model.protocol.response.device.DeviceResponse;
import com.zenbefen.android.model.protocol.response.device.UpdateDeviceMetaFieldResponse;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.startapp.sdk.adsbase.StartAppAd;

import app.logging.LogHelper;
import app.ui.metafield2.MetaFieldClickListener;
import app.device.metafield.ui.BaseMetaFieldFragment;
import app.device.metafield.ui.TextMetaFieldView;
import app.core.provisioning.AnimIds;
import app.core.provisioning.DimenIds;
import app.provisioning.LayoutIds;
import app.provisioning.ProvisioningStrings;
import app.provisioning.ViewIds;
import app.provisioning.setup.DeviceSetupEndFragment;
import app.provisioning.setup.DeviceSetupExitFragment;
import app.provisioning.setup.DeviceSetupReviewFragment;
import app.provisioning.setup.DeviceSetupStartFragment;
import app.provisioning.setup.ReviewHost;

import java.util.List;

import org.slf4j.Logger;

/**
 * Result codes set here: RESULT_CANCELED when exit is confirmed or the first review screen is left
 * by back, and RESULT_OK after the last step or on back from the thanks or exit screen.
 * onAddDevice returns 3, with the device id and, if known, the product id, or 2. Code 4 means the
 * device is no longer in the user profile.
 */
public class DeviceSetupActivity extends AbstractActivity implements
        MetaFieldClickListener,
        DeviceSetupExitFragment.OnAddDeviceListener,
        ReviewHost,
        ConfirmDialogFragment.PositiveListener {

    private final Logger logger = LogHelper.getProvider().getLogger("DeviceSetup");

    /**
     * Both ids stay -1 until onCreate reads them from saved state or intent extras.
     */
    private int projectId = -1;
    private int deviceId = -1;

    /**
     * Step numbering with N = metaFieldsSteps: 0 start, 1..N field screens, N+1 review, N+2
     * thanks, N+3 exit. For example, with three fields review is 4 and exit is 6.
     */
    private int currentStep = 0;
    /**
     * Number of visible meta fields, also used as the progress bar maximum and the counter total.
     * While it is zero, onResumeFragments asks the server for the device again.
     */
    private int metaFieldsCount = 0;
    /**
     * Number of field screens in the wizard. It equals metaFieldsCount normally but stays 0 in
     * review mode, so step 1 is the review screen.
     */
    private int metaFieldsSteps = 0;
    private boolean isReview = false;
    /**
     * Set when a template was picked on the start screen, which jumps straight to review. Back
     * from review then returns to step 0 instead of the last field screen.
     */
    private boolean templateSelected = false;

    private MetaTemplateStore.MetaTemplate[] templates;
    private List<MetaField> metaFields = null;
    /**
     * Server error messages held in parallel with metaFields, so its length is kept equal to the
     * field count.
     */
    private String[] errors = new String[0];

    private Fragment currentFragment;
    /**
     * Set by the review fragment through setFieldsCallback to receive fields chosen from a
     * template, and cleared on each step change.
     */
    private FieldsCallback fieldsCallback;
    private BaseMetaFieldFragment.Listener emptyListener;

    private View stepsLayout;
    private ThemedTextView stepsCounter;
    private ProgressBar stepsProgress;

    /**
     * Obtained from the action button in onCreate and switched by keyboard visibility.
     */
    private ThemedButton.MarginController marginController;

    private ThemedButton actionButton;
    private SlidingUpPanelLayout slidingLayout;
    private ImageView dragView;
    private LinearLayout dragLayout;

    /**
     * Both runnables are created lazily and kept, so every post reuses one instance. The handler
     * runs them on the thread that created it in onCreate.
     */
    private Runnable hidePanelRunnable;
    private Runnable moveToNextStepRunnable;
    private Handler handler;

    /**
     * onCreate checks this custom action to enter review mode, and reads the extras back under the
     * same keys.
     */
    public static Intent createReviewIntent(Context context, int projectId, int deviceId) {
        Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.setAction("cc.zenbefen.appexport.SETUP_REVIEW");
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    /**
     * With no action set, the activity runs the full wizard from the start screen.
     */
    public static Intent createIntent(Context context, int projectId, int deviceId) {
        Intent intent = new Intent(context, DeviceSetupActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }

    /**
     * Builds a new fragment for a step number. Any step from 1 to metaFieldsSteps is a field
     * screen, so step 1 shows the first visible field.
     */
    private Fragment getStepFragment(int step) {
        logger.debug("getStepFragment: step={}", step);

        // Step 0 is the start screen, then one step per meta field, then review, end and exit screens
        if (step == 0) {
            // The start screen offers templates only outside review mode, and only when some are
            // stored for the product.
            return DeviceSetupStartFragment.newInstance(projectId, deviceId, templates != null
                    && !isReview && templates.length > 0);
        } else if (step == metaFieldsSteps + 1) {
            return DeviceSetupReviewFragment.newInstance(projectId, deviceId,
                    templates != null && templates.length > 0, errors);
        } else if (step == metaFieldsSteps + 2) {
            return DeviceSetupEndFragment.newInstance(projectId, deviceId);
        } else if (step == metaFieldsSteps + 3) {
            return new DeviceSetupExitFragment();
        }

        // Relies on metaFields being loaded. The index is step - 1 because step 0 is the start
        // screen.
        MetaField field = metaFields.get(step - 1);
        BaseMetaFieldFragment fragment = BaseMetaFieldFragment.createView(projectId, deviceId, field);
        // Mandatory fields get a listener that ignores its events. Validation of mandatory
        // fields happens on the review step instead.
        if (field.isMandatory()) {
            fragment.setListener(getEmptyListener());
        }
        return fragment;
    }

    private void hidePanel() {
        slidingLayout.setPanelState(PanelState.HIDDEN);
    }

    private void showExitConfirm() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("confirm_close");

        // An earlier confirmation with the same tag is removed in this transaction, so repeated
        // back-navigation taps leave just one dialog on screen.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment != null) {
            ft.remove(fragment);
        }

        // This tag comes back in onPositive, which is how the exit confirmation is told apart from
        // other dialogs.
        ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.createWithMessage(
                "confirm_close",
                getString(ProvisioningStrings.alert_confirm_profiling_exit)
        );

        dialogFragment.show(ft, "confirm_close");
    }

    /**
     * Sets the title, button text and steps bar for currentStep. It runs on every back stack
     * change and once at the end of onCreate.
     */
    private void updateStepUi() {
        AppTheme appTheme = getCurrentTheme();

        float toolbarElevation = getCurrentTheme().getShadowStyle(appTheme.header.getShadow()).getElevation(getBaseContext());

        // Field screens show the steps bar and move the header shadow from the toolbar onto the
        // bar. Other screens hide the bar and give the shadow back to the toolbar.
        if (currentStep > 0 && currentStep <= metaFieldsSteps) {
            stepsLayout.setVisibility(View.VISIBLE);

            ViewCompat.setElevation(stepsLayout, toolbarElevation);
            ViewCompat.setElevation(toolbar, 0.0F);

            // The counter shows the step against the field count, and the bar fills to currentStep
            // out of the maximum set from that count.
            stepsCounter.setText(getString(ProvisioningStrings.prompt_setup_device_steps, currentStep, metaFieldsCount));
            stepsProgress.setProgress(currentStep);

            actionButton.setText(ProvisioningStrings.action_next);

            setTitle(ProvisioningStrings.title_device_info);
        } else {
            stepsLayout.setVisibility(View.GONE);

            ViewCompat.setElevation(stepsLayout, 0.0F);
            ViewCompat.setElevation(toolbar, toolbarElevation);

            if (currentStep == metaFieldsSteps + 1) {
                setTitle(ProvisioningStrings.title_review);
                actionButton.setText(ProvisioningStrings.action_done);
            } else if (currentStep == metaFieldsSteps + 2) {
                actionButton.setText(ProvisioningStrings.action_ok_great);
                setTitle(ProvisioningStrings.title_thanks);
            } else if (currentStep == metaFieldsSteps + 3) {
                actionButton.setText(ProvisioningStrings.action_finish_exit);
                setTitle(ProvisioningStrings.title_setup_device_next);
            } else {
                // Step 0 is the start screen, and its button text depends on whether templates
                // exist.
                if (templates != null && templates.length > 0) {
                    actionButton.setText(ProvisioningStrings.action_setup_new);
                } else {
                    actionButton.setText(ProvisioningStrings.action_continue);
                }
                setTitle(ProvisioningStrings.title_setup_device);
            }
        }
    }

    /**
     * Sends the field to the server and also applies it to the locally held device, so later reads
     * of the device see the new value before any response arrives. A missing device skips only the
     * local part.
     */
    private void updateMetaField(MetaField metaField) {
        sendServerAction(new UpdateDeviceMetaFieldAction(deviceId, metaField));

        Device device = getDevice();
        if (device != null) {
            device.updateMetaField(metaField);
        }
    }

    //--------------------------------------------------------------------
    // ReviewHost implementation
    //--------------------------------------------------------------------

    @Override
    public void setFieldsCallback(FieldsCallback callback) {
        // The template panel opens when the review fragment registers, so templates picked from it
        // reach that fragment through this callback.
        slidingLayout.setEnabled(true);
        slidingLayout.setPanelState(PanelState.EXPANDED);
        this.fieldsCallback = callback;
    }

    //--------------------------------------------------------------------
    // PositiveListener implementation
    //--------------------------------------------------------------------

    @Override
    public void onPositive(String dialogTag) {
        // Only the exit confirmation tagged in showExitConfirm closes the activity.
        if ("confirm_close".equals(dialogTag)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    //--------------------------------------------------------------------
    // AbstractActivity implementation
    //--------------------------------------------------------------------

    @Override
    protected void onKeyboardVisibilityChanged(boolean visible) {
        // Button margins are on only while the soft keyboard is shown.
        marginController.setMarginsEnabled(visible);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // While no fields are known, every resume requests the device again. The DeviceResponse
        // branch of onResponse then fills the list.
        if (metaFieldsCount == 0) {
            sendServerAction(new GetDeviceAction(deviceId, true));
        }
    }

    @Override
    public void onAddDevice(boolean doAdd) {
        // Both outcomes close the activity. Adding returns code 3 with ids, and declining returns
        // code 2.
        if (doAdd) {
            Intent data = new Intent();
            data.putExtra("deviceId", deviceId);

            Device device = getDevice();
            if (device != null) {
                data.putExtra("deviceProductId", device.getProductId());
            }

            setResult(3, data);
        } else {
            setResult(2);
        }

        finish();
    }

    /**
     * Looks the device up by id in the shared user profile on each call, so a device removed
     * elsewhere yields null here.
     */
    protected Device getDevice() {
        return UserProfile.INSTANCE.getDevice(deviceId);
    }

    public Runnable getHidePanelRunnable() {
        if (hidePanelRunnable == null) {
            hidePanelRunnable = new Runnable() {
                @Override
                public void run() {
                    hidePanel();
                }
            };
        }
        return hidePanelRunnable;
    }

    public Runnable getMoveToNextStepRunnable() {
        if (moveToNextStepRunnable == null) {
            moveToNextStepRunnable = new Runnable() {
                @Override
                public void run() {
                    moveToNextStep();
                }
            };
        }
        return moveToNextStepRunnable;
    }

    /**
     * Mandatory field fragments get this listener, whose callbacks do nothing. One shared instance
     * serves all of them.
     */
    public BaseMetaFieldFragment.Listener getEmptyListener() {
        if (emptyListener == null) {
            emptyListener = new BaseMetaFieldFragment.Listener() {
                @Override
                public void onPresented() {
                    //do nothing
                }

                @Override
                public void onDismissed() {
                    //do nothing
                }
            };
        }
        return emptyListener;
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // A device reload recomputes the fields, a profile load triggers a device reload, and a
        // field update records its error message.
        if (response instanceof DeviceResponse) {
            Device device = getDevice();
            if (device != null) {
                MetaFieldProcessor processor = getZenbefenApplication().getMetaFieldProcessor();
                // Recomputes the visible fields the same way onCreate does. errors is replaced
                // only when the count changed, which drops all stored messages.
                metaFields = processor.getVisibleFields(device.getMetaFields(), true);
                metaFieldsCount = metaFields.size();
                if (errors.length != metaFieldsCount) {
                    errors = new String[metaFieldsCount];
                }

                // In review mode the boundary stays 0, so a changed field count does not shift the
                // review, thanks and exit step numbers.
                if (!isReview) {
                    metaFieldsSteps = metaFieldsCount;
                    stepsProgress.setMax(metaFieldsSteps);
                }

                // An open review screen is refreshed with the new list.
                if (currentFragment instanceof DeviceSetupReviewFragment) {
                    ((DeviceSetupReviewFragment) currentFragment).updateMetaFields(metaFields);
                }
            }
        } else if (response instanceof LoadProfileResponse) {
            sendServerAction(new GetDeviceAction(deviceId, true));
        } else if (response instanceof UpdateDeviceMetaFieldResponse) {
            UpdateDeviceMetaFieldResponse updateResponse = (UpdateDeviceMetaFieldResponse) response;

            // Responses for other devices are ignored. The loop finds the field's position by id
            // so the message lands in the matching errors slot. For example, with field ids 7, 9
            // and 12, a response for 9 gives i = 1. An id with no match leaves errors unchanged.
            if (updateResponse.getDeviceId() == deviceId) {
                int i = 0;
                int metaFieldId = updateResponse.getMetaFieldId();

                for (MetaField metaField : metaFields) {
                    if (metaField.getId() == metaFieldId) {
                        errors[i] = updateResponse.getErrorMessage();

                        if (currentFragment instanceof DeviceSetupReviewFragment) {
                            ((DeviceSetupReviewFragment) currentFragment).setMetaFieldValue(
                                    metaFieldId,
                                    errors[i]
                            );
                        }

                        break;
                    }
                    i++;
                }
            }
        }
    }

    @Override
    protected void onThemeApplied(AppTheme appTheme) {
        super.onThemeApplied(appTheme);

        stepsLayout.setBackgroundColor(appTheme.parseColor(appTheme.header.getBackgroundColor()));

        ProvisioningStyle.DeviceSetupScreenStyle setupScreenStyle = appTheme.provisioning.getDeviceSetupScreenStyle();
        stepsCounter.applyThemedStyleByName(appTheme, setupScreenStyle.getStepTextStyle());

        // Both progress bar layers use the bar height as corner radius, so their ends come out
        // fully rounded.
        float progressHeight = OSUtil.dpToPxFloat(getResources().getDimension(DimenIds.horizontal_progress_height), getBaseContext());
        GradientDrawable bgProgressDrawable = new GradientDrawable();
        bgProgressDrawable.setCornerRadius(progressHeight);
        bgProgressDrawable.setColor(appTheme.parseColor(setupScreenStyle.getProgressBarBgColor(), setupScreenStyle.getProgressBarBgAlpha()));

        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setCornerRadius(progressHeight);
        progressDrawable.setColor(appTheme.parseColor(setupScreenStyle.getProgressBarProgressColor(), setupScreenStyle.getProgressBarProgressAlpha()));
        // The clip drawable reveals the start side of the progress layer in proportion to its
        // level, which the progress bar sets from progress over max. At progress 2 of max 4, half
        // the bar is filled.
        ClipDrawable clipProgressDrawable = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        stepsProgress.setIndeterminate(false);
        stepsProgress.setBackground(bgProgressDrawable);
        stepsProgress.setProgressDrawable(clipProgressDrawable);

        dragView.setColorFilter(appTheme.parseColor(setupScreenStyle.getRecentDragColor(), setupScreenStyle.getRecentDragAlpha()));

        GradientDrawable recentBg = new GradientDrawable();
        recentBg.setShape(GradientDrawable.RECTANGLE);
        recentBg.setColor(appTheme.parseColor(setupScreenStyle.getRecentLayoutBg(), setupScreenStyle.getRecentLayoutAlpha()));
        recentBg.setCornerRadius(OSUtil.dpToPxFloat(setupScreenStyle.getRecentLayoutCornersRadius(), getBaseContext()));

        dragLayout.setBackground(recentBg);
    }

    /**
     * Advances one step. It finishes after the exit screen, validates and submits all fields from
     * review, and saves a template from the thanks screen. It then pushes the next step's fragment
     * onto the back stack.
     */
    public void moveToNextStep() {
        logger.debug("onMoveToNextStep: step={}", currentStep);

        // Checked before the device lookup, so leaving from the exit screen works even if the
        // device is gone.
        if (currentStep == metaFieldsSteps + 3) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        // A device missing from the profile ends the wizard with code 4.
        Device device = getDevice();
        if (device == null) {
            Toast.makeText(this, ProvisioningStrings.error_device_removed, Toast.LENGTH_LONG).show();
            setResult(4);
            finish();
            return;
        }

        BaseApplication app = getZenbefenApplication();
        MetaFieldProcessor processor = app.getMetaFieldProcessor();

        // On review, the first visible mandatory field that fails validation stops the move, and
        // validStep ends as that field's index. For example, fields [optional, mandatory invalid]
        // give 1, and the review fragment scrolls to it.
        if (currentStep == metaFieldsSteps + 1) {
            boolean isValid = true;
            int validStep = 0;

            List<MetaField> metaFields = processor.getVisibleFields(device.getMetaFields(), true);
            MetaField[] metaFieldsArray = metaFields.toArray(new MetaField[]{});

            for (MetaField metaField : metaFieldsArray) {
                if (metaField.isMandatory()) {
                    if (!metaField.validate()) {
                        isValid = false;
                        break;
                    }
                }
                validStep++;
            }

            if (!isValid) {
                if (currentFragment instanceof DeviceSetupReviewFragment) {
                    ((DeviceSetupReviewFragment) currentFragment).scrollToMetaField(validStep);
                }
                logger.debug("onMoveToNextStep: ReviewSetupFragment.scrollToMetaField");
                return;
            }

            // When every mandatory field passes, all visible fields go to the server in one action
            // before moving to the thanks screen.
            sendServerAction(new UpdateDeviceMetaFieldAction(deviceId, metaFieldsArray));

        } else if (currentStep == metaFieldsSteps + 2) {
            // On the thanks screen, the device's filtered fields and name are stored under its
            // product id. Later setups of the same product offer these templates.
            MetaTemplateStore templateStore = (MetaTemplateStore) app.storage;

            List<MetaField> metaFields = processor.filterFields(device.getMetaFields(), true, true);
            MetaField[] metaFieldsArray = metaFields.toArray(new MetaField[]{});

            templateStore.saveMetaTemplate(device.getProductId(),
                    new MetaTemplateStore.MetaTemplate(device.getName(), metaFieldsArray));

            logger.debug("onMoveToNextStep: saveMetaFieldTemplate metaFields={} device.meta={}", metaFieldsArray, device.getMetaFields());
        }

        // When the current field fragment reports no input value, its meta field is sent. For a
        // focused text field, the keyboard is also hidden if the input method is accepting text.
        if (currentFragment instanceof BaseMetaFieldFragment) {
            if (((BaseMetaFieldFragment) currentFragment).getInputValue() == null) {
                MetaField metaField = ((BaseMetaFieldFragment) currentFragment).getMetaField();
                if (metaField != null) {
                    updateMetaField(metaField);
                }

                if (currentFragment instanceof TextMetaFieldView) {
                    EditText editText = ((TextMetaFieldView) currentFragment).getEditText();
                    if (editText != null) {
                        if (editText.isFocused()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null && imm.isAcceptingText()) {
                                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                    }
                }
            }
        }

        // Dropping the callback keeps a template picked later from reaching a review fragment that
        // is no longer shown.
        fieldsCallback = null;

        // The step number is used as both fragment tag and back stack name. Each back stack entry
        // lets onBackPressed pop to the previous step, and the back stack listener then updates
        // the UI.
        currentStep++;
        String tag = String.valueOf(currentStep);
        currentFragment = getStepFragment(currentStep);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        ft.replace(ViewIds.layout_fr, currentFragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one onItemClicked uses for the field editor. Only an OK result
        // carrying a meta field is applied: locally, on the server, and on an open review screen.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    MetaField metaField = data.getParcelableExtra("metaField");
                    if (metaField != null) {
                        updateMetaField(metaField);

                        if (currentFragment instanceof DeviceSetupReviewFragment) {
                             ((DeviceSetupReviewFragment) currentFragment).onMetaFieldChanged(metaField);
                        }
                    }
                }
            }
        }
    }

    //--------------------------------------------------------------------
    // Override
    //--------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Order matters: an expanded template panel is closed first, and the step does not change.
        if (slidingLayout.getPanelState() == PanelState.EXPANDED) {
            logger.debug("onBackPressed: hide panel");
            slidingLayout.setPanelState(PanelState.HIDDEN);
        } else if (isReview && currentStep == 1) {
            // In review mode step 1 is the review screen and the first one shown, so back leaves
            // the activity.
            setResult(RESULT_CANCELED);
            finish();
        } else if (currentStep >= metaFieldsSteps + 2) {
            // From the thanks or exit screen, back ends the wizard with RESULT_OK instead of
            // returning to review.
            setResult(RESULT_OK);
            finish();
        } else if (currentStep == metaFieldsSteps + 1 && templateSelected) {
            // After a template jump, popping the single back stack entry returns to the start
            // screen, so the step resets to 0 rather than going down by one.
            currentStep = 0;

            logger.debug("onBackPressed: begin step={}", currentStep);

            actionButton.setEnabled(true);
            actionButton.setAlpha(1);

            super.onBackPressed();
        } else {
            // Otherwise the step goes back by one and the back stack is popped. The action button
            // is also restored to enabled and fully opaque.
            currentStep--;

            logger.debug("onBackPressed: back step={}", currentStep);

            actionButton.setEnabled(true);
            actionButton.setAlpha(1);

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.act_provisioning_device_setup);

        // Toolbar back navigation asks for exit confirmation instead of going back a step.
        setBackNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
            }
        });

        handler = new Handler();

        stepsLayout = findViewById(ViewIds.layout_steps);
        // The outline covers only the lower half of the steps bar, so its shadow is cast from the
        // bottom edge. For a height of 40, the outline spans 20 to 40.
        stepsLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = view.getLeft();
                int height = view.getHeight();
                outline.setRect(left, height / 2, view.getRight(), height);
            }
        });

        stepsCounter = stepsLayout.findViewById(ViewIds.steps_counter);
        stepsProgress = stepsLayout.findViewById(ViewIds.steps_progress);

        actionButton = findViewById(ViewIds.action_continue);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToNextStep();
            }
        });
        marginController = actionButton.createMarginController();

        // The template list scrolls inside the sliding panel, and registering it as the scrollable
        // view lets the panel tell list scrolls from panel drags.
        RecyclerView previousList = findViewById(ViewIds.templates);
        previousList.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
        previousList.addItemDecoration(new SpacingItemDecoration(OSUtil.dpToPx(16.0F, getBaseContext())));

        slidingLayout = findViewById(ViewIds.sliding_layout);
        slidingLayout.setShadowHeight(0);
        slidingLayout.setScrollableView(previousList);

        dragLayout = findViewById(ViewIds.drag_layout);
        dragView = findViewById(ViewIds.drag);

        // Saved state takes priority over intent extras, so a recreated activity resumes its step.
        // The extras carry no "step", so -1 marks a fresh start.
        Intent intent = getIntent();
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            deviceId = bundle.getInt("deviceId");
            currentStep = bundle.getInt("step", -1);
        }

        // A null action does not match, which leaves review mode off.
        isReview = "cc.zenbefen.appexport.SETUP_REVIEW".equalsIgnoreCase(intent.getAction());

        Device device = getDevice();
        if (device != null) {
            BaseApplication application = getZenbefenApplication();

            MetaFieldProcessor processor = application.getMetaFieldProcessor();
            metaFields = processor.getVisibleFields(device.getMetaFields(), true);

            metaFieldsCount = metaFields.size();
            // With zero fields, errors stays an empty array.
            if (metaFieldsCount != 0) {
                errors = new String[metaFieldsCount];
            }

            stepsProgress.setMax(metaFieldsCount);

            if (isReview) {
                metaFieldsSteps = 0;
            } else {
                metaFieldsSteps = metaFieldsCount;
            }

            MetaTemplateStore templateStore = (MetaTemplateStore) application.storage;
            // Templates are stored per product id, so devices of the same product share them.
            templates = templateStore.getMetaTemplates(device.getProductId());

            if (templates != null && templates.length > 0) {
                User user = application.getCurrentUser();
                String deviceProductLogo = user.getServerUrl(device.getProductLogoUrl());
                // Picking a template sends the device fields derived from it and passes the chosen
                // fields to any registered review callback. It then hides the panel and, on the
                // start screen, jumps to review.
                ReviewAdapter adapter = new ReviewAdapter(deviceProductLogo, user.getImageBaseUrl(), new ReviewAdapter.OnFieldsClickListener() {
                    @Override
                    public void onFieldsClick(MetaField[] metaFields) {
                        Device device = getDevice();
                        MetaField[] fieldsToUpdate = null;
                        if (device != null) {
                            fieldsToUpdate = device.copy(metaFields);
                        }

                        if (fieldsToUpdate != null) {
                            DeviceSetupActivity.this.sendServerAction(new UpdateDeviceMetaFieldAction(DeviceSetupActivity.this.deviceId, fieldsToUpdate));
                        }

                        if (fieldsCallback != null) {
                            fieldsCallback.onFieldsChanged(metaFields);
                        }

                        logger.debug("onTemplateSelected: step={} metaFields={} fieldsToUpdate={}",
                                currentStep, metaFields, fieldsToUpdate);

                        handler.post(getHidePanelRunnable());

                        // Setting the step to metaFieldsSteps and running moveToNextStep 200 ms
                        // later lands on metaFieldsSteps + 1, skipping every field screen. With 4
                        // fields, the step goes 0, then 4, then 5.
                        if (currentStep == 0) {
                            currentStep = metaFieldsSteps;
                            templateSelected = true;

                            handler.postDelayed(getMoveToNextStepRunnable(), 200);
                        }
                    }
                });

                adapter.setDevices(getBaseContext(), templates);
                previousList.setAdapter(adapter);
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Every push or pop of a step fragment refreshes the title, button and steps bar.
            fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    updateStepUi();
                }
            });

            logger.debug("init: metaFieldsSteps={} metaFieldsCount={}",
                    metaFieldsSteps, metaFieldsCount);

            // On a fresh start the first fragment is added with no back stack entry, so popping
            // stops at it. After recreation, the restored fragment is taken from the container
            // instead.
            if (currentStep == -1) {
                currentStep = isReview ? 1 : 0;

                FragmentTransaction ft = fragmentManager.beginTransaction();
                currentFragment = getStepFragment(currentStep);
                ft.replace(ViewIds.layout_fr, currentFragment);
                ft.commit();
            } else {
                currentFragment = fragmentManager.findFragmentById(ViewIds.layout_fr);
            }

            updateStepUi();
        } else {
            Toast.makeText(this, ProvisioningStrings.error_device_removed, Toast.LENGTH_LONG).show();
            setResult(4);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Shows an ad through the imported ad SDK on every pause.
        StartAppAd.showAd(this);

        // Drops pending panel hides and step moves, so a template jump posted less than 200 ms
        // before pausing never runs.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads this step back, and a saved value other than -1 skips creating the first
        // fragment.
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);
        outState.putInt("step", currentStep);
    }

    @Override
    public void onItemClicked(int position) {
        // Opens the field editor for the clicked row and waits for its result under request code
        // 100, which onActivityResult handles.
        Device device = getDevice();
        if (device == null) {
            return;
        }

        // The review list hands on the clicked row's field id, looked up among the device's meta
        // fields. A null result ends the click with no editor opened.
        MetaField metaField = device.getMetaField(position);
        if (metaField == null) {
            return;
        }

        Intent intent = DeviceMetaFieldEditActivity.newIntent(getBaseContext(), metaField, projectId, deviceId);
        startActivityForResult(intent, 100);
        overridePendingTransition(AnimIds.slide_from_right, AnimIds.slide_to_left);
    }
}
