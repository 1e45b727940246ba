/*
 * Holds typed references to the user-invite screen: a LinearLayout root plus seven children found
 * by id, including two InputLayout fields, a RecyclerView, a role switch and the invite button.
 * inflate builds the tree and bind resolves each child in declared order, throwing on the first
 * absent one. Callers therefore get either a fully populated binding or an exception. The root
 * also fills the container field.
 */
package app.organization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.organization.LayoutIds;
import app.ui.ids.ViewIds;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class FrOrganizationUserInviteBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedButton inviteButton;

  /**
   * emailInput and nameInput share the InputLayout type and are told apart only by their ids,
   * input_email and input_name. Swapping the ids in bind would still compile.
   */
  @NonNull
  public final InputLayout emailInput;

  @NonNull
  public final InputLayout nameInput;

  /**
   * Set from the root itself, not by id.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView permissionsList;

  @NonNull
  public final ThemedTextView roleHeader;

  @NonNull
  public final SegmentedTextSwitch roleSwitch;

  @NonNull
  public final ThemedToolbar toolbar;

  private FrOrganizationUserInviteBinding(@NonNull LinearLayout rootView,
      @NonNull ThemedButton inviteButton, @NonNull InputLayout emailInput,
      @NonNull InputLayout nameInput, @NonNull LinearLayout container,
      @NonNull RecyclerView permissionsList, @NonNull ThemedTextView roleHeader,
      @NonNull SegmentedTextSwitch roleSwitch, @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.inviteButton = inviteButton;
    this.emailInput = emailInput;
    this.nameInput = nameInput;
    this.container = container;
    this.permissionsList = permissionsList;
    this.roleHeader = roleHeader;
    this.roleSwitch = roleSwitch;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrOrganizationUserInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done next and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(LayoutIds.fr_organization_user_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrOrganizationUserInviteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block with id still naming the view that was not found.
    // Only a complete set of lookups reaches the return.
    missingId: {
      id = ViewIds.action_invite;
      ThemedButton inviteButton = rootView.findViewById(id);
      if (inviteButton == null) {
        break missingId;
      }

      id = ViewIds.input_email;
      InputLayout emailInput = rootView.findViewById(id);
      if (emailInput == null) {
        break missingId;
      }

      // Lookups are scoped to this rootView and its descendants, so only a view inside this tree
      // can match input_name.
      id = ViewIds.input_name;
      InputLayout nameInput = rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      LinearLayout container = (LinearLayout) rootView;

      id = ViewIds.permissions;
      RecyclerView permissionsList = rootView.findViewById(id);
      if (permissionsList == null) {
        break missingId;
      }

      id = ViewIds.role_header;
      ThemedTextView roleHeader = rootView.findViewById(id);
      if (roleHeader == null) {
        break missingId;
      }

      // The view under switch_role must be a SegmentedTextSwitch. Another class fails the
      // assignment with ClassCastException instead of reaching the missing-view path.
      id = ViewIds.switch_role;
      SegmentedTextSwitch roleSwitch = rootView.findViewById(id);
      if (roleSwitch == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      ThemedToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FrOrganizationUserInviteBinding((LinearLayout) rootView, inviteButton, emailInput,
          nameInput, container, permissionsList, roleHeader, roleSwitch, toolbar);
    }
    // For example, if permissions is absent, the three lookups before it have succeeded, id holds
    // ViewIds.permissions, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
