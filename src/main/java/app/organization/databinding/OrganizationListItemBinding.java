/*
 * Wraps a list-row layout whose root is itself a ThemedTextView, with no child lookups. inflate
 * builds the row and bind casts the root into the binding.
 */
package app.organization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.organization.LayoutIds;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class OrganizationListItemBinding {
  @NonNull
  private final ThemedTextView rootView;

  private OrganizationListItemBinding(@NonNull ThemedTextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ThemedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static OrganizationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with false gives the root that parent's layout params without adding it.
    // Adding happens only through the addView below.
    View root = inflater.inflate(LayoutIds.organization_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrganizationListItemBinding bind(@NonNull View rootView) {
    // The explicit check gives a named exception before the cast. A non-null root of another class
    // fails the cast with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new OrganizationListItemBinding((ThemedTextView) rootView);
  }
}
