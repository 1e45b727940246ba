/*
 * Binds the device_metafield_firmware row: an icon, separator, title label and value text under a
 * ConstraintLayout root. bind checks each child in declaration order and throws a
 * NullPointerException naming the first absent ID. Only when all four exist does it cast the root
 * and build the holder. inflate always inflates detached and then adds the tree to parent on
 * request, so bind sees the layout root either way.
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

public final class DeviceMetafieldFirmwareBinding {
	private final ConstraintLayout root;
	public final IconView icon;
	public final Separator separator;
	public final LabelTextView title;
	public final ThemedTextView value;

	private DeviceMetafieldFirmwareBinding(final ConstraintLayout root, final IconView icon,
	                                       final Separator separator, final LabelTextView title,
	                                       final ThemedTextView value) {
		this.root = root;
		this.icon = icon;
		this.separator = separator;
		this.title = title;
		this.value = value;
	}

	public ConstraintLayout getRoot() {
		return root;
	}

	public static DeviceMetafieldFirmwareBinding bind(final View rootView) {
		// Any missing view breaks out to report its resource name below.
		int id;
		// Leaving this block by break skips the constructor and lands on the error path. The block
		// cannot simply fall through, because it ends in a return.
		missingId: {
			id = ResourceIds.icon;
			final IconView icon = rootView.findViewById(id);
			if (icon == null) {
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

			return new DeviceMetafieldFirmwareBinding((ConstraintLayout) rootView, icon, separator,
					title, value);
		}
		// id still holds the ID of the failed lookup; for example, it is ResourceIds.separator
		// when only the separator is absent.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static DeviceMetafieldFirmwareBinding inflate(final LayoutInflater inflater,
	                                                     final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(Layouts.device_metafield_firmware, parent,
				false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
