/*
 * Wraps a view tree built from the act_device_datastream_alias_edit layout and exposes its
 * required child views as final fields. inflate builds the tree without attaching it, optionally
 * adds it to the parent, then hands it to bind. bind looks up each child by resource ID and fails
 * fast if any is absent. The root LinearLayout is reachable through getRoot and also through the
 * public container field, because bind passes the same cast rootView for both.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Guideline;

import app.resources2.Layouts;
import app.resources2.ResourceIds;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.ThemedToolbar;

public final class DatastreamAliasEditBinding {
	private final LinearLayout root;
	public final ThemedTextView description;
	public final InputLayout edit;
	public final Guideline coverGuideline;
	public final IconView icon;
	public final LinearLayout container;
	public final ThemedTextView title;
	public final ThemedToolbar toolbar;

	private DatastreamAliasEditBinding(final LinearLayout root, final ThemedTextView description,
	                                   final InputLayout edit, final Guideline coverGuideline,
	                                   final IconView icon, final LinearLayout container,
	                                   final ThemedTextView title, final ThemedToolbar toolbar) {
		this.root = root;
		this.description = description;
		this.edit = edit;
		this.coverGuideline = coverGuideline;
		this.icon = icon;
		this.container = container;
		this.title = title;
		this.toolbar = toolbar;
	}

	public LinearLayout getRoot() {
		return root;
	}

	public static DatastreamAliasEditBinding bind(final View rootView) {
		// Any missing view breaks out to report its resource name below.
		int id;
		// id always holds the ID being looked up, so when a break leaves this block it names the
		// view that came back null.
		missingId: {
			id = ResourceIds.description;
			final ThemedTextView description = rootView.findViewById(id);
			if (description == null) {
				break missingId;
			}

			id = ResourceIds.edit;
			final InputLayout edit = rootView.findViewById(id);
			if (edit == null) {
				break missingId;
			}

			id = ResourceIds.guideline_cover;
			final Guideline coverGuideline = rootView.findViewById(id);
			if (coverGuideline == null) {
				break missingId;
			}

			id = ResourceIds.icon;
			final IconView icon = rootView.findViewById(id);
			if (icon == null) {
				break missingId;
			}

			// The root itself serves as the container. A rootView that is not a LinearLayout
			// throws ClassCastException here, before title and toolbar are checked.
			final LinearLayout container = (LinearLayout) rootView;

			id = ResourceIds.title;
			final ThemedTextView title = rootView.findViewById(id);
			if (title == null) {
				break missingId;
			}

			id = ResourceIds.toolbar;
			final ThemedToolbar toolbar = rootView.findViewById(id);
			if (toolbar == null) {
				break missingId;
			}

			return new DatastreamAliasEditBinding((LinearLayout) rootView, description, edit,
					coverGuideline, icon, container, title, toolbar);
		}
		// Reached only by a break. getResourceName turns the failing numeric ID into its readable
		// resource name for the message.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static DatastreamAliasEditBinding inflate(final LayoutInflater inflater,
	                                                 final ViewGroup parent, final boolean attachToParent) {
		// Inflates with attach set to false even when attaching, so the inflater returns the
		// layout's own root rather than parent, and bind always receives that root. parent still
		// supplies layout params. When attachToParent is true, parent must be non-null because
		// addView is called on it.
		final View root = inflater.inflate(Layouts.act_device_datastream_alias_edit, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static DatastreamAliasEditBinding inflate(final LayoutInflater inflater) {
		// Parentless variant: the root gets no layout params from a parent and is not attached
		// anywhere.
		return inflate(inflater, null, false);
	}
}
