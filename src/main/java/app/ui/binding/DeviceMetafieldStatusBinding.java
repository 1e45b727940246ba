/*
 * Binds the device_metafield_status row, which adds a date text and a status icon to the
 * separator, title and value views under a ConstraintLayout root. bind fetches the five children
 * in the order date, separator, status, title, value. The first null ends the search with a
 * NullPointerException carrying that ID's resource name. inflate produces a detached tree,
 * attaches it to parent on request and returns bind's result.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.Layouts;
import app.resources2.ResourceIds;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;

public final class DeviceMetafieldStatusBinding {
	private final ConstraintLayout root;
	public final ThemedTextView date;
	public final Separator separator;
	public final IconView status;
	public final LabelTextView title;
	public final ThemedTextView value;

	private DeviceMetafieldStatusBinding(final ConstraintLayout root, final ThemedTextView date,
	                                     final Separator separator, final IconView status,
	                                     final LabelTextView title, final ThemedTextView value) {
		this.root = root;
		this.date = date;
		this.separator = separator;
		this.status = status;
		this.title = title;
		this.value = value;
	}

	public ConstraintLayout getRoot() {
		return root;
	}

	public static DeviceMetafieldStatusBinding bind(final View rootView) {
		// Any missing view breaks out to report its resource name below.
		int id;
		missingId: {
			id = ResourceIds.date;
			final ThemedTextView date = rootView.findViewById(id);
			if (date == null) {
				break missingId;
			}

			id = ResourceIds.separator;
			final Separator separator = rootView.findViewById(id);
			if (separator == null) {
				break missingId;
			}

			id = ResourceIds.status;
			// status is an IconView, not a text view, so this ID must sit on an IconView element
			// in the layout or the assignment throws ClassCastException.
			final IconView status = rootView.findViewById(id);
			if (status == null) {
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

			// The ConstraintLayout cast is the last check, so a root of another type passes all
			// lookups and fails only here.
			return new DeviceMetafieldStatusBinding((ConstraintLayout) rootView, date, separator,
					status, title, value);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static DeviceMetafieldStatusBinding inflate(final LayoutInflater inflater,
	                                                   final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(Layouts.device_metafield_status, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
