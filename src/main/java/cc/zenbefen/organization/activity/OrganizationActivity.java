/*
 * Hosts the organization screen and stacks other panes over its root view: the hierarchy list, the
 * name editor and the invite fragment. Each pane goes on the fragment back stack, so back presses
 * remove them one at a time. When a pane reports a picked organization, the activity sends the
 * switch request and, if the role allows, a user-list request. It then returns the id, either as a
 * local broadcast in multi-window mode or as its activity result. pendingAction links that pick to
 * a later server response, so the confirmation snackbar appears only after a switch. While the
 * activity is started, a local close broadcast finishes it as cancelled.
 */
package cc.zenbefen.organization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.ids.AnimResources;
import app.ui.ids.StringResources;
import app.organization.databinding.ActOrganizationBinding;

import cc.zenbefen.organization.fragment.InviteUserFragment;
import cc.zenbefen.organization.fragment.OrganizationFragment;
import cc.zenbefen.organization.fragment.OrganizationHierarchyFragment;
import cc.zenbefen.organization.fragment.OrganizationNameFragment;
import cc.zenbefen.ui.activity.AbstractActivity;
import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.permissions.Role;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationUsersAction;
import com.zenbefen.android.model.protocol.action.user.SetOrganizationAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.util.RolePermissions;
import com.google.android.material.snackbar.Snackbar;

/**
 * Organization screen.
 */
public class OrganizationActivity extends AbstractActivity implements OrganizationFragment.OrganizationNavigator,
                                                                      OrganizationHierarchyFragment.OrganizationPickListener {

  /**
   * Inflated in onCreate. The root view's id is the container that showEditName, showList and
   * showInvite add their fragments to, so each fragment is drawn over the existing content.
   */
  private ActOrganizationBinding binding;

  /**
   * Step codes stored in pendingAction; onResponse compares only against ACTION_SWITCH_ORG.
   */
  private static final int ACTION_NONE = 0;
  private static final int ACTION_SWITCH_ORG = 1;
  private static final int ACTION_CHANGE_NAME = 2;

  /**
   * Holds the last step the user started. Calling showEditName after a pick overwrites
   * ACTION_SWITCH_ORG, and the switch snackbar is then not shown.
   */
  private int pendingAction = ACTION_NONE;

  /**
   * Ends the screen with RESULT_CANCELED when another part of the app broadcasts the close-windows
   * action. It only receives while registered, between onStart and onStop.
   */
  private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      OrganizationActivity.this.setResult(RESULT_CANCELED);
      OrganizationActivity.this.finish();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    binding = ActOrganizationBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    // From Android N, calls setCloseNavigation in multi-window mode and setBackNavigation
    // otherwise; below N, neither is called here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      if (isInMultiWindowMode()) {
        setCloseNavigation();
      } else {
        setBackNavigation();
      }
    }

  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registering in onStart and unregistering in onStop keeps the two calls paired; a close
    // broadcast sent while the activity is stopped is not received.
    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
    IntentFilter actionsFilter = new IntentFilter("cc.zenbefen.shell.ACTION_CLOSE_LAUNCHED_WINDOWS");
    lbm.registerReceiver(closeReceiver, actionsFilter);
  }

  @Override
  protected void onStop() {
    super.onStop();
    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
    lbm.unregisterReceiver(closeReceiver);
  }

  @Override
  public void onOrganizationPicked(int orgId) {
    // Set before the request goes out, so the MOBILE_GET_ORG response that onResponse later sees
    // is treated as part of this switch.
    pendingAction = ACTION_SWITCH_ORG;
    sendServerAction(new SetOrganizationAction(orgId));

    Role role = UserProfile.INSTANCE.getRole();
    boolean canViewUsers = RolePermissions.canViewUsers(role);
    // The user list for the new organization is requested only for roles that RolePermissions
    // allows to view users.
    if (canViewUsers) {
      sendServerAction(new GetOrganizationUsersAction(orgId));
    }

    // In multi-window mode the id is sent as a local broadcast with the ORGANIZATION_PICKED action
    // and the "id" extra. Otherwise, and on any version below N, it becomes the activity result
    // under "id".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      if (isInMultiWindowMode()) {
        Intent intent = new Intent("cc.zenbefen.ORGANIZATION_PICKED");
        intent.putExtra("id", orgId);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getBaseContext());
        lbm.sendBroadcast(intent);
      } else {
        Intent intent = new Intent();
        intent.putExtra("id", orgId);
        // setResult does not close the screen; the result reaches the caller once the activity
        // finishes, for example through onBackPressed.
        setResult(RESULT_OK, intent);
      }
    } else {
      Intent intent = new Intent();
      intent.putExtra("id", orgId);
      setResult(RESULT_OK, intent);
    }
  }

  @Override
  public void showEditName() {
    pendingAction = ACTION_CHANGE_NAME;

    // The name editor slides up over the current content; the back-stack entry "name_edit" lets a
    // back press slide it down again.
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.setCustomAnimations(AnimResources.slide_up, AnimResources.slide_down, AnimResources.slide_up, AnimResources.slide_down);
    ft.add(binding.getRoot().getId(), new OrganizationNameFragment(), "name_edit");
    ft.addToBackStack("name_edit");
    ft.commit();
  }

  @Override
  public void showList() {
    // Same pattern as showEditName, for the hierarchy list under the tag and back-stack name
    // "list".
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.setCustomAnimations(AnimResources.slide_up, AnimResources.slide_down, AnimResources.slide_up, AnimResources.slide_down);
    ft.add(binding.getRoot().getId(), new OrganizationHierarchyFragment(), "list");
    ft.addToBackStack("list");
    ft.commit();
  }

  @Override
  public void onResponse(ServerResponse response) {
    // After the base handling, only a successful MOBILE_GET_ORG response during a pending switch
    // leads to a snackbar. The name shown comes from UserProfile.INSTANCE, not from the response
    // body.
    super.onResponse(response);

    int actionId = response.getActionId();
    if (actionId == Action.MOBILE_GET_ORG && response.isSuccess()
        && pendingAction == ACTION_SWITCH_ORG) {
      UserProfile userProfile = UserProfile.INSTANCE;
      Organization organization = userProfile.getOrganization();
      // With no current organization in the profile, nothing is shown.
      if (organization != null) {
        String text = getString(StringResources.toast_org_switched, organization.getName());

        Snackbar snackbar = Snackbar.make(binding.getRoot(), text, Snackbar.LENGTH_LONG);
        ThemeStyler.styleSnackbar(snackbar);
        snackbar.show();
      }
    }
  }

  @Override
  public void showInvite() {
    // Same pattern as showEditName, for the invite fragment under "invite".
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.setCustomAnimations(AnimResources.slide_up, AnimResources.slide_down, AnimResources.slide_up, AnimResources.slide_down);
    ft.add(binding.getRoot().getId(), new InviteUserFragment(), "invite");
    ft.addToBackStack("invite");
    ft.commit();
  }

  @Override
  public void onBackPressed() {
    // While any pane is stacked, back removes only the top pane and hides the keyboard. With an
    // empty stack, the activity finishes and leaves with the stay and slide_down animations.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack();
      OSUtil.hideKeyboard(this);
    } else {
      finish();
      overridePendingTransition(AnimResources.stay, AnimResources.slide_down);
    }
  }

}
