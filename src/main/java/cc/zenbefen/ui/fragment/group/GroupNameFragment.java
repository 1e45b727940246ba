/*
 * Collects the name for a new group and passes it to the hosting activity. onCreateView sets up
 * the edit text with a hint, an input type, a GO action and a length limit, and wires the close
 * icon, the keyboard action and the Continue button. The keyboard action and the button both go
 * through submitName, which rejects empty text and otherwise hides the keyboard and calls
 * onGroupNameSet. Typed text is saved under "name" and restored when the view is recreated, and
 * the keyboard is shown on every resume.
 */
package cc.zenbefen.ui.fragment.group;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.IntegerResources;
import app.base.LayoutIds;
import app.base.StringIds;
import app.base.ViewIds;
import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.OSUtil;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Group creation name fragment.
 */
public class GroupNameFragment extends ThemedFragment {

    /**
     * Set in onCreateView and read by the click handlers, onResume, the saved-state methods and
     * submitName.
     */
    private InputLayout groupNameInput;

    public static GroupNameFragment newInstance(int projectId, int widgetId) {
        GroupNameFragment fragment = new GroupNameFragment();
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putInt("widgetId", widgetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.widgetSettings.body;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_devicetiles_group_name, container, false);

        ThemedToolbar toolbar = rootView.findViewById(ViewIds.toolbar);
        toolbar.showCloseIcon();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before going back so it does not stay open over the previous
                // screen.
                OSUtil.hideKeyboardForEditText(getContext(), groupNameInput.getEditText());
                getActivity().onBackPressed();
            }
        });

        groupNameInput = rootView.findViewById(ViewIds.edit_name);
        EditText groupName = groupNameInput.getEditText();
        groupName.setHint(StringIds.title_group_name);

        groupName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        groupName.setImeOptions(EditorInfo.IME_ACTION_GO);
        InputFilter.LengthFilter lengthFilter =
                new InputFilter.LengthFilter(getResources().getInteger(IntegerResources.name_symbols_limit));
        // The length filter is appended to the field's existing filters instead of replacing them,
        // so any filters already set keep working. The maximum comes from an integer resource.
        groupName.setFilters(ArrayUtils.add(groupName.getFilters(), lengthFilter));

        groupName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers an enter key that arrives with no IME action. Returning true
                // consumes it, so the editor does not also handle it.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_NULL) {
                    submitName();
                    return true;
                }
                return false;
            }
        });

        rootView.findViewById(ViewIds.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitName();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard reopens when the user returns to this screen.
        OSUtil.showKeyboard(groupNameInput, getActivity().getWindow());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onViewCreated reads when the fragment is recreated.
        outState.putString("name", groupNameInput.getText());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            groupNameInput.setText(savedInstanceState.getString("name"));
        }
    }

    private void submitName() {
        String groupName = groupNameInput.getText();
        // TextUtils.isEmpty rejects both null and "", but a name made only of spaces passes. The
        // error is shown on the input layout.
        if (TextUtils.isEmpty(groupName)) {
            groupNameInput.setError(StringIds.error_group_name_empty);
            return;
        }

        OSUtil.hideKeyboardForEditText(getContext(), groupNameInput.getEditText());
        // Without a GroupActionListener activity, the keyboard still hides but the name goes
        // nowhere.
        if (getActivity() instanceof GroupActionListener) {
            ((GroupActionListener) getActivity()).onGroupNameSet(groupName);
        }
    }

}
