/*
 * Wraps a layout whose root is a single TitleBlock, with no child lookups. inflate builds the view
 * and bind casts the root into the binding.
 */
package app.organization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.organization.LayoutIds;
import cc.zenbefen.widget.block.TitleBlock;

public final class OrganizationUserAddBinding {
  @NonNull
  private final TitleBlock rootView;

  private OrganizationUserAddBinding(@NonNull TitleBlock rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public TitleBlock getRoot() {
    return rootView;
  }

  @NonNull
  public static OrganizationUserAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.organization_user_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrganizationUserAddBinding bind(@NonNull View rootView) {
    // A null root is rejected here by name. Any non-null root that is not a TitleBlock fails the
    // cast on the next line.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new OrganizationUserAddBinding((TitleBlock) rootView);
  }
}
