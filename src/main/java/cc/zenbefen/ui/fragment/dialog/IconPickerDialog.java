/*
 * Shows a searchable five-column grid of icons and, when allowed, images, lets the user pick one,
 * and reports the chosen value with a caller-supplied tag to the hosting activity or parent
 * fragment. newInstance packs the initial selection, optional reset reference, tag and image flag
 * into arguments, and onViewCreated unpacks them into the adapter. onResume fills the grid from
 * the shared IconCatalog and ImageCatalog caches, or starts background loaders whose results are
 * cached and then shown. Typing three or more characters filters both lists by their ligature
 * text, and the toolbar confirm or reset action sends the result and dismisses the dialog.
 */
package cc.zenbefen.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.LayoutIds;
import app.base.StringIds;
import app.base.ViewIdResources;
import app.base.ViewIds;

import cc.zenbefen.ui.fragment.ThemedDialogFragment;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.picker.SymbolPickerAdapter;
import cc.zenbefen.widget.spacing.GridSpacingDecoration;
import cc.zenbefen.widget.themed.SearchEditText;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

import com.zenbefen.android.model.additional.Icon;
import com.zenbefen.android.model.additional.Image;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.icons.IconCatalog;
import com.zenbefen.android.icons.ImageCatalog;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Dialog for widget icon choosing.
 */
public final class IconPickerDialog extends ThemedDialogFragment {

