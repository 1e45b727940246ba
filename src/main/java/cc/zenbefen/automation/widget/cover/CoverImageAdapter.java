/*
 * Shows a list of image names as cover cards and keeps at most one of them marked as selected.
 * Each holder reports clicks to internalListener. It ignores a click on the current selection;
 * otherwise it tells the outside listener and then moves the mark with setSelectedImage.
 * setSelectedImage rebinds only the rows that gained and lost the mark, and onBindViewHolder
 * compares each name with selectedImage to decide whether to draw it.
 */
package cc.zenbefen.automation.widget.cover;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;

public class CoverImageAdapter extends RecyclerView.Adapter<CoverImageViewHolder> {

    public interface ImageSelectListener {

        void onImageSelected(String name);

    }

    private final String[] images;
    /**
     * Null until first set, so no row is marked at first.
     */
    private String selectedImage;

    private ImageSelectListener listener;

    /**
     * The outside listener is told before selectedImage changes, and a click on the card that is
     * already selected does nothing.
     */
    private ImageSelectListener internalListener = new ImageSelectListener() {
        @Override
        public void onImageSelected(String name) {
            if (!TextUtils.equals(name, selectedImage)) {
                if (listener != null) {
                    listener.onImageSelected(name);
                }
                setSelectedImage(name);
            }
        }
    };

    public CoverImageAdapter(String[] images) {
        this.images = images;
    }

    @Override
    public void onBindViewHolder(CoverImageViewHolder holder, int position) {
        holder.bind(images[position], images[position].equals(selectedImage));
        holder.setListener(internalListener);
    }

    @Override
    public CoverImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.cover_image_card, parent, false);
        return new CoverImageViewHolder(view);
    }

    @Override
    public void onViewRecycled(CoverImageViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the old and new rows in one pass, stops once both are found, then refreshes only those
     * two. For images {a, b, c} with a selected, setSelectedImage("c") gives prev 0 and next 2,
     * and refreshes rows 2 and 0. A name not in the array leaves next at -1, so only the old row
     * is cleared.
     */
    public void setSelectedImage(String selectedImage) {
        int prev = -1;
        int next = -1;
        int index = 0;
        for (String name : images) {
            if (name.equals(this.selectedImage)) {
                prev = index;
            } else if (name.equals(selectedImage)) {
                next = index;
            }

            if (prev >= 0 && next >= 0) {
                break;
            }

            index++;
        }

        this.selectedImage = selectedImage;

        if (next != -1) {
            notifyItemChanged(next);
        }
        if (prev != -1) {
            notifyItemChanged(prev);
        }
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

}
