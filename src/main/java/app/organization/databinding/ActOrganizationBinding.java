/*
 * Wraps the organization activity layout, whose root view is a CoordinatorLayout, in a typed
 * holder. Both inflate overloads build the view tree and pass it to bind, which casts the root and
 * stores it. No child views are looked up.
 */
package app.organization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.organization.LayoutIds;

public final class ActOrganizationBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout layout;

  private ActOrganizationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent, and it is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActOrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, but the parent still supplies the
    // root's layout params. Attaching is done by the addView below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.act_organization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActOrganizationBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The private root and the public layout field end up holding this same view. A root of any
    // other class fails this cast with ClassCastException.
    CoordinatorLayout layout = (CoordinatorLayout) rootView;

    return new ActOrganizationBinding((CoordinatorLayout) rootView,
      layout);
  }
}
