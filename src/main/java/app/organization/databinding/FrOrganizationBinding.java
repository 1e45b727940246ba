/*
 * Holds typed references to the organization screen's views: a LinearLayout root plus eight
 * children found by id. inflate builds the view tree and hands it to bind, which looks up each
 * child in a fixed order and stops at the first one that is absent. The fields are final and set
 * once in the private constructor, so a binding always reflects the tree it was built from. A new
 * tree needs a new inflate or bind call.
 */
package app.organization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.organization.LayoutIds;
import app.ui.ids.ViewIds;
import cc.zenbefen.widget.ZenbefenEdgedNestedScrollView;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.themed.text.LabelTextView;

public final class FrOrganizationBinding {
  /**
   * Returned by getRoot; it is the same object as container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedTextButton changeOrganizationButton;

  @NonNull
  public final LabelTextView usersLabel;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final ZenbefenEdgedNestedScrollView layoutScroll;

  /**
   * Not looked up by id: bind stores the root itself here.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView usersList;

  @NonNull
  public final ZenbefenImageView organizationLogo;

  @NonNull
  public final ThemedTextView organizationName;

  @NonNull
  public final ThemedToolbar toolbar;

  private FrOrganizationBinding(@NonNull LinearLayout rootView,
      @NonNull ThemedTextButton changeOrganizationButton, @NonNull LabelTextView usersLabel,
      @NonNull ConstraintLayout layoutContent, @NonNull ZenbefenEdgedNestedScrollView layoutScroll,
      @NonNull LinearLayout container, @NonNull RecyclerView usersList,
      @NonNull ZenbefenImageView organizationLogo, @NonNull ThemedTextView organizationName,
      @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.changeOrganizationButton = changeOrganizationButton;
    this.usersLabel = usersLabel;
    this.layoutContent = layoutContent;
    this.layoutScroll = layoutScroll;
    this.container = container;
    this.usersList = usersList;
    this.organizationLogo = organizationLogo;
    this.organizationName = organizationName;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrOrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens in the next step and needs a
    // non-null parent when requested.
    View root = inflater.inflate(LayoutIds.fr_organization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrOrganizationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first lookup that returns null leaves this block by break, and control falls through to
    // the throw below. Only a run in which every lookup succeeds reaches the return at the end.
    missingId: {
      id = ViewIds.action_change_organization;
      // findViewById checks the root and then its descendants, so a duplicated id gives the first
      // match. The result is assigned to the declared widget type unchecked, so a different widget
      // class under this id fails here with ClassCastException rather than taking the missing-view
      // path.
      ThemedTextButton changeOrganizationButton = rootView.findViewById(id);
      if (changeOrganizationButton == null) {
        break missingId;
      }

      id = ViewIds.label_users;
      LabelTextView usersLabel = rootView.findViewById(id);
      if (usersLabel == null) {
        break missingId;
      }

      id = ViewIds.layout_content;
      ConstraintLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = ViewIds.layout_scroll;
      ZenbefenEdgedNestedScrollView layoutScroll = rootView.findViewById(id);
      if (layoutScroll == null) {
        break missingId;
      }

      // The root doubles as container. This cast cannot produce null, but it needs the root to be
      // a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = ViewIds.list_users;
      RecyclerView usersList = rootView.findViewById(id);
      if (usersList == null) {
        break missingId;
      }

      id = ViewIds.organization_logo;
      ZenbefenImageView organizationLogo = rootView.findViewById(id);
      if (organizationLogo == null) {
        break missingId;
      }

      id = ViewIds.organization_name;
      ThemedTextView organizationName = rootView.findViewById(id);
      if (organizationName == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      ThemedToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FrOrganizationBinding((LinearLayout) rootView, changeOrganizationButton,
          usersLabel, layoutContent, layoutScroll, container, usersList, organizationLogo,
          organizationName, toolbar);
    }
    // For example, if the first three lookups succeed and layout_scroll returns null, id still
    // holds ViewIds.layout_scroll and its package-qualified resource name goes into the message
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
