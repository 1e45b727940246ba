/*
 * Binds the device_metafield_name row: arrow, separator, title and value views under a
 * ConstraintLayout root, the same set of IDs the alias text row uses. bind fetches them in that
 * order and throws a NullPointerException naming the first missing ID. It casts the root only
 * after all four are found. inflate creates the tree detached from parent, adds it on request and
 * then binds it.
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

public final class DeviceMetafieldNameBinding {
	private final ConstraintLayout root;
	public final ImageView arrow;
	public final Separator separator;
	public final LabelTextView title;
	public final ThemedTextView value;

	private DeviceMetafieldNameBinding(final ConstraintLayout root, final ImageView arrow,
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

	public static DeviceMetafieldNameBinding bind(final View rootView) {
		// Any missing view breaks out to report its resource name below.
		int id;
		missingId: {
			id = ResourceIds.arrow;
			// findViewById takes its return type from the assignment, so a view of another class
			// under the arrow ID throws ClassCastException here instead of taking the missing-view
			// path.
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

			return new DeviceMetafieldNameBinding((ConstraintLayout) rootView, arrow, separator,
					title, value);
		}
		// Reached only via a break from one of the four checks above.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static DeviceMetafieldNameBinding inflate(final LayoutInflater inflater,
	                                                 final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(Layouts.device_metafield_name, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
