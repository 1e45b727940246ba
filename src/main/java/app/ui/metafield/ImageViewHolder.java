/*
 * Loads a device image into the row's root view with Picasso and cancels a pending request when
 * the adapter recycles the row.
 */
package app.ui.metafield;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.DeviceMetafieldImageBinding;

import com.squareup.picasso.Picasso;

class ImageViewHolder extends RecyclerView.ViewHolder {

    private final DeviceMetafieldImageBinding binding;

    ImageViewHolder(DeviceMetafieldImageBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    void clear() {
        Picasso.get()
                .cancelRequest(binding.getRoot());
    }


    /**
     * fit waits until the view is measured, and centerInside scales the image down to fit inside
     * the view.
     */
    void load(String url) {
        Picasso.get()
                .load(url)
                .fit()
                .centerInside()
                .into(binding.getRoot());
    }

}
