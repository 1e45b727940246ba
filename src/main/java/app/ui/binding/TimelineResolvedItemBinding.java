/*
 * Holds typed references to the views of a timeline item layout that shows an event and its
 * resolution. The event has a title, timestamp, description and mark. The resolution has its own
 * title, timestamp and mark, and both sit in a ConstraintLayout with a guideline. inflate creates
 * the layout and hands it to bind. bind looks up each required view by id and throws if any is
 * absent, so a constructed instance has all eight views non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.ui.device.Ids;
import app.resources2.Layouts;

import cc.zenbefen.widget.themed.ThemedTextView;

public final class TimelineResolvedItemBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ThemedTextView description;

    @NonNull
    public final View mark;

    @NonNull
    public final ThemedTextView resolvedTitle;

    @NonNull
    public final ThemedTextView resolvedTs;

    @NonNull
    public final View resolvedMark;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ThemedTextView title;

    @NonNull
    public final ThemedTextView ts;

    private TimelineResolvedItemBinding(@NonNull ConstraintLayout rootView, @NonNull ThemedTextView description, @NonNull View mark, @NonNull ThemedTextView resolvedTitle, @NonNull ThemedTextView resolvedTs, @NonNull View resolvedMark, @NonNull Guideline guideline, @NonNull ThemedTextView title, @NonNull ThemedTextView ts) {
        this.rootView = rootView;
        this.description = description;
        this.mark = mark;
        this.resolvedTitle = resolvedTitle;
        this.resolvedTs = resolvedTs;
        this.resolvedMark = resolvedMark;
        this.guideline = guideline;
        this.title = title;
        this.ts = ts;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TimelineResolvedItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Layouts.device_timeline_dotted_resolved_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimelineResolvedItemBinding bind(@NonNull View rootView) {
        int id = Ids.event_description;
        ThemedTextView description = rootView.findViewById(id);
        if (description != null) {
            id = Ids.event_mark;
            View mark = rootView.findViewById(id);
            if (mark != null) {
                id = Ids.event_title;
                ThemedTextView title = rootView.findViewById(id);
                if (title != null) {
                    id = Ids.event_ts;
                    ThemedTextView ts = rootView.findViewById(id);
                    if (ts != null) {
                        id = Ids.guideline;
                        Guideline guideline = rootView.findViewById(id);
                        if (guideline != null) {
                            id = Ids.resolved_event_mark;
                            View resolvedMark = rootView.findViewById(id);
                            if (resolvedMark != null) {
                                id = Ids.resolved_title;
                                ThemedTextView resolvedTitle = rootView.findViewById(id);
                                if (resolvedTitle != null) {
                                    id = Ids.resolved_ts;
                                    ThemedTextView resolvedTs = rootView.findViewById(id);
                                    if (resolvedTs != null) {
                                        // The root is cast to ConstraintLayout, so a root of any
                                        // other type throws ClassCastException.
                                        return new TimelineResolvedItemBinding((ConstraintLayout) rootView, description, mark, resolvedTitle, resolvedTs, resolvedMark, guideline, title, ts);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup. getResourceName turns the int id into its
        // "package:type/name" form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
