/*
 * Binds one timeline entry from device_timeline_dotted_item: description, mark, title and
 * timestamp views under a ConstraintLayout root. bind looks them up in that order, and the first
 * null lookup ends in a NullPointerException naming that resource. inflate inflates detached,
 * optionally adds the root to parent, then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.Layouts;
import app.resources2.ResourceIds;
import cc.zenbefen.widget.themed.ThemedTextView;

public final class DeviceTimelineDottedItemBinding {
	private final ConstraintLayout root;
	public final ThemedTextView eventDescription;
	/**
	 * eventMark is typed as a plain View, so any view class may carry the event_mark ID; the other
	 * three must be ThemedTextView.
	 */
	public final View eventMark;
	public final ThemedTextView eventTitle;
	public final ThemedTextView eventTs;

	private DeviceTimelineDottedItemBinding(final ConstraintLayout root,
	                                        final ThemedTextView eventDescription, final View eventMark,
	                                        final ThemedTextView eventTitle, final ThemedTextView eventTs) {
		this.root = root;
		this.eventDescription = eventDescription;
		this.eventMark = eventMark;
		this.eventTitle = eventTitle;
		this.eventTs = eventTs;
	}

	public ConstraintLayout getRoot() {
		return root;
	}

	public static DeviceTimelineDottedItemBinding bind(final View rootView) {
		// Any missing view breaks out to report its resource name below.
		int id;
		missingId: {
			id = ResourceIds.event_description;
			final ThemedTextView eventDescription = rootView.findViewById(id);
			if (eventDescription == null) {
				break missingId;
			}

			id = ResourceIds.event_mark;
			// No cast can fail here because the target type is View itself; only absence is
			// checked.
			final View eventMark = rootView.findViewById(id);
			if (eventMark == null) {
				break missingId;
			}

			id = ResourceIds.event_title;
			final ThemedTextView eventTitle = rootView.findViewById(id);
			if (eventTitle == null) {
				break missingId;
			}

			id = ResourceIds.event_ts;
			final ThemedTextView eventTs = rootView.findViewById(id);
			if (eventTs == null) {
				break missingId;
			}

			return new DeviceTimelineDottedItemBinding((ConstraintLayout) rootView,
					eventDescription, eventMark, eventTitle, eventTs);
		}
		// id holds the ID of the failed lookup; for example, it is ResourceIds.event_ts when only
		// the timestamp view is absent.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static DeviceTimelineDottedItemBinding inflate(final LayoutInflater inflater,
	                                                      final ViewGroup parent, final boolean attachToParent) {
		final View root = inflater.inflate(Layouts.device_timeline_dotted_item, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
}
