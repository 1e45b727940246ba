/*
 * Lets the user pick an organization from the hierarchy stored in UserProfile.INSTANCE, with the
 * current one marked as selected. If the adapter is still empty on resume, the hierarchy is
 * requested from the server, and the adapter is refilled from the profile when a successful reply
 * arrives. A pick is reported to the host activity and to the parent fragment, each only if it
 * implements OrganizationPickListener. The fragment then pops itself off the back stack.
 */
package cc.zenbefen.organization.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.adapters.OrganizationHierarchyAdapter;
import app.organization.databinding.FrOrganizationsListBinding;

import cc.zenbefen.ui.fragment.ServerActionFragment;
import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.organization.OrganizationHierarchy;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationHierarchyAction;
import com.zenbefen.android.model.protocol.response.organization.OrganizationHierarchyResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.ErrorMessages;
import com.google.android.material.snackbar.Snackbar;

public class OrganizationHierarchyFragment extends ServerActionFragment {

  public interface OrganizationPickListener {
    void onOrganizationPicked(int id);
  }

  private FrOrganizationsListBinding binding;

  private OrganizationHierarchyAdapter adapter;

  /**
   * Starts at -1 and is replaced in onCreateView by the profile's selected id; it changes again
   * when the user picks an organization.
   */
  private int selectedOrganizationId = -1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = FrOrganizationsListBinding.inflate(inflater, container, false);

    // The toolbar arrow pops the top back-stack entry, which is the "list" entry that
    // OrganizationActivity.showList adds.
    binding.toolbar.showBackArrow();
    binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getFragmentManager().popBackStack();
      }
    });

    binding.recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false));

    adapter = new OrganizationHierarchyAdapter();

    UserProfile userProfile = UserProfile.INSTANCE;

    selectedOrganizationId = userProfile.getSelectedOrganizationId();
    // The selected id is given to the adapter before the hierarchy, so the current organization is
    // marked as soon as rows exist.
    adapter.setSelectedId(selectedOrganizationId);

    OrganizationHierarchy hierarchy = userProfile.getOrganizationHierarchy();
    // With no stored hierarchy the adapter stays empty, and onResume then requests the hierarchy.
    if (hierarchy != null) {
      adapter.setHierarchy(hierarchy);
    }

    adapter.setSelectionListener(new OrganizationHierarchyAdapter.SelectionListener() {
      @Override
      public void onSelected(int orgId) {
        selectedOrganizationId = orgId;

        FragmentActivity activity = requireActivity();
        // The activity and the parent fragment are checked separately, so both are called when
        // both implement the listener. OrganizationActivity implements it, so its
        // onOrganizationPicked sends the switch.
        if (activity instanceof OrganizationPickListener) {
          OrganizationPickListener orgListener = (OrganizationPickListener) activity;
          orgListener.onOrganizationPicked(orgId);
        }

        Fragment parentFr = getParentFragment();
        if (parentFr instanceof OrganizationPickListener) {
          OrganizationPickListener orgListener = (OrganizationPickListener) parentFr;
          orgListener.onOrganizationPicked(orgId);
        }

        // Popping after the listeners have run returns to the screen below once the pick has been
        // reported.
        getFragmentManager().popBackStack();
      }
    });
    binding.recyclerView.setAdapter(adapter);

    // swallow touches so they don't reach the screen underneath
    binding.getRoot().setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    return binding.getRoot();
  }

  @Override
  protected ScreenStyle getScreenStyle(AppTheme theme) {
    return theme.provisioning;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The request is sent only while the adapter has no rows, so returning to a filled list does
    // not fetch it again. The progress bar stays visible until onResponse hides it.
    if (adapter.getItemCount() == 0) {
      sendAction(new GetOrganizationHierarchyAction());
      binding.progressBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onResponse(ServerResponse response) {
    super.onResponse(response);
    if (response instanceof OrganizationHierarchyResponse) {
      // Hidden for both success and failure.
      binding.progressBar.setVisibility(View.GONE);

      if (response.isSuccess()) {
        UserProfile userProfile = UserProfile.INSTANCE;
        // Selection and hierarchy are read again from UserProfile.INSTANCE, not from the response
        // body; a null hierarchy leaves the adapter unchanged.
        adapter.setSelectedId(userProfile.getSelectedOrganizationId());
        OrganizationHierarchy hierarchy = userProfile.getOrganizationHierarchy();
        if (hierarchy != null) {
          adapter.setHierarchy(hierarchy);
        }
      } else {
        Snackbar snackbar = Snackbar.make(binding.getRoot(), ErrorMessages.getFragmentErrorMessage(this, response), Snackbar.LENGTH_LONG);
        ThemeStyler.styleSnackbar(snackbar);
        snackbar.show();
      }
    }
  }
}
