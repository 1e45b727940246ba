/*
 * Lets the user pick one data stream of a device as an automation condition. Each resume shows a
 * spinner if the adapter is empty, looks the device up in UserProfile and requests the product's
 * data streams. onResponse keeps the streams flagged for automation and conditions and either
 * lists them all or, when a dataStreamId was passed, lists them with that stream preselected. The
 * adapter's select listener tracks selectedStreamId and toggles continue, which passes that id to
 * the activity if it implements DataStreamPickerCallback. getDataStreams exposes the adapter's
 * current list to callers.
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

import cc.zenbefen.automation.widget.items.StreamPickerAdapter;
import cc.zenbefen.ui.fragment.ServerActionFragment;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetProductDataStreamsAction;
import com.zenbefen.android.model.protocol.response.organization.ProductDataStreamsResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.util.OSUtil;

import org.apache.commons.lang3.ArrayUtils;

public class ConditionStreamsFragment extends ServerActionFragment {

    /**
     * Created in onCreateView together with its select listener. Its item count decides in
     * onResume whether the spinner is shown.
     */
    private StreamPickerAdapter streamAdapter;

    private ThemedToolbar toolbar;
    private ThemedTextView promptEmpty;
    private ThemedTextView promptHelp;
    private ThemedButton continueButton;
    private ThemedProgressBar progressBar;

    private View contentLayout;

    /**
     * Read in onViewCreated. A dataStreamId of -1 means list mode, and any other value means that
     * stream is preselected.
     */
    private int deviceId;
    private int dataStreamId;

    /**
     * Stays -1 while nothing is selected; continue sends whatever value it holds.
     */
    private int selectedStreamId = -1;

    public interface DataStreamPickerCallback {

        void onDataStreamSelected(int dataStreamId);

    }

    /**
     * Without a dataStreamId argument the lookup in onViewCreated yields -1, so the plain list is
     * shown.
     */
    public static ConditionStreamsFragment newInstance(int deviceId) {
        ConditionStreamsFragment fragment = new ConditionStreamsFragment();
        Bundle args = new Bundle(1);
        args.putInt("deviceId", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id is looked up among the filtered streams, and if it is absent the not-found prompt
     * appears.
     */
    public static ConditionStreamsFragment newInstanceForStream(int deviceId, int dataStreamId) {
        ConditionStreamsFragment fragment = new ConditionStreamsFragment();
        Bundle args = new Bundle(2);
        args.putInt("deviceId", deviceId);
        args.putInt("dataStreamId", dataStreamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void applyThemeExtras(View view, AppTheme theme) {
        super.applyThemeExtras(view, theme);
        promptEmpty.applyThemedStyle(theme, theme.provisioning.getMessageTextStyle());
        promptHelp.applyThemedStyle(theme, theme.provisioning.getMessageTextStyle());
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the content's space in the layout while the spinner is
     * showing.
     */
    private void showLoading() {
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reads straight from the adapter, so it reflects a list only after onResponse has passed
     * streams to it.
     */
    public DataStream[] getDataStreams() {
        return streamAdapter.getStreams();
    }

    @Override
    public void onResponse(ServerResponse serverResponse) {
        super.onResponse(serverResponse);
        if (serverResponse instanceof ProductDataStreamsResponse) {
            if (serverResponse.isSuccess()) {
                DataStream[] streams = ((ProductDataStreamsResponse) serverResponse).getObjectBody();
                // Filtering runs before the id lookup, so a passed id whose stream lacks the
                // automation or conditions flag counts as not found. For example, streams flagged
                // (automation, conditions) and (automation only) leave a single entry.
                DataStream[] filtered = DataStream.EMPTY;
                if (streams != null) {
                    for (DataStream stream : streams) {
                        if (stream.isForAutomation() && stream.isForConditions()) {
                            filtered = ArrayUtils.add(filtered, stream);
                        }
                    }

                    // In list mode nothing is preselected, so continue keeps the disabled state
                    // set in onViewCreated until the listener reports a stream.
                    if (dataStreamId == -1) {
                        if (filtered.length == 0) {
                            showNoStreams();
                        } else {
                            showContent();
                            streamAdapter.setStreams(filtered);
                            promptEmpty.setVisibility(View.GONE);
                            promptHelp.setVisibility(View.VISIBLE);
                            continueButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        DataStream stream = DataStream.find(filtered, dataStreamId);
                        if (stream == null) {
                            showNoStreams();
                        } else {
                            showContent();
                            // The adapter receives the whole filtered list together with the id to
                            // mark as selected.
                            streamAdapter.setStreamsSelected(filtered, dataStreamId);
                            promptEmpty.setVisibility(View.GONE);
                            promptHelp.setVisibility(View.VISIBLE);
                            continueButton.setVisibility(View.VISIBLE);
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
     * showContent replaces the spinner from onResume with the text. A null message falls back to
     * the empty or not-found text, chosen by dataStreamId.
     */
    private void showMessage(String message) {
        showContent();
        promptEmpty.setVisibility(View.VISIBLE);
        if (message == null) {
            promptEmpty.setText(dataStreamId == -1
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
     * Ends loading and shows the text for the mode: the empty text in list mode, or the not-found
     * text when a stream id was given.
     */
    private void showNoStreams() {
        showContent();
        promptEmpty.setVisibility(View.VISIBLE);
        promptEmpty.setText(dataStreamId == -1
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
        contentLayout = view.findViewById(R.id.layout_scroll);
        progressBar = view.findViewById(R.id.progress);

        continueButton = view.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof DataStreamPickerCallback) {
                    ((DataStreamPickerCallback) getActivity()).onDataStreamSelected(selectedStreamId);
                }
            }
        });

        RecyclerView streamsRecycler = view.findViewById(R.id.recycler_streams);
        Context context = inflater.getContext();
        streamsRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        streamsRecycler.setAdapter(streamAdapter = new StreamPickerAdapter());
        // A null stream means the selection was cleared: the id returns to -1 and continue is
        // disabled at half opacity. A stream stores its id and enables continue at full opacity.
        streamAdapter.setListener(new StreamPickerAdapter.StreamSelectListener() {
            @Override
            public void onStreamSelected(DataStream stream) {
                if (stream == null) {
                    selectedStreamId = -1;
                    continueButton.setEnabled(false);
                    continueButton.setAlpha(0.5f);
                } else {
                    selectedStreamId = stream.getId();
                    continueButton.setEnabled(true);
                    continueButton.setAlpha(1f);
                }
            }
        });
        // Change animations are disabled so selection changes do not cross-fade rows.
        if (streamsRecycler.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) streamsRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        streamsRecycler.addItemDecoration(new SpacingItemDecoration(OSUtil.dpToPx(2.0f, context)));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is not reattached, because each new view creates a new adapter with its own
        // listener in onCreateView.
        streamAdapter.setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty adapter means no list has been shown yet, so the content is hidden behind the
        // spinner. A fetch on a later resume leaves the old list visible.
        if (streamAdapter.getItemCount() == 0) {
            showLoading();
        }
        // If UserProfile has no such device, no request goes out and the spinner set above stays.
        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        if (device != null) {
            sendAction(new GetProductDataStreamsAction(device.getProductId()));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state holding the ids takes precedence over the arguments. If both are null, both
        // ids keep the field default 0, not -1.
        if (savedInstanceState == null || !savedInstanceState.containsKey("deviceId")) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getInt("deviceId", -1);
            dataStreamId = savedInstanceState.getInt("dataStreamId", -1);
        }

        Device device = UserProfile.INSTANCE.getDevice(deviceId);
        String deviceName = (device != null) ? device.getNameOrDefaultOne() : "New Device";
        toolbar.setTitle(deviceName);

        // Continue stays hidden until onResponse has a list to show. It is disabled up front only
        // in list mode, where nothing is preselected.
        continueButton.setVisibility(View.GONE);
        if (dataStreamId == -1) {
            continueButton.setEnabled(false);
            continueButton.setAlpha(0.5f);
        }
    }

}
