/*
 * Holder for the invite row at the end of the user list; nothing is bound to it after inflation.
 */
package app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.organization.databinding.OrganizationUserAddBinding;

class PlaceholderHolder extends RecyclerView.ViewHolder {

    PlaceholderHolder(OrganizationUserAddBinding binding) {
        super(binding.getRoot());
    }

}
