/*
 * Wraps a layout whose root is a single ThemedTextView, with no child lookups. inflate builds the
 * view and bind casts the root into the binding.
 */
package app.organization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.organization.LayoutIds;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class RoleItemBinding {
  @NonNull
  private final ThemedTextView rootView;

  private RoleItemBinding(@NonNull ThemedTextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ThemedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RoleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.role_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoleItemBinding bind(@NonNull View rootView) {
    // A null root is rejected here by name. A non-null root that is not a ThemedTextView fails the
    // cast on the next line.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RoleItemBinding((ThemedTextView) rootView);
  }
}
