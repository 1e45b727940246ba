/*
 * Wraps the device_metafield_image layout, whose root is itself a ZenbefenImageView, so bind does
 * no child lookups and just casts the given view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources2.Layouts;
import cc.zenbefen.widget.ZenbefenImageView;

public final class DeviceMetafieldImageBinding {
	private final ZenbefenImageView root;

	private DeviceMetafieldImageBinding(final ZenbefenImageView root) {
		this.root = root;
	}

	public ZenbefenImageView getRoot() {
		return root;
	}

	public static DeviceMetafieldImageBinding bind(final View rootView) {
		// The explicit null check throws a NullPointerException labelled rootView before the cast.
		// A non-null view of another type fails the cast with ClassCastException.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		return new DeviceMetafieldImageBinding((ZenbefenImageView) rootView);
	}

	public static DeviceMetafieldImageBinding inflate(final LayoutInflater inflater,
	                                                  final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(Layouts.device_metafield_image, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
