/*
 * Presents a bottom sheet listing Option rows under an optional title, and reports the first
 * touched row to the host before dismissing itself. The factories pack a title string resource and
 * a Parcelable Option array into the arguments. onCreateDialog unpacks them into the adapter, and
 * OptionViewHolder renders each Option through a TitleSubtitleBlock. Option stores its enum fields
 * by ordinal with -1 for null, so its write and read order must match. Dragging is disabled while
 * the dialog is created and enabled again in onResume.
 */
package cc.zenbefen.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LayoutIds;
import app.base.ViewIds;

import cc.zenbefen.ui.fragment.ThemedBottomSheetFragment;
import cc.zenbefen.widget.block.TitleBlock.BlockType;
import cc.zenbefen.widget.block.TitleSubtitleBlock;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Arrays;

public final class OptionsDialogFragment extends ThemedBottomSheetFragment {

    private ThemedTextView titleView;

    private OptionsAdapter adapter;

    /**
     * Typed copy of the options argument. It stays null when the arguments lack it, which leaves
     * the adapter with its empty array.
     */
    private Option[] options;

    public static OptionsDialogFragment newInstanceWithTitle(@StringRes int titleRes, Option[] options) {
        OptionsDialogFragment optionFragment = new OptionsDialogFragment();
        Bundle args = new Bundle(2);
        args.putInt("title", titleRes);
        args.putParcelableArray("options", options);
        optionFragment.setArguments(args);
        return optionFragment;
    }

    public static OptionsDialogFragment newInstance(Option[] options) {
        OptionsDialogFragment optionFragment = new OptionsDialogFragment();
        Bundle args = new Bundle(1);
        args.putParcelableArray("options", options);
        optionFragment.setArguments(args);
        return optionFragment;
    }

    /**
     * The parent fragment is asked before the activity. The dialog dismisses even when no listener
     * exists, allowing state loss so it can still close after state has been saved.
     */
    private void notifySelection(int index) {
        if (getParentFragment() instanceof OnOptionSelectedListener) {
            ((OnOptionSelectedListener) getParentFragment()).onOptionSelected(index);
        } else if (getActivity() instanceof OnOptionSelectedListener) {
            ((OnOptionSelectedListener) getActivity()).onOptionSelected(index);
        }
        dismissAllowingStateLoss();
    }

    @Override
    protected void applyThemeExtras(View windowView, AppTheme appTheme) {
        super.applyThemeExtras(windowView, appTheme);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.header.getTextStyle());
        titleView.applyThemedStyle(appTheme, textStyle);
        titleView.setTextColor(appTheme.getPrimaryColor());
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View container = inflater.inflate(LayoutIds.dlg_options, null);

        titleView = container.findViewById(ViewIds.title);
        RecyclerView optionsList = container.findViewById(ViewIds.options);
        optionsList.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        optionsList.setAdapter(adapter = new OptionsAdapter());
        // Selection happens in onInterceptTouchEvent, so the first event over a row, including the
        // initial press, selects it and returns true to consume the gesture.
        optionsList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (view != null) {
                    int adapterPosition = recyclerView.getChildAdapterPosition(view);
                    // For options built with createWithText, the listener receives the row
                    // position, for example 0 for the first row. For the others it receives the
                    // title string resource id, so hosts must tell the two apart by how they built
                    // the array.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // options without a title resource report their position instead
                        if (adapter.options[adapterPosition].titleRes == -1) {
                            notifySelection(adapterPosition);
                        } else {
                            notifySelection(adapter.options[adapterPosition].titleRes);
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });

        return container;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // titleView and adapter are used below, so the content view must exist once this call
        // returns.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        disableDragging();

