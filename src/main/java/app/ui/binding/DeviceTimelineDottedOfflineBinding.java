/*
 * Binds the device_timeline_dotted_offline layout, whose root is a single ThemedTextView. bind
 * casts the root and stores it as both root and text, so both fields refer to one view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources2.Layouts;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class DeviceTimelineDottedOfflineBinding {
	private final ThemedTextView root;
	public final ThemedTextView text;

	private DeviceTimelineDottedOfflineBinding(final ThemedTextView root, final ThemedTextView text) {
		this.root = root;
		this.text = text;
	}

	public ThemedTextView getRoot() {
		return root;
	}

	public static DeviceTimelineDottedOfflineBinding bind(final View rootView) {
		// Null input is rejected with a NullPointerException labelled rootView; a root of another
		// type fails the cast below with ClassCastException.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		final ThemedTextView textView = (ThemedTextView) rootView;
		return new DeviceTimelineDottedOfflineBinding(textView, textView);
	}

	public static DeviceTimelineDottedOfflineBinding inflate(final LayoutInflater inflater,
	                                                         final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(Layouts.device_timeline_dotted_offline, parent,
				false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
