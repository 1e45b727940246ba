/*
 * Lets the user name an automation and pick its cover image. The automation arrives in the
 * fragment arguments and is loaded in onViewCreated through setAutomation. After that it is edited
 * in place: nameWatcher writes typed text into its name, and the adapter's selection listener
 * writes the chosen image into its icon. The literal "New Automation" marks an unnamed automation.
 * It is shown as a hint styled like real text, and clearing the field stores it back.
 */
package app.automation.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.automation.widget.cover.CoverImageAdapter;
import cc.zenbefen.automation.widget.cover.GridSpacingDecoration;
import cc.zenbefen.ui.fragment.ThemedFragment;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.themes.AppTheme;

public class AutomationNameFragment extends ThemedFragment {

    private ThemedTextView promptView;
    private ThemedEditText nameEdit;
    private CoverImageAdapter adapter;

    private Automation automation;

    public static AutomationNameFragment newInstance(Automation automation) {
        AutomationNameFragment fragment = new AutomationNameFragment();

        Bundle args = new Bundle(1);
        // The "automation" key must match the one onViewCreated reads back.
        args.putParcelable("automation", automation);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_automation_name_cover, container, false);
        // A clickable root consumes touches, so they do not fall through to views behind this
        // fragment.
        v.setClickable(true);

        promptView = v.findViewById(R.id.prompt_select);
        nameEdit = v.findViewById(R.id.edit_name);

        RecyclerView recyclerView = v.findViewById(R.id.recycler_images);
        Context context = inflater.getContext();
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The adapter is kept in a field because the selection listener and the selected image are
        // set on it later.
        recyclerView.setAdapter(adapter = new CoverImageAdapter(getResources().getStringArray(R.array.automation_images)));
        recyclerView.addItemDecoration(new GridSpacingDecoration(context.getResources()
                .getDimensionPixelSize(R.dimen.automation_screen_padding_horizontal)));

        return v;
    }

    @Override
    protected void applyThemeExtras(View v, AppTheme theme) {
        super.applyThemeExtras(v, theme);

        promptView.applyThemedStyle(theme, theme.widgetSettings.body.getLabelTextStyle());
        // Giving the hint the normal text colors makes a placeholder name look like typed text.
        nameEdit.setHintTextColor(nameEdit.getTextColors());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the listener, which refers to this fragment, once the view is gone; onViewCreated
        // installs a fresh one.
        adapter.setListener(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter.setListener(new CoverImageAdapter.ImageSelectListener() {
            @Override
            public void onImageSelected(String image) {
                // Image picks made before an automation is set are ignored.
                if (automation != null) {
                    automation.setIcon(image);
                }
            }
        });

        // This runs after onCreateView, so nameEdit and adapter already exist when setAutomation
        // uses them.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Automation automation = arguments.getParcelable("automation");
            if (automation != null) {
                setAutomation(automation);
            }
        }
    }

    public Automation getAutomation() {
        return automation;
    }

    /**
     * Must be called only once the view exists, since it writes to nameEdit and adapter.
     */
    public void setAutomation(Automation automation) {
        this.automation = automation;

        String name = automation.getName();
        // The watcher is detached while text is set from code, so the shown text is not written
        // back into the name; it is reattached afterwards.
        nameEdit.removeTextChangedListener(nameWatcher);
        // A placeholder name is shown as an empty field with a text-colored hint, so typing starts
        // a fresh name instead of editing the placeholder.
        if ("New Automation".equals(name)) {
            nameEdit.setHint("New Automation");
            nameEdit.setText("");
            nameEdit.setHintTextColor(nameEdit.getTextColors());
        } else {
            nameEdit.setHint(R.string.automation_hint_name);
            nameEdit.setText(name);
            nameEdit.setHintTextColor(nameEdit.getHintTextColor());
        }
        nameEdit.addTextChangedListener(nameWatcher);

        adapter.setSelectedImage(automation.getIcon());
    }

    private final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // On the first edit after a placeholder hint, the hint switches to the normal string
            // resource.
            if (nameEdit.getHint().equals("New Automation")) {
                nameEdit.setHint(R.string.automation_hint_name);
                nameEdit.setHintTextColor(nameEdit.getHintTextColor());
            }

            if (automation != null) {
                // An emptied field stores the placeholder, so the name is never blank; deleting
                // "Garden" leaves the name "New Automation".
                if (TextUtils.isEmpty(s.toString())) {
                    automation.setName("New Automation");
                } else {
                    automation.setName(s.toString());
                }
            }
        }
    };
}
