/*
 * Lets the user choose one row of a table meta field. The picker opens a StringPickerFragment
 * listing the table's texts, and onItemSelected() stores the chosen index on the meta field and
 * shows the row's first value. The row's image, if it has one, is loaded with Picasso into the
 * image view, which replaces the field icon only after a successful load. Pending image loads are
 * cancelled in onPause().
 */
package app.device.metafield.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.res.ids.LayoutRes;
import app.res.ids.StringIdRes;
import app.res.ids.ViewIds;

import cc.zenbefen.ui.fragment.dialog.StringPickerFragment;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.block.PickerLayout;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.device.metafields.TableMetaField;
import com.squareup.picasso.Picasso;

public class TableMetaFieldFragment extends MetaFieldView<TableMetaField> implements StringPickerFragment.StringPickerListener {

    private PickerLayout optionPicker;
    private ZenbefenImageView imageView;
    /**
     * -1 means no row is selected; the same value is passed to the picker dialog as the
     * preselected index.
     */
    private int selectedRowIndex = -1;

    /**
     * An empty or null image path shows the icon and hides the image. Otherwise the path is turned
     * into a full URL by the current user's server, and the visible views switch only in
     * imageLoadCallback.onSuccess().
     */
    private void loadSelectedImage(TableMetaField metaField) {
        String imageUrl = metaField.getSelectedImage();
        if (TextUtils.isEmpty(imageUrl)) {
            getIconView().setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            BaseApplication baseApplication = (BaseApplication) getActivity().getApplication();
            Picasso.get()
                    .load(baseApplication.getCurrentUser().getServerUrl(imageUrl))
                    .into(imageView, imageLoadCallback);
        }
    }

    public static TableMetaFieldFragment newInstance(int profileId, int dashId, TableMetaField tableMetaField) {
        TableMetaFieldFragment fragment = new TableMetaFieldFragment();
        // Provide arguments to the fragment
        Bundle args = new Bundle(3);
        args.putInt("projectId", profileId);
        args.putInt("deviceId", dashId);
        args.putParcelable("metaField", tableMetaField);
        fragment.setArguments(args);

        return fragment;
    }

    private void showOptionsDialog() {
        if (this.metaField == null) {
            return;
        }

        String[] texts = this.metaField.getTexts();
        // A null name becomes an empty dialog title. The current selectedRowIndex is passed so
        // that the dialog can mark the chosen row.
        StringPickerFragment.newInstance(this.metaField.getName() == null ? "" : this.metaField.getName(), texts, selectedRowIndex)
                .show(getChildFragmentManager(), "options");
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fr_device_metafield_table;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        imageView = rootView.findViewById(ViewIds.image);

        optionPicker = rootView.findViewById(ViewIds.action_list);
        optionPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog();
            }
        });
    }

    @Override
    public String getInputValue() {
        return optionPicker.checkInput();
    }

    @Override
    public void onItemSelected(int index, String value) {
        this.selectedRowIndex = index;
        optionPicker.setText(value);

        if (this.metaField != null) {
            this.metaField.setSelectedRowIndex(index);
            loadSelectedImage(this.metaField);
        }
    }

    @Override
    protected void bindMetaField(TableMetaField newMetaField) {
        super.bindMetaField(newMetaField);

        // The stored index is range-checked against the rows. For example, with 3 rows an index of
        // 2 shows row 2's first value, while -1 or 3 clears the picker text and hides the image.
        TableMetaField.TableRow[] tableRows = newMetaField.getRows();
        selectedRowIndex = newMetaField.getSelectedRowIndex();

        String title = newMetaField.getName();

        optionPicker.setHint(getString(StringIdRes.hint_metafield_list, title));
        // The same text is used as the hint and as the error shown when nothing is chosen.
        optionPicker.setEmptyError(getString(StringIdRes.hint_metafield_list, title));
        if (selectedRowIndex >= 0 && selectedRowIndex < tableRows.length) {
            optionPicker.setText(tableRows[selectedRowIndex].getValues()[0]);
            loadSelectedImage(newMetaField);
        } else {
            optionPicker.setText(null);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the icon for the loaded image only on success; on error, whatever views were visible
     * stay as they were.
     */
    private final com.squareup.picasso.Callback imageLoadCallback = new com.squareup.picasso.Callback() {
        @Override
        public void onSuccess() {
            getIconView().setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Exception e) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops a slow load from reaching the callback after the fragment has
        // paused.
        Picasso.get().cancelRequest(this.imageView);
    }

}
