/*
 * Holds typed references to the name-editing screen: a LinearLayout root plus five children found
 * by id (guideline, icon, name input, separator and toolbar). inflate produces the tree and bind
 * resolves the children in order, throwing on the first missing one. A binding that is returned
 * therefore has every field set.
 */
package app.organization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;

import app.ui.organization.LayoutIds;
import app.ui.ids.ViewIds;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class FrOrganizationEditNameBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final IconView icon;

  @NonNull
  public final InputLayout nameInput;

  /**
   * Not looked up: bind stores the root itself here, so it equals getRoot().
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Separator separator;

  @NonNull
  public final ThemedToolbar toolbar;

  private FrOrganizationEditNameBinding(@NonNull LinearLayout rootView,
      @NonNull Guideline guideline, @NonNull IconView icon, @NonNull InputLayout nameInput,
      @NonNull LinearLayout container, @NonNull Separator separator,
      @NonNull ThemedToolbar toolbar) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.icon = icon;
    this.nameInput = nameInput;
    this.container = container;
    this.separator = separator;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrOrganizationEditNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching, if requested, happens in the next step
    // and needs a non-null parent.
    View root = inflater.inflate(LayoutIds.fr_organization_edit_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrOrganizationEditNameBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order guideline, icon, name input, separator, toolbar. The first null
    // breaks out with id left at that lookup's value.
    missingId: {
      id = ViewIds.guideline_cover;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = ViewIds.icon;
      IconView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.input_name;
      InputLayout nameInput = rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      // This is a cast of the root, not a lookup, so it can never take the missing-view path.
      LinearLayout container = (LinearLayout) rootView;

      id = ViewIds.separator;
      Separator separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      ThemedToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FrOrganizationEditNameBinding((LinearLayout) rootView, guideline, icon, nameInput,
          container, separator, toolbar);
    }
    // For example, if only the separator is absent, id still holds ViewIds.separator and the
    // message names it. The guideline, icon and name input found before it are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