        Bundle args = getArguments();
        if (args != null) {
            // -1 marks no title, since newInstance stores none, and in that case the title view is
            // hidden.
            int titleRes = args.getInt("title", -1);
            if (titleRes != -1) {
                titleView.setText(titleRes);
            } else {
                titleView.setVisibility(View.GONE);
            }

            Parcelable[] parcelables = args.getParcelableArray("options");
            // Converted to Option[] because the bundle returns a Parcelable[].
            options = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, Option[].class);
        }

        if (options != null) {
            adapter.setOptions(options);
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dragging that was disabled in onCreateDialog is enabled again once the dialog resumes.
        enableDragging();
    }

    /**
     * The unlocked title color and the current theme are applied once per holder at creation. bind
     * only sets per-option content and styles.
     */
    private static final class OptionViewHolder extends RecyclerView.ViewHolder {

        private final TitleSubtitleBlock block;

        OptionViewHolder(View itemView) {
            super(itemView);
            this.block = (TitleSubtitleBlock) itemView;
            this.block.unlockTitleColor();
            this.block.onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
        }

        /**
         * -1 means absent: a missing icon is hidden and a missing subtitle is cleared. A non-null
         * text wins over titleRes. type and both color styles are passed through as they are, null
         * included.
         */
        void bind(Option option) {
            if (option.iconRes == -1) {
                block.setIconVisibility(false);
            } else {
                block.setIcon(option.iconRes);
            }

            if (option.text == null) {
                block.setTitle(option.titleRes);
            } else {
                block.setTitle(option.text);
            }

            if (option.subtitleRes == -1) {
                block.clearSubtitle();
            } else {
                block.setSubtitle(option.subtitleRes);
            }

            block.setType(option.type);
            block.setTitleColorStyle(option.titleColorStyle);
            block.setIconColorStyle(option.iconColorStyle);
        }

    }

    private static final class OptionsAdapter extends RecyclerView.Adapter<OptionViewHolder> {

        /**
         * Starts empty so getItemCount works before setOptions is called.
         */
        private Option[] options = new Option[0];

        @Override
        public void onBindViewHolder(OptionViewHolder viewHolder, int i) {
            viewHolder.bind(options[i]);
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View optionView = inflater.inflate(LayoutIds.option_item, viewGroup, false);
            return new OptionViewHolder(optionView);
        }

        /**
         * Keeps the given array itself and redraws every row.
         */
        public void setOptions(Option[] options) {
            this.options = options;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return options.length;
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int option);
    }

    /**
     * Built only through the three factories. Fields left unset stay -1, null or NORMAL.
     * createWithText leaves titleRes at -1, which is what makes a tap on its row report the row
     * position.
     */
    public static final class Option implements Parcelable {
        int titleRes = -1;
        int subtitleRes = -1;
        int iconRes = -1;
        String text = null;
        BlockType type = BlockType.NORMAL;
        ThemeColor titleColorStyle;
        ThemeColor iconColorStyle;

        private Option() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Each enum comes back from
         * its ordinal, with -1 meaning null; for example, a stored BlockType.NORMAL.ordinal() is
         * read back as BlockType.values()[that ordinal]. Reordering an enum's constants would map
         * stored values to different constants.
         */
        private Option(Parcel source) {
            titleRes = source.readInt();
            subtitleRes = source.readInt();
            iconRes = source.readInt();
            text = source.readString();
            int typeValue = source.readInt();
            type = typeValue == -1 ? null : BlockType.values()[typeValue];
            int titleColorValue = source.readInt();
            titleColorStyle = titleColorValue == -1 ? null : ThemeColor.values()[titleColorValue];
            int iconColorValue = source.readInt();
            iconColorStyle = iconColorValue == -1 ? null : ThemeColor.values()[iconColorValue];
        }

        public static Option createStyled(@DrawableRes int icon, @StringRes int title,
                @StringRes int subtitle, ThemeColor titleColorStyle, ThemeColor iconColorStyle) {
            Option option = new Option();
            option.iconRes = icon;
            option.titleRes = title;
            option.subtitleRes = subtitle;
            option.titleColorStyle = titleColorStyle;
            option.iconColorStyle = iconColorStyle;
            return option;
        }

        public static Option createWithType(@DrawableRes int icon, @StringRes int title, BlockType type) {
            Option option = new Option();
            option.iconRes = icon;
            option.titleRes = title;
            option.type = type;
            return option;
        }

        public static Option createWithText(String text) {
            Option option = new Option();
            option.text = text;
            return option;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Enums are stored as ordinals with -1 for null. This order must stay in step with the
         * Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(titleRes);
            dest.writeInt(subtitleRes);
            dest.writeInt(iconRes);
            dest.writeString(text);
            dest.writeInt(type == null ? -1 : type.ordinal());
            dest.writeInt(titleColorStyle == null ? -1 : titleColorStyle.ordinal());
            dest.writeInt(iconColorStyle == null ? -1 : iconColorStyle.ordinal());
        }

        /**
         * Required by Parcelable so that getParcelableArray can rebuild Option instances from the
         * bundle.
         */
        public static final Creator<Option> CREATOR = new Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel source) {
                return new Option(source);
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };
    }

}
