/*
 * Backs a RecyclerView grid from which the user picks one value. Positions run as an optional
 * prompt item, then image URIs, then icon symbols. Each bound item view carries its value as its
 * tag, and one shared click listener passes that tag to setSelectedValue. setSelectedValue maps
 * the value back to an adapter position and notifies that item. setTheme supplies the colours that
 * onCreateViewHolder bakes into each item's selected and unselected backgrounds, so a holder keeps
 * whatever colours were set when it was created. setIcons and setImages replace the value arrays
 * and recompute the selected position before the whole list is rebound.
 */
package cc.zenbefen.widget.picker;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.widget.StringRes;
import cc.zenbefen.widget.themed.ImagePickerButton;
import cc.zenbefen.widget.themed.ThemedInputIconView;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.additional.Icon;
import com.zenbefen.android.model.additional.Image;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.OSUtil;

import org.apache.commons.lang3.ArrayUtils;

public final class SymbolPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; PICKER_ITEM_TEXT items are built as icon views
     * showing a symbol, while PICKER_ITEM_NONE is the prompt text item.
     */
    private final static int PICKER_ITEM_TEXT = 0;
    private final static int PICKER_ITEM_IMAGE_URI = 1;
    private final static int PICKER_ITEM_NONE = 2;

    /**
     * Values in list order: imageUris fill the positions after the optional prompt and iconSymbols
     * follow them; each stays null until its setter runs and is never null afterwards.
     */
    private String[] iconSymbols;
    private String[] imageUris;
    /**
     * Value last passed to setSelectedValue; the empty string stands for the prompt item.
     */
    private String selectedValue;

    /**
     * Adapter position highlighted when binding, derived from selectedValue by
     * updateSelectedPosition; it keeps its previous value when selectedValue matches nothing.
     */
    private int selectedPosition = 0;

    /**
     * Colours copied from the theme by setTheme; they stay 0 until it is called.
     */
    private int textColor;
    private int selectedTextColor;
    private int primaryColor;

    /**
     * Text shown by the prompt item at position 0 while includeNone is true.
     */
    private int promptResId = StringRes.prompt_no_icon;
    private boolean includeNone = true;

    /**
     * Shared by every attached item view; clicks are ignored until setIcons has run, because
     * iconSymbols is null before then.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (iconSymbols == null) {
                return;
            }

            String value = (String) v.getTag();
            // Taken before setSelectedValue moves selectedPosition, so the previous position can
            // also be passed to notifyItemChanged.
            int oldSelected = selectedPosition;
            setSelectedValue(value);
            notifyItemChanged(oldSelected);
        }
    };

    /**
     * Maps selectedValue to an adapter position by searching imageUris, then iconSymbols, and adds
     * one when the prompt is shown. Example: prompt shown, imageUris of length 2, value at
     * iconSymbols index 1 gives 1 + 2 + 1 = 4. A value present in both arrays ends on its icon
     * position because the icon search runs second. notify is false when the caller rebinds the
     * whole list anyway.
     */
    private void updateSelectedPosition(boolean notify) {
        // The prompt item is tagged with the empty string, so that value maps to position 0 while
        // the prompt is shown, and to no position otherwise.
        if ("".equals(selectedValue)) {
            selectedPosition = includeNone ? 0 : RecyclerView.NO_POSITION;
            // Position 0 is redrawn here even when notify is false.
            notifyItemChanged(0);
            return;
        }

        int itemsBefore = includeNone ? 1 : 0;

        // A failed search returns a negative index, so the range check leaves selectedPosition
        // untouched.
        if (imageUris != null) {
            int position = ArrayUtils.indexOf(imageUris, selectedValue);
            if (position >= 0 && position < imageUris.length) {
                selectedPosition = position + itemsBefore;
                if (notify) {
                    notifyItemChanged(selectedPosition);
                }
            }
        }

        if (iconSymbols != null) {
            int position = ArrayUtils.indexOf(iconSymbols, selectedValue);
            if (position >= 0 && position < iconSymbols.length) {
                // Icons come after every image, so the icon index is shifted by the image count.
                if (imageUris != null) {
                    position += imageUris.length;
                }
                selectedPosition = position + itemsBefore;
                if (notify) {
                    notifyItemChanged(selectedPosition);
                }
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Each holder passed here gets the shared click listener; onViewDetachedFromWindow clears it
        // again.
        holder.itemView.setOnClickListener(clickListener);
    }

    /**
     * Clears what onViewAttachedToWindow set, so a detached view holds no reference to this
     * adapter's listener.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.setOnClickListener(null);
    }

    /**
     * Item text uses the theme's contrasting colour, dark on a light theme and light on a dark
     * one, with the opposite for the selected item so it reads against the primary-colour
     * background. Nothing is rebound here, so views already created or bound keep their old
     * colours.
     */
    public void setTheme(AppTheme theme) {
        textColor = theme.isLight() ? theme.getDarkColor() : theme.getLightColor();
        selectedTextColor = theme.isLight() ? theme.getLightColor() : theme.getDarkColor();
        primaryColor = theme.getPrimaryColor();
    }

    public String[] getIconSymbols() {
        return iconSymbols;
    }

    public String[] getImageUris() {
        return imageUris;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The prompt shifts every other position by one, so the whole list is rebound.
     */
    public void setIncludeNone(boolean include) {
        this.includeNone = include;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the prompt item, and only while it is shown; an unchanged id does nothing.
     */
    public void setPromptResId(int resId) {
        if (promptResId == resId) {
            return;
        }

        promptResId = resId;

        if (includeNone) {
            notifyItemChanged(0);
        }
    }

    /**
     * Copies each icon's symbol in order, and null yields an empty array. The selected position is
     * recomputed before the full rebind because the selected value may now sit at another index.
     */
    public void setIcons(Icon[] icons) {
        if (icons == null) {
            iconSymbols = new String[0];
        } else {
            iconSymbols = new String[icons.length];
            int i = 0;
            for (Icon icon : icons) {
                iconSymbols[i] = icon.getSymbol();
                i++;
            }
        }
        updateSelectedPosition(false);
        notifyDataSetChanged();
    }

    /**
     * Works like setIcons for image URIs; because icons follow images, a new image count also
     * moves every icon position.
     */
    public void setImages(Image[] images) {
        if (images == null) {
            imageUris = new String[0];
        } else {
            imageUris = new String[images.length];
            int i = 0;
            for (Image image : images) {
                imageUris[i] = image.getUri();
                i++;
            }
        }
        updateSelectedPosition(false);
        notifyDataSetChanged();
    }

    /**
     * Notifies only the item at the new position; the previously selected item must be redrawn by
     * the caller, as the click listener does.
     */
    public void setSelectedValue(String value) {
        selectedValue = value;
        updateSelectedPosition(true);
    }

    /**
     * Counts the prompt when shown, then images and icons; while iconSymbols is null only the
     * prompt counts, whatever imageUris holds. Example: prompt shown, 2 images, 3 icons gives 6.
     */
    @Override
    public int getItemCount() {
        if (iconSymbols == null) {
            return includeNone ? 1 : 0;
        } else if (imageUris == null) {
            return (includeNone ? 1 : 0) + iconSymbols.length;
        } else {
            return (includeNone ? 1 : 0) + imageUris.length + iconSymbols.length;
        }
    }

    /**
     * Removes the prompt offset; positions below the image count are images and all later ones are
     * icons, and with imageUris null every non-prompt position is an icon.
     */
    @Override
    public int getItemViewType(int position) {
        if (includeNone) {
            if (position == 0) {
                return PICKER_ITEM_NONE;
            }
            position--;
        }

        if (imageUris == null || position >= imageUris.length) {
            return PICKER_ITEM_TEXT;
        }

        return PICKER_ITEM_IMAGE_URI;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This comparison drives both the text or tint colour and, through setSelected below,
        // which background is drawn.
        boolean isSelected = selectedPosition == position;

        if (holder instanceof TextViewHolder) {
            // The prompt view is the ThemedTextView subclass created in onCreateViewHolder, so
            // this cast holds for this holder type.
            TextView textViewHolder = (ThemedTextView) holder.itemView;
            String text = textViewHolder.getResources().getString(promptResId);
            textViewHolder.setText(text);
            // A prompt containing a space may wrap onto a second line; a single word stays on one
            // line, where uniform auto-size shrinks it to fit.
            textViewHolder.setMaxLines(text.contains(" ") ? 2 : 1);
            textViewHolder.setTextColor(isSelected ? selectedTextColor : textColor);

            // The prompt's tag is the empty string, which setSelectedValue maps back to position
            // 0.
            holder.itemView.setTag("");
        } else if (holder instanceof IconViewHolder) {
            int index = includeNone ? position - 1 : position;

            ThemedInputIconView viewHolder = ((IconViewHolder) holder).iconButton;
            // Icons follow images, so the image count is subtracted. Example: prompt shown, 2
            // images, position 4 gives index 3 and iconSymbols[1].
            String symbol = iconSymbols[index - (imageUris != null ? imageUris.length : 0)];
            viewHolder.setIcon(symbol);
            viewHolder.setTextColor(isSelected ? selectedTextColor : textColor);

            holder.itemView.setTag(symbol);
        } else if (holder instanceof ImageViewHolder) {
            int index = includeNone ? position - 1 : position;
            // Images come first after the prompt, so the index is used directly.
            String uri = imageUris[index];

            ImagePickerButton viewHolder = ((ImageViewHolder) holder).imageButton;
            viewHolder.setZenbefenImageUri(uri);
            viewHolder.setColorFilter(textColor);
            // The tint follows the same selected and unselected colours as icon text.
            viewHolder.setColorFilter(isSelected ? selectedTextColor : textColor);

            holder.itemView.setTag(uri);
        }

        // Selects which drawable of the StateListDrawable background is shown.
        holder.itemView.setSelected(isSelected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PICKER_ITEM_TEXT) {
            ThemedInputIconView viewHolder = new ThemedInputIconView(parent.getContext());
            // Colours come from the last setTheme call; a later theme change does not reach this
            // background.
            viewHolder.setTextColor(textColor);

            // A StateListDrawable uses the first entry whose states match, so the selected
            // rectangle is added before the wildcard entry that catches every other state. Colour
            // 0 makes the unselected rectangle fully transparent.
            float cornersRadius = OSUtil.dpToPxFloat(3, parent.getContext());
            StateListDrawable states = new StateListDrawable();//this is container
            GradientDrawable selected = new GradientDrawable();
            selected.setShape(GradientDrawable.RECTANGLE);
            selected.setColor(primaryColor);
            selected.setCornerRadius(cornersRadius);
            states.addState(new int[]{android.R.attr.state_selected}, selected);

            GradientDrawable unselected = new GradientDrawable();
            unselected.setShape(GradientDrawable.RECTANGLE);
            unselected.setStroke(0, 0);
            unselected.setColor(0);
            unselected.setCornerRadius(cornersRadius);
            states.addState(StateSet.WILD_CARD, unselected);

            viewHolder.setBackground(states);

            return new IconViewHolder(viewHolder);
        } else if (viewType == PICKER_ITEM_IMAGE_URI) {
            ImagePickerButton viewHolder = new ImagePickerButton(parent.getContext());

            // Same selected and transparent unselected backgrounds as the icon items, built anew
            // on each call so every view gets its own drawables.
            float cornersRadius = OSUtil.dpToPxFloat(3, parent.getContext());
            StateListDrawable states = new StateListDrawable();//this is container
            GradientDrawable selected = new GradientDrawable();
            selected.setShape(GradientDrawable.RECTANGLE);
            selected.setColor(primaryColor);
            selected.setCornerRadius(cornersRadius);
            states.addState(new int[]{android.R.attr.state_selected}, selected);

            GradientDrawable unselected = new GradientDrawable();
            unselected.setShape(GradientDrawable.RECTANGLE);
            unselected.setStroke(0, 0);
            unselected.setColor(0);
            unselected.setCornerRadius(cornersRadius);
            states.addState(StateSet.WILD_CARD, unselected);

            viewHolder.setBackground(states);

            return new ImageViewHolder(viewHolder);
        } else {
            // The prompt is measured square by forcing its height to its measured width.
            TextView textViewHolder = new ThemedTextView(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
                }
            };
            textViewHolder.setTextColor(textColor);
            textViewHolder.setGravity(Gravity.CENTER);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textViewHolder,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            float cornersRadius = OSUtil.dpToPxFloat(3, parent.getContext());
            // Padding is twice the 3 dp corner radius, so 6 dp, keeping auto-sized text away from
            // the rounded corners.
            int padding = (int) (cornersRadius * 2);
            textViewHolder.setPadding(padding, padding, padding, padding);

            StateListDrawable states = new StateListDrawable();//this is container
            GradientDrawable selected = new GradientDrawable();
            selected.setShape(GradientDrawable.RECTANGLE);
            selected.setColor(primaryColor);
            selected.setCornerRadius(cornersRadius);
            states.addState(new int[]{android.R.attr.state_selected}, selected);

            GradientDrawable unselected = new GradientDrawable();
            unselected.setShape(GradientDrawable.RECTANGLE);
            unselected.setStroke(0, 0);
            unselected.setColor(0);
            unselected.setCornerRadius(cornersRadius);
            states.addState(StateSet.WILD_CARD, unselected);

            textViewHolder.setBackground(states);

            // Tagged at creation as well as at bind, so the prompt carries the empty value from
            // the start.
            textViewHolder.setTag("");
            return new TextViewHolder(textViewHolder);
        }
    }

    /**
     * Holder for the prompt item; onBindViewHolder works on its itemView directly.
     */
    private static final class TextViewHolder extends RecyclerView.ViewHolder {

        TextViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Keeps the item view cast once as the image button that onBindViewHolder fills.
     */
    private static final class ImageViewHolder extends RecyclerView.ViewHolder {

        ImagePickerButton imageButton;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageButton = (ImagePickerButton) itemView;
        }

    }

    /**
     * Keeps the item view cast once as the icon view that onBindViewHolder fills.
     */
    private static final class IconViewHolder extends RecyclerView.ViewHolder {

        ThemedInputIconView iconButton;

        IconViewHolder(View itemView) {
            super(itemView);
            iconButton = (ThemedInputIconView) itemView;
        }

    }

}
