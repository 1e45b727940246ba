/*
 * Wraps a layout whose root is a single LabelTextView, with no child lookups. inflate builds the
 * view and bind casts the root into the binding.
 */
package app.organization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.organization.LayoutIds;
import cc.zenbefen.widget.themed.text.LabelTextView;

public final class RoleHeaderBinding {
  @NonNull
  private final LabelTextView rootView;

  private RoleHeaderBinding(@NonNull LabelTextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LabelTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RoleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.role_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoleHeaderBinding bind(@NonNull View rootView) {
    // A null root is rejected here by name. A non-null root that is not a LabelTextView fails the
    // cast on the next line.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RoleHeaderBinding((LabelTextView) rootView);
  }
}
