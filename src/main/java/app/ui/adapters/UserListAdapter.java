/*
 * Shows organization members sorted by name, optionally followed by an invite row, and lets rows
 * be swiped away while deleting is enabled. The users array holds the member rows at positions 0
 * to length-1. The footer, when visible, sits at position users.length with view type 1. Every
 * change to the array is sorted and followed by a notify call, except swipe removal, which reports
 * the user to the select listener first and then removes that one entry.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.organization.databinding.OrganizationUserAddBinding;
import app.organization.databinding.OrganizationUserItemBinding;

import cc.zenbefen.widget.drag.SwipeDismissAdapter;

import com.zenbefen.android.model.UserInfo;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang3.ArrayUtils;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeDismissAdapter {

    private UserInfo[] users = new UserInfo[0];
    private UserSelectListener listener;

    private boolean footerVisible;
    private boolean deleteEnabled;

    // Users without a name are placed first
    private void sortUsers() {
        Arrays.sort(users, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                // compareTo is case-sensitive, so uppercase letters sort before lowercase ones:
                // "Bob" comes before "alice".
                if (o1.getName() == null) return o2.getName() == null ? 0 : -1;
                if (o2.getName() == null) return 1;
                return o1.getName().compareTo(o2.getName());
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof PlaceholderHolder) {
            // Clears the click listener on invite rows as they go back to the pool.
            holder.itemView.setOnClickListener(null);
        }
    }

    public void addUser(UserInfo user) {
        this.users = ArrayUtils.add(this.users, user);
        sortUsers();
        notifyDataSetChanged();
    }

    public void setUsers(UserInfo[] users) {
        // The array is kept by reference and sorted in place, so the caller's array is reordered
        // too.
        this.users = users;
        sortUsers();
        notifyDataSetChanged();
    }

    public UserInfo[] getUsers() {
        return users;
    }

    /**
     * The footer is the invite row.
     */
    public void setCanInvite(boolean footerVisible) {
        this.footerVisible = footerVisible;
        notifyDataSetChanged();
    }

    public void setUserSelectListener(UserSelectListener listener) {
        this.listener = listener;
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        // Only isSwipeEnabled reads this flag; no rows are redrawn.
        this.deleteEnabled = deleteEnabled;
    }

    @Override
    public void onSwipeDismissed(int position) {
        if (listener != null) {
            // The listener gets the user before removal, because ArrayUtils.remove returns a new
            // array without that entry.
            listener.onUserSelected(users[position]);
        }
        users = ArrayUtils.remove(users, position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean isSwipeEnabled() {
        // Swiping deletes a user, so it is off with an empty list or while deleting is disabled.
        return users.length > 0 && deleteEnabled;
    }

    @Override
    public int getItemCount() {
        return users.length + (footerVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The row after the last user is the footer; it only exists when footerVisible adds it to
        // the count.
        if (position == users.length) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer rows take no data, so only user rows are bound.
        if (holder instanceof UserInfoHolder) {
            ((UserInfoHolder) holder).bindUser(users[position]);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new PlaceholderHolder(
                    OrganizationUserAddBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
            );
        }
        return new UserInfoHolder(
                OrganizationUserItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        );
    }

    public interface UserSelectListener {
        void onUserSelected(UserInfo userInfo);
    }

}
