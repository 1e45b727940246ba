/*
 * Holds typed references to a user row: a ConstraintLayout root with three ThemedTextView children
 * for email, name and role, found by id. inflate builds the row and bind resolves the children in
 * that order, throwing with the missing id's name if any one is absent.
 */
package app.organization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.organization.LayoutIds;
import app.ui.ids.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class OrganizationUserItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three text fields share one type, so swapping their ids in bind would compile and put
   * values into the wrong views.
   */
  @NonNull
  public final ThemedTextView emailText;

  @NonNull
  public final ThemedTextView nameText;

  @NonNull
  public final ThemedTextView roleText;

  private OrganizationUserItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedTextView emailText, @NonNull ThemedTextView nameText,
      @NonNull ThemedTextView roleText) {
    this.rootView = rootView;
    this.emailText = emailText;
    this.nameText = nameText;
    this.roleText = roleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrganizationUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching, when requested, is done by the addView
    // below and needs a non-null parent.
    View root = inflater.inflate(LayoutIds.organization_user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrganizationUserItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run email, name, role. The first null breaks out of the block with id still holding
    // that lookup's id, and control drops to the throw.
    missingId: {
      id = ViewIds.email;
      ThemedTextView emailText = rootView.findViewById(id);
      if (emailText == null) {
        break missingId;
      }

      id = ViewIds.name;
      ThemedTextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.role;
      ThemedTextView roleText = rootView.findViewById(id);
      if (roleText == null) {
        break missingId;
      }

      return new OrganizationUserItemBinding((ConstraintLayout) rootView, emailText, nameText,
          roleText);
    }
    // For example, if email and name are found but role is not, id holds ViewIds.role and its
    // resource name goes into the message. The two views already found are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
