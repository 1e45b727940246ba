/*
 * Binds the device_alias_text row layout. inflate creates the tree, optionally adds it to parent,
 * and calls bind. bind looks up the arrow, separator, title and value views by ID, in that order.
 * The first missing view stops the lookup, and its resource name goes into a NullPointerException.
 * The root must be a ConstraintLayout, and that cast is done only after all four views are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.Layouts;
import app.resources2.ResourceIds;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;

public final class DeviceAliasTextBinding {
	private final ConstraintLayout root;
	public final ImageView arrow;
	public final Separator separator;
	public final LabelTextView title;
	public final ThemedTextView value;

	private DeviceAliasTextBinding(final ConstraintLayout root, final ImageView arrow,
	                               final Separator separator, final LabelTextView title, final ThemedTextView value) {
		this.root = root;
		this.arrow = arrow;
		this.separator = separator;
		this.title = title;
		this.value = value;
	}

	public ConstraintLayout getRoot() {
		return root;
	}

	public static DeviceAliasTextBinding bind(final View rootView) {
		// Any missing view breaks out to report its resource name below.
		int id;
		// id tracks the lookup in progress so that the error path can name whichever view was
		// absent.
		missingId: {
			id = ResourceIds.arrow;
			final ImageView arrow = rootView.findViewById(id);
			if (arrow == null) {
				break missingId;
			}

			id = ResourceIds.separator;
			final Separator separator = rootView.findViewById(id);
			if (separator == null) {
				break missingId;
			}

			id = ResourceIds.title;
			final LabelTextView title = rootView.findViewById(id);
			if (title == null) {
				break missingId;
			}

			id = ResourceIds.value;
			final ThemedTextView value = rootView.findViewById(id);
			if (value == null) {
				break missingId;
			}

			return new DeviceAliasTextBinding((ConstraintLayout) rootView, arrow, separator, title,
					value);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static DeviceAliasTextBinding inflate(final LayoutInflater inflater,
	                                             final ViewGroup parent, final boolean attachToParent) {
		// Inflated with attach set to false so the layout root, not parent, comes back; it is
		// added to parent only on request. This binding has no inflater-only overload, so callers
		// always pass a parent argument, which must be non-null when attachToParent is true.
		final View root = inflater.inflate(Layouts.device_alias_text, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
