/*
 * Lets the user pick action values for a device's data streams. On each resume it looks the device
 * up in UserProfile and requests the product's data streams. onResponse then does one of two
 * things: it lists every stream flagged for both automation and actions, or, when an initial
 * DataStreamIdValue was passed, it shows only the stream with that value's id. Tapping a value
 * opens a ColorPickerDialogFragment; the chosen colour returns through onColorChanged, is written
 * into the value remembered by the adapter listener, and is pushed back into the adapter. Continue
 * hands the adapter's streams and checked values to the activity if it implements
 * ActionStreamsCallback.
 */
package app.automation.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ui.widgets.SpacingItemDecoration;

import cc.zenbefen.automation.widget.items.StreamValueAdapter;
import cc.zenbefen.ui.fragment.ServerActionFragment;
import cc.zenbefen.ui.fragment.dialog.ColorPickerDialogFragment;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetProductDataStreamsAction;
import com.zenbefen.android.model.protocol.response.organization.ProductDataStreamsResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.util.OSUtil;

import org.apache.commons.lang3.ArrayUtils;

import java.io.Serializable;

/**
 * Fragment for selecting datastreams
 */
public class ActionStreamsFragment extends ServerActionFragment
        implements ColorPickerDialogFragment.ColorPickerListener {

    /**
     * Created in onCreateView. It holds the listed streams and the values that continue reports,
     * and it receives row updates from onColorChanged.
     */
    private StreamValueAdapter actionAdapter;

    private ThemedToolbar toolbar;
    private ThemedTextView promptEmpty;
    private ThemedTextView promptHelp;
    private ThemedButton continueButton;

    /**
     * Read in onViewCreated, and -1 when the bundle has no deviceId. It is used for the
     * UserProfile lookups and passed unchanged to the callback.
     */
    private int deviceId;
    /**
     * When this is non-null the screen is in single-stream mode: onResponse shows only the stream
     * with this value's id, and the prompts use the not-found text instead of the empty text.
     */
    private DataStreamIdValue initialValue;

    /**
     * Both fields are set when a value is tapped, so that onColorChanged knows which value object
     * to change and which row to refresh. selectedValue stays null until the first tap.
     */
    private int selectedStreamId;
    private DataStreamIdValue selectedValue;

    /**
     * Implemented by the hosting activity. The fragment checks for it with instanceof and does
     * nothing if the activity does not implement it.
     */
    public interface ActionStreamsCallback {

        void onActionsSelected(int deviceId, DataStream[] streams, DataStreamIdValue[] action);

    }

    /**
     * Only deviceId is stored, so initialValue stays null and the full filtered list is shown.
     */
    public static ActionStreamsFragment newInstance(int deviceId) {
        ActionStreamsFragment fragment = new ActionStreamsFragment();
        Bundle args = new Bundle(1);
        args.putInt("deviceId", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The value is stored under "value" and read back as initialValue in onViewCreated. The screen
     * then opens on that single stream with continue already enabled.
     */
    public static ActionStreamsFragment newInstanceWithValue(int deviceId, DataStreamIdValue dataStreamIdValue) {
        ActionStreamsFragment fragment = new ActionStreamsFragment();
        Bundle args = new Bundle(2);
        args.putInt("deviceId", deviceId);
        args.putParcelable("value", dataStreamIdValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme theme) {
        super.applyThemeExtras(view, theme);
        promptEmpty.applyThemedStyle(theme, theme.provisioning.getMessageTextStyle());
        promptHelp.applyThemedStyle(theme, theme.provisioning.getMessageTextStyle());
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
        super.onResponse(serverResponse);
        // Other response types are handled only by the superclass. A failed response shows the
        // ErrorMessages text, and a successful response with a null body falls back to
        // showNoStreams.
        if (serverResponse instanceof ProductDataStreamsResponse) {
            if (serverResponse.isSuccess()) {
                DataStream[] streams = ((ProductDataStreamsResponse) serverResponse).getObjectBody();
                if (streams != null) {
                    if (initialValue == null) {
                        // Only streams flagged both for automation and for actions are kept. For
                        // example, of three streams where one lacks the actions flag, two are
                        // listed. ArrayUtils.add returns a new array, so filtered must be
                        // reassigned each time.
                        DataStream[] filtered = DataStream.EMPTY;
                        for (DataStream stream : streams) {
                            if (stream.isForAutomation() && stream.isForActions()) {
                                filtered = ArrayUtils.add(filtered, stream);
                            }
                        }

                        if (filtered.length == 0) {
                            showNoStreams();
                        } else {
                            actionAdapter.setStreams(filtered);
                            promptEmpty.setVisibility(View.GONE);
                            promptHelp.setVisibility(View.VISIBLE);
                            continueButton.setVisibility(View.VISIBLE);
                            // Nothing is chosen yet, so continue starts disabled at half opacity
                            // until the listener's onAllToggled reports true.
                            continueButton.setEnabled(false);
                            continueButton.setAlpha(0.5f);
                        }
                    } else {
                        // The search runs on the unfiltered list, so the initial stream is found
                        // even without the automation or actions flags. An unknown id gives the
                        // not-found prompt.
                        DataStream stream = DataStream.find(streams, initialValue.getDataStreamId());
                        if (stream == null) {
                            showNoStreams();
                        } else {
                            actionAdapter.setSingleStream(stream, initialValue);
                            promptEmpty.setVisibility(View.GONE);
                            promptHelp.setVisibility(View.VISIBLE);
                            continueButton.setVisibility(View.VISIBLE);
                            // The initial value already exists, so continue is usable at once at
                            // full opacity.
                            continueButton.setEnabled(true);
                            continueButton.setAlpha(1f);
                        }
                    }
                } else {
                    showNoStreams();
                }
            } else {
                showMessage(ErrorMessages.getFragmentErrorMessage(this, serverResponse));
            }
        }
    }

    /**
     * A null message falls back to the same empty or not-found text as showNoStreams, chosen by
     * whether initialValue is set. In every case help and continue are hidden, so nothing can be
     * submitted.
     */
    private void showMessage(String message) {
        promptEmpty.setVisibility(View.VISIBLE);
        if (message == null) {
            promptEmpty.setText(initialValue == null
                    ? R.string.automation_prompt_streams_empty
                    : R.string.automation_prompt_streams_not_found
            );
        } else {
            promptEmpty.setText(message);
        }
        promptHelp.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
    }

    /**
     * Shows the empty text in list mode and the not-found text in single-stream mode.
     */
    private void showNoStreams() {
        promptEmpty.setVisibility(View.VISIBLE);
        promptEmpty.setText(initialValue == null
                ? R.string.automation_prompt_streams_empty
                : R.string.automation_prompt_streams_not_found
        );
        promptHelp.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     *
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_automation_datastream_streams, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.showBackArrow();
        toolbar.setShadowEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        promptEmpty = view.findViewById(R.id.prompt_empty);
        promptHelp = view.findViewById(R.id.prompt_help);
        promptHelp.setText(R.string.automation_help_datastream);

        continueButton = view.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the adapter's current streams and checked values together with deviceId.
                // If the activity lacks the callback interface, the tap has no effect.
                if (getActivity() instanceof ActionStreamsCallback) {
                    ((ActionStreamsCallback) getActivity()).onActionsSelected(deviceId,
                            actionAdapter.getStreams(), actionAdapter.getCheckedValues()
                    );
                }
            }
        });

        RecyclerView streamsRecycler = view.findViewById(R.id.recycler_streams);
        Context context = inflater.getContext();
        streamsRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter is assigned inline so that the field and the RecyclerView share one
        // instance. onViewCreated attaches its listener afterwards.
        streamsRecycler.setAdapter(actionAdapter = new StreamValueAdapter());
        // Change animations are disabled so the default animator does not cross-fade a row each
        // time updateValue refreshes it.
        if (streamsRecycler.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) streamsRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        streamsRecycler.addItemDecoration(new SpacingItemDecoration(OSUtil.dpToPx(2.0f, context)));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is detached from the adapter while there is no view. onViewCreated attaches
        // it again to the adapter created with the next view.
        actionAdapter.setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so streams are fetched again each time the fragment comes back. If
        // UserProfile has no such device, no request is sent.
        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        if (device != null) {
            sendAction(new GetProductDataStreamsAction(device.getProductId()));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A saved bundle is used only if it holds deviceId. Otherwise the arguments from the
        // factory methods supply deviceId (default -1) and the optional value.
        if (savedInstanceState == null || !savedInstanceState.containsKey("deviceId")) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt("deviceId", -1);
            initialValue = (DataStreamIdValue) savedInstanceState.getParcelable("value");
        }

        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        // A fixed title is used when the device is not in UserProfile.
        String deviceName = (device != null) ? device.getNameOrDefaultOne() : "New Device";
        toolbar.setTitle(deviceName);

        actionAdapter.setListener(adapterListener);
    }

    /**
     * Kept in a field so the same listener instance is attached in onViewCreated and cleared in
     * onDestroyView.
     */
    private final StreamValueAdapter.ValueListener adapterListener = new StreamValueAdapter.ValueListener() {

        @Override
        public void onValueChanged(DataStream dataStream, DataStreamIdValue streamValue) {
            // Stored for onColorChanged, which runs later when the dialog reports a colour.
            selectedStreamId = dataStream.getId();
            selectedValue = streamValue;

            Serializable stringValue = streamValue.getValue();

            // The current value is turned into a string, or null when unset, and parsed into a
            // ColorValue. That ColorValue seeds the picker's colour and RGB mode, and the third
            // flag comes from a boolean resource.
            ColorValue colorValue = ColorValue.parse(stringValue == null
                    ? null : stringValue.toString());

            ColorPickerDialogFragment dialogFragment = ColorPickerDialogFragment
                    .newInstance(colorValue.getColor(), colorValue.isRgb(),
                            getResources().getBoolean(R.bool.rgb_white_only_mode));
            dialogFragment.show(getChildFragmentManager(), ColorPickerDialogFragment.class.getSimpleName());
        }

        @Override
        public void onAllToggled(boolean enabled) {
            // true enables continue at full opacity and false disables it at half opacity; these
            // are the same two states onResponse sets.
            if (enabled) {
                continueButton.setEnabled(true);
                continueButton.setAlpha(1f);
            } else {
                continueButton.setEnabled(false);
                continueButton.setAlpha(0.5f);
            }
        }
    };

    @Override
    public void onColorChanged(int color, boolean rgb) {
        // Ignored until a value has been tapped. The colour is stored as a ColorValue string with
        // colorType 1 when rgb is true and 0 otherwise. The row for selectedStreamId is then
        // refreshed with the changed value.
        if (selectedValue != null) {
            selectedValue.setValue(new ColorValue.Builder()
                    .color(color)
                    .colorType(rgb ? 1 : 0)
                    .build().toString());
            actionAdapter.updateValue(selectedStreamId, selectedValue);
        }
    }

}
