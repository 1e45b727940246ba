/*
 * Binds the act_device layout. inflate builds the view tree, optionally attaches it, and passes it
 * to bind. bind collects eight child views by ID, plus the root as container, into final fields,
 * and throws with the resource name of the first one missing. The fields cover the events area
 * (frame, list, swipe-refresh, empty-timeline text), the info and settings lists, the tabs and the
 * toolbar.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources2.Layouts;
import app.resources2.ResourceIds;
import cc.zenbefen.widget.themed.ThemedTabLayout;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class DeviceActivityBinding {
	private final LinearLayout root;
	public final FrameLayout eventsLayout;
	public final RecyclerView infoList;
	public final RecyclerView settingsList;
	public final LinearLayout container;
	public final RecyclerView eventsList;
	public final SwipeRefreshLayout refreshLayout;
	public final ThemedTabLayout tabs;
	public final ThemedTextView timelineEmpty;
	public final ThemedToolbar toolbar;

	private DeviceActivityBinding(final LinearLayout root, final FrameLayout eventsLayout,
	                              final RecyclerView infoList, final RecyclerView settingsList,
	                              final LinearLayout container, final RecyclerView eventsList,
	                              final SwipeRefreshLayout refreshLayout, final ThemedTabLayout tabs,
	                              final ThemedTextView timelineEmpty, final ThemedToolbar toolbar) {
		this.root = root;
		this.eventsLayout = eventsLayout;
		this.infoList = infoList;
		this.settingsList = settingsList;
		this.container = container;
		this.eventsList = eventsList;
		this.refreshLayout = refreshLayout;
		this.tabs = tabs;
		this.timelineEmpty = timelineEmpty;
		this.toolbar = toolbar;
	}

	public LinearLayout getRoot() {
		return root;
	}

	public static DeviceActivityBinding bind(final View rootView) {
		// Any missing view breaks out to report its resource name below.
		int id;
		// Lookup order decides which name is reported when several views are absent: only the
		// first missing one, starting with layout_events, appears in the message.
		missingId: {
			id = ResourceIds.layout_events;
			final FrameLayout eventsLayout = rootView.findViewById(id);
			if (eventsLayout == null) {
				break missingId;
			}

			// The layout_info and layout_settings IDs must sit on RecyclerView elements. A
			// different view type under them fails at the assignment with ClassCastException
			// rather than through the missing-view path.
			id = ResourceIds.layout_info;
			final RecyclerView infoList = rootView.findViewById(id);
			if (infoList == null) {
				break missingId;
			}

			id = ResourceIds.layout_settings;
			final RecyclerView settingsList = rootView.findViewById(id);
			if (settingsList == null) {
				break missingId;
			}

			// The cast happens between lookups, so a root that is not a LinearLayout fails here
			// after the first three checks have passed.
			final LinearLayout container = (LinearLayout) rootView;

			id = ResourceIds.list_events;
			final RecyclerView eventsList = rootView.findViewById(id);
			if (eventsList == null) {
				break missingId;
			}

			id = ResourceIds.refresh_events;
			final SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
			if (refreshLayout == null) {
				break missingId;
			}

			id = ResourceIds.tabs;
			final ThemedTabLayout tabs = rootView.findViewById(id);
			if (tabs == null) {
				break missingId;
			}

			id = ResourceIds.timeline_empty;
			final ThemedTextView timelineEmpty = rootView.findViewById(id);
			if (timelineEmpty == null) {
				break missingId;
			}

			id = ResourceIds.toolbar;
			final ThemedToolbar toolbar = rootView.findViewById(id);
			if (toolbar == null) {
				break missingId;
			}

			return new DeviceActivityBinding((LinearLayout) rootView, eventsLayout, infoList,
					settingsList, container, eventsList, refreshLayout, tabs, timelineEmpty, toolbar);
		}
		// Only reached through a break. Converts the missing ID into its resource name for the
		// exception text; for example, a layout lacking tabs reports the name of the tabs entry.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static DeviceActivityBinding inflate(final LayoutInflater inflater,
	                                            final ViewGroup parent, final boolean attachToParent) {
		// parent supplies layout params only. Attaching is done afterwards with addView, so the
		// view handed to bind is always the layout root. attachToParent true with a null parent
		// fails at addView.
		final View root = inflater.inflate(Layouts.act_device, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static DeviceActivityBinding inflate(final LayoutInflater inflater) {
		// Builds an unattached tree with no parent to supply layout params.
		return inflate(inflater, null, false);
	}
}
