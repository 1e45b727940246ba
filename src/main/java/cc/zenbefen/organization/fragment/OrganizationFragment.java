/*
 * Shows the current organization's logo and name, a button for switching organization, and the
 * organization's user list. What is visible and enabled depends on RolePermissions checks against
 * the role in UserProfile.INSTANCE. onViewCreated sets up the initial layout and onStart requests
 * the users. onResponse then fills in or updates the screen for each type of server reply. With
 * the delete permission, a swipe opens a confirm dialog, and the dialog listeners either send the
 * delete or put the user back in the list. Navigation to the hierarchy list, the invite screen and
 * the name editor goes through the host activity when it implements OrganizationNavigator.
 */
package cc.zenbefen.organization.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Outline;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import java.util.Arrays;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ids.StringResources;
import app.ui.adapters.UserListAdapter;
import app.organization.databinding.FrOrganizationBinding;

import cc.zenbefen.ui.fragment.ConfirmDialogFragment;
import cc.zenbefen.ui.fragment.ServerActionFragment;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.block.TitleBlock;
import cc.zenbefen.widget.drag.SwipeOnlyCallback;
import cc.zenbefen.widget.spacing.EdgeSpacingDecoration;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.model.UserInfo;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.DeleteUserAction;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationUsersAction;
import com.zenbefen.android.model.protocol.response.organization.OrganizationResponse;
import com.zenbefen.android.model.protocol.response.organization.OrganizationUsersResponse;
import com.zenbefen.android.model.protocol.response.organization.UserResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.model.protocol.response.user.UserRoleResponse;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.RolePermissions;
import com.zenbefen.android.icons.DeviceIcons;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class OrganizationFragment extends ServerActionFragment
    implements ConfirmDialogFragment.PositiveListener,
               ConfirmDialogFragment.NegativeListener,
               ConfirmDialogFragment.CancelListener {

  /**
   * View binding created in onCreateView and used by every later lifecycle and response method.
   */
  private FrOrganizationBinding binding;

  /**
   * Holds the displayed users. They are written to the saved state under "users" and read back in
   * onViewStateRestored.
   */
  private UserListAdapter adapter;

  /**
   * The user picked for removal. It is kept from the moment the confirm dialog opens until the
   * dialog's answer, so onPositive can delete it and onNegative or onCancelled can add it back.
   */
  private UserInfo selectedUser;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = FrOrganizationBinding.inflate(inflater, container, false);

    binding.changeOrganizationButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // If the host activity does not implement OrganizationNavigator, the click does nothing.
        if (requireActivity() instanceof OrganizationNavigator) {
          ((OrganizationNavigator) requireActivity()).showList();
        }
      }
    });

    adapter = new UserListAdapter();
    binding.usersList.setAdapter(adapter);

    // Orientation is read from the system Resources rather than the fragment's context. Landscape
    // gives two grid columns and any other orientation gives one.
    int orientation = Resources.getSystem().getConfiguration().orientation;

    Context context = inflater.getContext();
    int spanCount = Configuration.ORIENTATION_LANDSCAPE == orientation ? 2 : 1;
    GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
    if (spanCount > 1) {
      layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          // With two spans, rows of view type 0 take one column and any other type fills the whole
          // row. In landscape, for example, users sit two per row while other rows span both
          // columns.
          return adapter.getItemViewType(position) == 0 ? 1 : spanCount;
        }
      });
    }
    binding.usersList.setLayoutManager(layoutManager);

    // 8 dp is converted to pixels for the current screen density before it is passed to the
    // spacing decoration, together with the span count.
    int spacingPix = OSUtil.dpToPx(8.0F, context);
    binding.usersList.addItemDecoration(new EdgeSpacingDecoration(spacingPix, 0, spanCount));

    // The invite click listener is set each time a TitleBlock row is attached and removed when the
    // row is detached, so a recycled view does not keep a stale listener.
    binding.usersList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
      @Override
      public void onChildViewDetachedFromWindow(View view) {
        if (view instanceof TitleBlock) {
          view.setOnClickListener(null);
        }
      }

      @Override
      public void onChildViewAttachedToWindow(View view) {
        if (view instanceof TitleBlock) {
          view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (requireActivity() instanceof OrganizationNavigator) {
                ((OrganizationNavigator) requireActivity()).showInvite();
              }
            }
          });
        }
      }
    });
    binding.layoutScroll.setNestedScrollingEnabled(false);

    return binding.getRoot();
  }

  @Override
  protected ScreenStyle getScreenStyle(AppTheme theme) {
    // Uses the same provisioning screen style as the hierarchy list.
    return theme.provisioning;
  }

  @Override
  protected void applyThemeExtras(View rootView, AppTheme theme) {
    super.applyThemeExtras(rootView, theme);
    binding.organizationName.applyThemedStyleByName(theme, theme.provisioning.getTitleTextStyle());

    // The users label gets the screen's background color. Its outline covers only the lower half
    // of the view; for a 40 px tall label, that is y 20 to 40. Any elevation shadow is therefore
    // cast only from the lower half.
    binding.usersLabel.setBackgroundColor(theme.provisioning.getBackgroundColor(theme));
    binding.usersLabel.setOutlineProvider(new ViewOutlineProvider() {
      @Override
      public void getOutline(View view, Outline outline) {
        int top = view.getHeight() / 2;
        outline.setRect(0, top, view.getWidth(), view.getHeight());
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels any Picasso load still targeting the logo view, so it does not complete into a view
    // that has been torn down.
    Picasso.get().cancelRequest(binding.organizationLogo);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null) {
      // Rebuilds the user list saved by onSaveInstanceState. Arrays.copyOf turns the Parcelable
      // array into a UserInfo array. A missing or empty array leaves the adapter as it is.
      Parcelable[] saved = savedInstanceState.getParcelableArray("users");
      UserInfo[] users = saved == null ? null : Arrays.copyOf(saved, saved.length, UserInfo[].class);
      if (users != null && users.length > 0) {
        adapter.setUsers(users);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the adapter's current users so the list can be restored without waiting for the
    // server.
    outState.putParcelableArray("users", adapter.getUsers());
  }

  @Override
  public void onStart() {
    super.onStart();
    // Requests the selected organization's users on every start, but only for roles allowed to
    // view users; the reply reaches onResponse as an OrganizationUsersResponse.
    UserProfile profile = UserProfile.INSTANCE;
    Role role = profile.getRole();
    boolean canViewUsers = RolePermissions.canViewUsers(role);
    if (canViewUsers) {
      GetOrganizationUsersAction action = new GetOrganizationUsersAction(profile.getSelectedOrganizationId());
      sendAction(action);
    }
  }

  @Override
  public void onResponse(ServerResponse response) {
    // Responses are matched by type first. The COMMON_DELETE_USERS action id is checked only when
    // none of the type checks matched.
    super.onResponse(response);
    // Logo and name are refreshed from UserProfile.INSTANCE, not from the response body, and the
    // response's success flag is not checked here.
    if (response instanceof OrganizationResponse) {
      UserProfile userProfile = UserProfile.INSTANCE;
      Organization organization = userProfile.getOrganization();
      if (organization != null) {
        bindLogo(organization);
        binding.organizationName.setText(organization.getName());
      }
    } else if (response instanceof OrganizationUsersResponse) {
      // On success, the label and list switch from the INVISIBLE state set in onViewCreated to
      // VISIBLE. On failure, both are removed from the layout and the error is shown in a
      // snackbar.
      if (response.isSuccess()) {
        UserInfo[] users = ((OrganizationUsersResponse) response).getObjectBody();
        adapter.setUsers(users);
        binding.usersLabel.setVisibility(View.VISIBLE);
        binding.usersList.setVisibility(View.VISIBLE);
      } else {
        binding.usersLabel.setVisibility(View.GONE);
        binding.usersList.setVisibility(View.GONE);

        Snackbar snackbar = Snackbar.make(binding.getRoot(), ErrorMessages.getFragmentErrorMessage(this, response), Snackbar.LENGTH_LONG);
        ThemeStyler.styleSnackbar(snackbar);
        snackbar.show();
      }
    } else if (response instanceof UserRoleResponse || response instanceof LoginResponse) {
      // A role or login reply can change the role, so the invite option is checked again.
      Role role = UserProfile.INSTANCE.getRole();
      adapter.setCanInvite(RolePermissions.canInviteUsers(role));
    } else if (response instanceof UserResponse) {
      if (response.isSuccess()) {
        UserProfile userProfile = UserProfile.INSTANCE;
        boolean canViewUsers = RolePermissions.canViewUsers(userProfile.getRole());
        // A user from a successful UserResponse is added only if the role can view users.
        if (canViewUsers) {
          UserInfo userInfo = ((UserResponse) response).getObjectBody();
          adapter.addUser(userInfo);
        }
      }
    } else if (response.getActionId() == Action.COMMON_DELETE_USERS) {
      // Only a snackbar is shown here; the list is not changed.
      if (response.isSuccess()) {
        Snackbar snackbar = Snackbar.make(binding.getRoot(), StringResources.toast_user_removed, Snackbar.LENGTH_LONG);
        ThemeStyler.styleSnackbar(snackbar);
        snackbar.show();
      } else {
        Snackbar snackbar = Snackbar.make(binding.getRoot(), ErrorMessages.getFragmentErrorMessage(this, response), Snackbar.LENGTH_LONG);
        ThemeStyler.styleSnackbar(snackbar);
        snackbar.show();
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    UserProfile profile = UserProfile.INSTANCE;
    Organization organization = profile.getOrganization();
    Role role = profile.getRole();

    if (organization != null) {
      bindLogo(organization);
      binding.organizationName.setText(organization.getName());

      // The switch button is hidden when the role cannot switch organizations, or when the
      // organization has no children and the account cannot switch to the level above. For
      // example, with switching allowed, 0 children and no upper-level switch, the button is
      // hidden; with 3 children it stays.
      if (!RolePermissions.canSwitchOrg(role)
          || (organization.getChildrenCount() == 0 && !organization.canSwitchToUpperLevel(profile.getAccount()))) {
        binding.changeOrganizationButton.setVisibility(View.GONE);
      }
    } else {
      // With no current organization, the logo is hidden. The switch button stays only if the role
      // can switch and the hierarchy exists and has at least one child.
      binding.organizationLogo.setVisibility(View.GONE);

      if (!RolePermissions.canSwitchOrg(role)
          || profile.getOrganizationHierarchy() == null
          || profile.getOrganizationHierarchy().getChildren().length == 0) {
        binding.changeOrganizationButton.setVisibility(View.GONE);
      }
    }

    boolean canViewUsers = RolePermissions.canViewUsers(role);
    // Without view permission, the label is removed. The list is shown only if inviting is
    // allowed, in which case it is made visible directly.
    if (!canViewUsers) {
      binding.usersLabel.setVisibility(View.GONE);

      boolean canInvite = RolePermissions.canInviteUsers(role);
      if (canInvite) {
        adapter.setCanInvite(true);
        binding.usersList.setVisibility(View.VISIBLE);
      } else {
        binding.usersList.setVisibility(View.GONE);
      }
    } else {
      adapter.setCanInvite(RolePermissions.canInviteUsers(role));
      // With view permission, label and list are INVISIBLE, so they keep their space in the layout
      // until the users reply sets them VISIBLE or GONE.
      binding.usersLabel.setVisibility(View.INVISIBLE);
      binding.usersList.setVisibility(View.INVISIBLE);
    }

    // Selecting a user opens a confirm dialog that back and outside taps cannot dismiss. An
    // ItemTouchHelper with the swipe callback is attached to the list. The dialog tag
    // "org_user_delete" is the one onPositive, onNegative and onCancelled compare against.
    boolean deleteUsers = RolePermissions.canDeleteUsers(role);
    adapter.setDeleteEnabled(deleteUsers);
    if (deleteUsers) {
      adapter.setUserSelectListener(new UserListAdapter.UserSelectListener() {
        @Override
        public void onUserSelected(UserInfo userInfo) {
          selectedUser = userInfo;
          DialogFragment dialog = ConfirmDialogFragment.createWithTitle(
              "org_user_delete",
              getString(StringResources.title_user_removal),
              getString(StringResources.prompt_user_removal, userInfo.getNameOrEmail()));
          dialog.setCancelable(false);
          dialog.show(getChildFragmentManager(), "org_user_delete");
        }
      });

      SwipeOnlyCallback callback = new SwipeOnlyCallback(adapter);
      new ItemTouchHelper(callback).attachToRecyclerView(binding.usersList);
    }

    // For roles that may edit the organization, a 48-size keyboard icon is placed at the end of
    // the name, using the name's text colors, and tapping the name opens the name editor.
    if (RolePermissions.canEditOrg(role)) {
      IconFontDrawable.Builder builder = IconFontDrawable.builder(requireContext());
      builder.setIcon(getString(StringResources.icon_keyboard));
      builder.setColors(binding.organizationName.getTextColors());
      builder.setIntrinsicSize(48);
      IconFontDrawable fontDrawable = builder.build();
      binding.organizationName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                                                               fontDrawable,
                                                                               null);
      binding.organizationName.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (requireActivity() instanceof OrganizationNavigator) {
            ((OrganizationNavigator) requireActivity()).showEditName();
          }
        }
      });
    }

  }

  @Override
  public void onPositive(String tag) {
    // Sends the delete for the stored user; the reply is handled by the COMMON_DELETE_USERS branch
    // of onResponse when its action id matches.
    if ("org_user_delete".equals(tag)) {
      if (selectedUser != null) {
        DeleteUserAction action = new DeleteUserAction(selectedUser.getId());
        sendAction(action);
      }
    }
  }

  @Override
  public void onNegative(String tag) {
    // Declining puts the selected user back into the adapter.
    if ("org_user_delete".equals(tag)) {
      if (selectedUser != null) {
        adapter.addUser(selectedUser);
      }
    }
  }

  @Override
  public void onCancelled(String tag) {
    // Cancelling is handled the same way as declining: the user goes back into the adapter.
    if ("org_user_delete".equals(tag)) {
      if (selectedUser != null) {
        adapter.addUser(selectedUser);
      }
    }
  }

  /**
   * Picks one of three ways to show the organization logo.
   */
  private void bindLogo(Organization organization) {
    String logoUrl = organization.getLogoUrl();
    // A null value and a value of exactly one character both go to the icon branch below; any
    // other value counts as a logo reference.
    boolean hasLogoUrl = logoUrl != null && logoUrl.length() != 1;
    if (hasLogoUrl) {
      // Icon references go to setZenbefenImageUri. Anything else is loaded with Picasso, using the
      // server URL that the user object builds from it.
      boolean isUiRef = DeviceIcons.IconRef.isValid(logoUrl);
      if (isUiRef) {
        binding.organizationLogo.setZenbefenImageUri(logoUrl);
      } else {
        BaseApplication app = (BaseApplication) requireActivity().getApplication();
        // The path is turned into a full address by the current user's getServerUrl; the image is
        // shown with no fade-in and no placeholder.
        RequestCreator rc = Picasso.get().load(app.getCurrentUser().getServerUrl(logoUrl));
        rc.noFade();
        rc.noPlaceholder();
        rc.into(binding.organizationLogo);
      }
    } else {
      // use icon
      String code = logoUrl == null ? getResources().getString(StringResources.icon_menu_user) : logoUrl;
      IconFontDrawable.Builder builder = IconFontDrawable.builder(requireContext());
      builder.setIcon(code);
      builder.setColor(ThemesManager.getInstance().getCurrentTheme().getPrimaryColor());
      builder.setTextSize(32.0F);
      IconFontDrawable logoDrawable = builder.build();
      binding.organizationLogo.setImageDrawable(logoDrawable);
    }
  }

  /**
   * Implemented by the host activity; each caller checks with instanceof first, so a host that
   * does not implement it just ignores these clicks.
   */
  public interface OrganizationNavigator {
    void showEditName();

    void showList();

    void showInvite();
  }

}
