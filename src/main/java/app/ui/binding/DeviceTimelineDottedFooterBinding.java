/*
 * Binds the device_timeline_dotted_footer layout, a FrameLayout root that must contain a
 * ThemedProgressBar with the progress ID. With only one required view, bind skips the
 * labeled-block pattern and checks it directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.resources2.Layouts;
import app.resources2.ResourceIds;
import cc.zenbefen.widget.themed.ThemedProgressBar;

public final class DeviceTimelineDottedFooterBinding {
	private final FrameLayout root;
	public final ThemedProgressBar progressBar;

	private DeviceTimelineDottedFooterBinding(final FrameLayout root,
	                                          final ThemedProgressBar progressBar) {
		this.root = root;
		this.progressBar = progressBar;
	}

	public FrameLayout getRoot() {
		return root;
	}

	public static DeviceTimelineDottedFooterBinding bind(final View rootView) {
		// Declared final because only one ID is ever tried, so the error message can use it
		// without tracking which lookup failed.
		final int id = ResourceIds.progress;
		final ThemedProgressBar progressBar = rootView.findViewById(id);
		if (progressBar == null) {
			final String missingId = rootView.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}

		// The FrameLayout cast runs after the progress bar is found, so a wrong root type is
		// reported as a ClassCastException, not as a missing view.
		return new DeviceTimelineDottedFooterBinding((FrameLayout) rootView, progressBar);
	}

	public static DeviceTimelineDottedFooterBinding inflate(final LayoutInflater inflater,
	                                                        final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(Layouts.device_timeline_dotted_footer, parent,
				false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
