/*
 * Holds typed references to the organizations list screen, whose ConstraintLayout root contains a
 * progress bar, a RecyclerView and a toolbar. inflate builds the tree and bind finds the three
 * children by id in that order, failing on the first absent one.
 */
package app.organization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.organization.LayoutIds;
import app.ui.ids.ViewIds;
import cc.zenbefen.widget.themed.ThemedProgressBar;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class FrOrganizationsListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ThemedToolbar toolbar;

  private FrOrganizationsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrOrganizationsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The explicit addView below needs it to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(LayoutIds.fr_organizations_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrOrganizationsListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup leaves the block early, with id naming the absent view. The block ends in a
    // return, so control only reaches the throw through a break.
    missingId: {
      id = ViewIds.progress;
      ThemedProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.recycler;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      ThemedToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a missing child is reported
      // before a wrong root class would be.
      return new FrOrganizationsListBinding((ConstraintLayout) rootView, progressBar, recyclerView,
          toolbar);
    }
    // getResourceName turns the integer id into its resource name for the message. For example, a
    // missing recycler is reported by name, not by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
