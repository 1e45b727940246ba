/*
 * Binds the device_metafield_manufacturer row: a ConstraintLayout root holding a separator, a
 * title label and a value text. bind looks up the three children by ID in that order and stops at
 * the first missing one, reporting its resource name in a NullPointerException; otherwise it casts
 * the root and returns the holder. inflate creates the tree detached, adds it to parent only if
 * asked, and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.Layouts;
import app.resources2.ResourceIds;
import cc.zenbefen.widget.themed.Separator;
import cc.zenbefen.widget.themed.ThemedTextView;
import cc.zenbefen.widget.themed.text.LabelTextView;

public final class DeviceMetafieldManufacturerBinding {
	private final ConstraintLayout root;
	public final Separator separator;
	public final LabelTextView title;
	public final ThemedTextView value;

	private DeviceMetafieldManufacturerBinding(final ConstraintLayout root,
	                                           final Separator separator, final LabelTextView title, final ThemedTextView value) {
		this.root = root;
		this.separator = separator;
		this.title = title;
		this.value = value;
	}

	public ConstraintLayout getRoot() {
		return root;
	}

	public static DeviceMetafieldManufacturerBinding bind(final View rootView) {
		// Any missing view breaks out to report its resource name below.
		int id;
		// Each null check breaks out of this block with id set to the ID just tried.
		missingId: {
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

			return new DeviceMetafieldManufacturerBinding((ConstraintLayout) rootView, separator,
					title, value);
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static DeviceMetafieldManufacturerBinding inflate(final LayoutInflater inflater,
	                                                         final ViewGroup parent, final boolean attachToParent) {
		// parent is used for layout params. It must be non-null when attachToParent is true, since
		// addView is then called on it.
		final View root = inflater.inflate(Layouts.device_metafield_manufacturer, parent,
				false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