    private ThemedToolbar toolbar;
    /**
     * Shown only when a search leaves the grid empty, and hidden again whenever full lists are
     * shown.
     */
    private ThemedTextView emptyPrompt;
    private SymbolPickerAdapter gridAdapter;
    private GridLayoutManager layoutManager;
    private String tag;
    /**
     * Full, unfiltered lists, kept so the search watcher can filter from them and restore them;
     * icons stays null until icons are shown, and until then searching does nothing.
     */
    private Icon[] icons;
    private Image[] images;
    /**
     * When non-null, the toolbar gets a reset action that selects this reference's code, and the
     * grid omits its none entry.
     */
    private DeviceIcons.IconRef resetOption;
    /**
     * Confirm action: reports whatever the grid currently has selected.
     */
    private final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmSelection();
        }
    };
    private final View.OnClickListener resetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetSelection();
        }
    };
    /**
     * Set from arguments; false means images are never loaded for this dialog.
     */
    private boolean imagesSupported = true;
    /**
     * Prompt text resource handed to the adapter; a noIconText argument replaces it when present.
     */
    private int emptyTextRes = StringIds.prompt_no_icon;

    /**
     * The keys written here are read back in onViewCreated and must match there; refToSet may be
     * null, which gives a dialog without a reset action.
     */
    public static IconPickerDialog newInstance(String selection, DeviceIcons.IconRef refToSet,
                                               boolean imagesSupport, String tag) {
        IconPickerDialog iconPickerDialog = new IconPickerDialog();

        Bundle args = new Bundle(4);
        args.putString("selection", selection);
        args.putParcelable("reset", refToSet);
        args.putString("tag", tag);
        args.putBoolean("imagesSupport", imagesSupport);
        iconPickerDialog.setArguments(args);

        return iconPickerDialog;
    }

    private void confirmSelection() {
        Activity activity = getActivity();
        // The activity takes precedence: the parent fragment is asked only when the activity does
        // not implement the listener, so at most one of them is notified.
        if (activity instanceof OnIconSelectedListener) {
            String icon = gridAdapter.getSelectedValue();
            ((OnIconSelectedListener) activity).onIconSelected(icon, tag);
        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof OnIconSelectedListener) {
                String icon = gridAdapter.getSelectedValue();
                ((OnIconSelectedListener) fragment).onIconSelected(icon, tag);
            }
        }
        // Dismisses even when no listener was found, in which case the choice is dropped.
        dismissAllowingStateLoss();
    }

    private void showIcons(Icon[] icons) {
        // Cached for the search watcher, which ignores input until this is set.
        this.icons = icons;

        gridAdapter.setIcons(icons);
        emptyPrompt.setVisibility(View.GONE);

        // Brings the preselected entry into view once the data arrives, because the selection was
        // set before loading finished; a negative position skips the scroll.
        int position = gridAdapter.getSelectedPosition();
        if (position >= 0) {
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * Mirrors showIcons for the image list, which shares the same adapter.
     */
    private void showImages(Image[] images) {
        this.images = images;

        gridAdapter.setImages(images);
        emptyPrompt.setVisibility(View.GONE);

        int position = gridAdapter.getSelectedPosition();
        if (position >= 0) {
            layoutManager.scrollToPosition(position);
        }
    }

    private void resetSelection() {
        // The reset action exists only when resetOption is set, so this check guards the
        // dereference below.
        if (resetOption == null) {
            return;
        }

        // Overwrites the grid selection with the reset code so that confirmSelection reports it as
        // if the user had picked it.
        gridAdapter.setSelectedValue(resetOption.code);
        confirmSelection();
    }

    @Override
    protected void applyThemeExtras(View rootView, AppTheme theme) {
        super.applyThemeExtras(rootView, theme);

        toolbar.onThemeChanged(theme);
        gridAdapter.setTheme(theme);

        // The menu is chosen from resetOption, so resetOption must already be set when this runs.
        if (resetOption == null) {
            toolbar.inflateMenu(ViewIdResources.dialog_ok);
        } else {
            toolbar.inflateMenu(ViewIdResources.dialog_ok_reset);
        }

        ActionMenuItemView actionItem = rootView.findViewById(ViewIds.action_close);
        actionItem.setOnClickListener(closeListener);
        ThemeStyler.applyHeaderStyle(actionItem, theme);

        // action_reset exists only in the reset menu variant, hence the null check.
        actionItem = rootView.findViewById(ViewIds.action_reset);
        if (actionItem != null) {
            actionItem.setOnClickListener(resetListener);
            ThemeStyler.applyHeaderStyle(actionItem, theme);
        }

        emptyPrompt.applyThemedStyle(theme, theme.provisioning.getMessageTextStyle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog uses the app-wide dialog theme and no system title.
        int theme = ThemesManager.getInstance().getDialogThemeId();
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fr_icon_picker, null);

        toolbar = root.findViewById(ViewIds.toolbar);
        toolbar.setTitle(StringIds.title_choose_icon);
        // Tapping the toolbar itself dismisses the dialog without reporting any selection.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        emptyPrompt = root.findViewById(ViewIds.prompt_empty);

        SearchEditText searchEditText = root.findViewById(ViewIds.search_bar);
        searchEditText.addTextChangedListener(new TextWatcher() {
            // True while the adapter holds filtered arrays, so the full lists are restored only
            // once when the text drops below three characters.
            boolean filtered = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Search stays inert until icons have been shown; loaded images alone do not
                // enable it.
                if (icons == null) {
                    return;
                }

                String text = editable.toString();
                int length = text.length();
                // filtering starts from three characters
                if (length < 3) {
                    // Example: typing "cat" filters; deleting back to "ca" restores the full icon
                    // and image lists and hides the prompt; further short edits then do nothing.
                    if (filtered) {
                        emptyPrompt.setVisibility(View.GONE);
                        gridAdapter.setIcons(icons);
                        gridAdapter.setImages(images);
                        filtered = false;
                    }
                    return;
                }

                // Stays null when nothing matches, and the adapter is then given null rather than
                // an empty array; each match copies the array into one a single element longer.
                Icon[] filteredIcons = null;
                for (Icon icon : icons) {
                    String iconLigatures = icon.getLigatures();
                    if (StringUtils.containsIgnoreCase(iconLigatures, text)) {
                        if (filteredIcons == null) {
                            filteredIcons = new Icon[] {icon};
                        } else {
                            filteredIcons = ArrayUtils.add(filteredIcons, icon);
                        }
                    }
                }

                // Images are filtered only if they were loaded; otherwise the adapter gets null
                // images.
                Image[] filteredImages = null;
                if (images != null) {
                    for (Image image : images) {
                        String imageLigatures = image.getLigatures();
                        if (StringUtils.containsIgnoreCase(imageLigatures, text)) {
                            if (filteredImages == null) {
                                filteredImages = new Image[] {image};
                            } else {
                                filteredImages = ArrayUtils.add(filteredImages, image);
                            }
                        }
                    }
                }

                gridAdapter.setIcons(filteredIcons);
                gridAdapter.setImages(filteredImages);
                // The prompt appears only when neither list has a match, judged by the adapter's
                // combined item count.
                emptyPrompt.setVisibility(gridAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                filtered = true;
            }
        });

        RecyclerView recyclerView = root.findViewById(ViewIds.grid);

        // Five columns; the same count goes to the spacing decoration so the gaps line up with the
        // grid.
        final int spanCount = 5;
        layoutManager = new GridLayoutManager(inflater.getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        // An 8dp gap, converted to pixels for this display's density.
        int offset = OSUtil.dpToPx(8.0F, recyclerView.getContext());
        recyclerView.addItemDecoration(new GridSpacingDecoration(offset, spanCount));

        // Created here, before onViewCreated and onResume, both of which assume it exists.
        gridAdapter = new SymbolPickerAdapter();
        recyclerView.setAdapter(gridAdapter);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // loader 0 loads icons, loader 1 loads images
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // These must be the same ids onResume passes to loaderManager.initLoader: 0 for icons, 1 for
        // images.
        loaderManager.destroyLoader(0);
        loaderManager.destroyLoader(1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only if the adapter has no icons yet, so returning to the dialog does not reload;
        // the shared catalog is checked before any background load starts.
        if (gridAdapter.getIconSymbols() == null) {
            Icon[] icons = IconCatalog.getInstance().getIcons();
            if (icons == null) {
                LoaderManager loaderManager = LoaderManager.getInstance(this);
                // forceLoad is needed because initLoader alone does not start an AsyncTaskLoader's
                // background work.
                loaderManager.initLoader(0, null, iconLoaderCallbacks).forceLoad();
            } else {
                showIcons(icons);
            }
        }

        // Skipped when images are unsupported; in that case onViewCreated installs an empty image
        // array instead.
        if (gridAdapter.getImageUris() == null && imagesSupported) {
            Image[] images = ImageCatalog.getInstance().getImages();
            if (images == null) {
                LoaderManager loaderManager = LoaderManager.getInstance(this);
                loaderManager.initLoader(1, null, imageLoaderCallbacks).forceLoad();
            } else {
                showImages(images);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ThemedDialogFragment.fitDialogToScreen(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // resetOption is set here, ahead of super.onViewCreated, because applyThemeExtras reads it
        // to choose the toolbar menu.
        Bundle args = getArguments();
        String selection = "";
        if (args != null) {
            selection = args.getString("selection");
            if (selection != null) {
                gridAdapter.setSelectedValue(selection);
            } else {
                gridAdapter.setSelectedValue("");
            }
            resetOption = args.getParcelable("reset");
            tag = args.getString("tag");
            imagesSupported = args.getBoolean("imagesSupport", true);

            int emptyTextRes = args.getInt("noIconText", -1);
            if (emptyTextRes != -1) {
                this.emptyTextRes = emptyTextRes;
            }
        }

        super.onViewCreated(view, savedInstanceState);

        // With no reset reference the grid offers its own none entry; with one, the toolbar reset
        // action is used instead.
        gridAdapter.setIncludeNone(resetOption == null);
        gridAdapter.setPromptResId(emptyTextRes);

        // An empty array gives the adapter an image list without loading anything.
        if (!imagesSupported && gridAdapter.getImageUris() == null) {
            gridAdapter.setImages(new Image[0]);
        }

        gridAdapter.setSelectedValue(selection);
    }

    public interface OnIconSelectedListener {
        void onIconSelected(String selection, String tag);
    }

    private final LoaderManager.LoaderCallbacks<Icon[]> iconLoaderCallbacks = new LoaderManager.LoaderCallbacks<Icon[]>() {
        @Override
        public Loader<Icon[]> onCreateLoader(int id, Bundle bundle) {
            return new IconLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<Icon[]> loader, Icon[] data) {
            // Caching in the catalog lets the next dialog show the icons straight away from
            // onResume.
            IconCatalog.getInstance().setIcons(data);
            showIcons(data);
        }

        @Override
        public void onLoaderReset(Loader<Icon[]> loader) {
        }
    };

    private final LoaderManager.LoaderCallbacks<Image[]> imageLoaderCallbacks = new LoaderManager.LoaderCallbacks<Image[]>() {
        @Override
        public Loader<Image[]> onCreateLoader(int id, Bundle bundle) {
            return new ImageLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<Image[]> loader, Image[] data) {
            ImageCatalog.getInstance().setImages(data);
            showImages(data);
        }

        @Override
        public void onLoaderReset(Loader<Image[]> loader) {
        }
    };

    /**
     * Static, so it holds no reference to the dialog; loadInBackground runs on a worker thread,
     * and the result reaches iconLoaderCallbacks on the main thread.
     */
    private static final class IconLoader extends AsyncTaskLoader<Icon[]> {
        IconLoader(Context context) {
            super(context);
        }

        @Override
        public Icon[] loadInBackground() {
            return IconCatalog.loadIcons(getContext());
        }
    }

    private static final class ImageLoader extends AsyncTaskLoader<Image[]> {
        ImageLoader(Context context) {
            super(context);
        }

        @Override
        public Image[] loadInBackground() {
            return ImageCatalog.loadImages(getContext());
        }
    }

}
