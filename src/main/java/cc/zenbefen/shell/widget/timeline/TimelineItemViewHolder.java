/*
 * Shows one log event as a card with time, title and description text over a background whose left
 * edge carries a strip in the event type's colour. applyTheme sets the static look (text styles,
 * card colour, corners and elevation) once after construction. bindEvent sets the per-event text
 * and strip colour on every bind. Clicks are reported through the PositionClickListener as an
 * adapter position, which the adapter turns back into an event.
 */
package cc.zenbefen.shell.widget.timeline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.DimenIds;
import app.ids.StringIds;
import app.ids.ViewIds;

import androidx.core.view.ViewCompat;

import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.device.EventType;
import com.zenbefen.android.model.device.LogEvent;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.util.DateFormatUtils;
import com.zenbefen.android.util.DateTimeUtils;
import com.zenbefen.android.util.OSUtil;

import java.time.ZonedDateTime;

/**
 * The base ViewHolder for device's event item.
 */
class TimelineItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final PositionClickListener listener;

    private ThemedTextView eventTitleView;
    private ThemedTextView descriptionView;
    private ThemedTextView timeView;
    private ColorStartGradientDrawable colorStartBackground;

    TimelineItemViewHolder(View view, PositionClickListener listener) {
        super(view);
        this.listener = listener;

        eventTitleView = view.findViewById(ViewIds.event_title);
        descriptionView = view.findViewById(ViewIds.event_description);
        timeView = view.findViewById(ViewIds.event_ts);

        // Each holder keeps its own drawable so that bindEvent and applyTheme can recolour it; the
        // strip width comes from a dimension resource.
        colorStartBackground = new ColorStartGradientDrawable();
        colorStartBackground.setStartWidth(view.getResources().getDimensionPixelSize(DimenIds.timeline_color_width));

        view.setBackground(colorStartBackground);

        view.setOnClickListener(this);
    }

    /**
     * Binds the event to UI elements.
     *
     * @param event the event.
     */
    protected void bindEvent(LogEvent event) {
        ZonedDateTime zonedDateTime = DateTimeUtils.toZonedDateTime(event.getTs());
        timeView.setText(DateFormatUtils.INSTANCE.getMediumTimeFormatter().format(zonedDateTime));
        descriptionView.setText(event.getDescription());

        EventType eventType = event.getEventType();
        // ONLINE and OFFLINE get fixed string resources as titles; every other type shows the
        // event's own name.
        switch (eventType) {
            case ONLINE:
                eventTitleView.setText(StringIds.device_event_online);
                break;
            case OFFLINE:
                eventTitleView.setText(StringIds.device_event_offline);
                break;
            default:
                eventTitleView.setText(event.getName());
                break;
        }

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        // The strip colour is set on every bind because a recycled holder still carries the
        // previous event's colour.
        colorStartBackground.setStartColor(eventType.getColor(theme));
    }

    protected void applyTheme() {
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();

        ProvisioningStyle.DeviceSetupScreenStyle ds = theme.provisioning.getDeviceSetupScreenStyle();
        eventTitleView.applyThemedStyleByName(theme, ds.getRecentDeviceNameTextStyle());
        timeView.applyThemedStyleByName(theme, ds.getRecentMetaNameTextStyle());
        descriptionView.applyThemedStyleByName(theme, ds.getRecentMetaValueTextStyle());

        // The card fill uses the GradientDrawable's own colour, separate from the strip paint. The
        // corner radius is converted from dp to pixels and is also stored by the drawable for
        // drawing the strip.
        colorStartBackground.setColor(theme.parseColor(ds.getRecentLayoutBg()));
        float radius = OSUtil.dpToPxFloat(ds.getRecentDeviceCornersRadius(), this.itemView.getContext());
        colorStartBackground.setCornerRadius(radius);

        ShadowStyle shadowStyle = theme.getShadowStyle(ds.getRecentElementShadow());
        // Elevation is set only when the theme defines the named shadow style.
        if (shadowStyle != null) {
            ViewCompat.setElevation(this.itemView, shadowStyle.getElevation(this.itemView.getContext()));
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // getAdapterPosition can return NO_POSITION (-1); the adapter's listener ignores
            // positions that hold no event.
            listener.onPositionClick(getAdapterPosition());
        }
    }

    /**
     * Draws a solid strip startWidth pixels wide along the left edge on top of the normal gradient
     * rectangle, with its outer corners rounded to the card's radius.
     */
    private static final class ColorStartGradientDrawable extends GradientDrawable {

        private float radius = 0;

        private int startWidth = 0;
        private RectF startRect = new RectF();

        private final Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ColorStartGradientDrawable() {
            setOrientation(Orientation.LEFT_RIGHT);
            setShape(GradientDrawable.RECTANGLE);

            startPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (startWidth > 0) {
                Rect bounds = getBounds();

                startRect.left = bounds.left;
                // A rounded rect 2 × radius wide gives the strip rounded left corners, then a
                // plain rect from left + radius to left + startWidth squares off its right side:
                // radius 4 and startWidth 12 cover 0–8 and 4–12.
                startRect.right = startRect.left + 2 * radius;
                canvas.drawRoundRect(startRect, radius, radius, startPaint);

                startRect.left = bounds.left + radius;
                startRect.right = bounds.left + startWidth;
                canvas.drawRect(startRect, startPaint);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The strip's top and bottom are set only here; draw changes just its left and right
            // edges.
            startRect.set(bounds);
        }

        @Override
        public void setCornerRadius(float radius) {
            super.setCornerRadius(radius);
            // Stored locally because draw needs the radius to round the strip.
            this.radius = radius;
            invalidateSelf();
        }

        void setStartColor(int color) {
            startPaint.setColor(color);
            invalidateSelf();
        }

        void setStartWidth(int width) {
            this.startWidth = width;
            invalidateSelf();
        }
    }

}
