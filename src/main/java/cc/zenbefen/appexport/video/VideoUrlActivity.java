/*
 * Edit screen for a video widget's URL. findViews relabels the generic edit layout's title and
 * text field. onWidgetLoaded fills the field with the stored URL. applyWidgetChanges writes the
 * trimmed text back. Because shouldSendUpdate returns false, the change is not sent as a whole
 * widget. Only the URL property goes to the server through SetWidgetPropertyAction.
 */
package cc.zenbefen.appexport.video;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.TextView;

import cc.zenbefen.ui.activity.AbstractEditActivity;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.widget.displays.Video;
import com.newpalahsu.ttt.R;

public final class VideoUrlActivity extends AbstractEditActivity<Video> {

    private ThemedEditText urlEditText;

    @Override
    protected int getLayoutResId() {
        return R.layout.act_ext_video;
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.VIDEO;
    }

    @Override
    protected void findViews() {
        super.findViews();

        TextView title = findViewById(R.id.title_edit);
        title.setText(R.string.title_video_custom_url);

        urlEditText = findViewById(R.id.edit);
        urlEditText.setHint(R.string.hint_video_edit);
        urlEditText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
    }

    @Override
    protected boolean shouldSendUpdate() {
        return false;
    }

    @Override
    protected void applyWidgetChanges(Video video) {
        // Trimming turns a whitespace-only entry into an empty string. The local model and the
        // server receive the same value.
        String value = urlEditText.getText().toString().trim();
        video.setUrl(value);

        // projectId and widgetId come from the base edit activity.
        sendServerAction(new SetWidgetPropertyAction(projectId, widgetId,
                WidgetProperty.URL, value));
    }

    @Override
    protected void onWidgetLoaded(Video widget) {
        super.onWidgetLoaded(widget);

        urlEditText.setText(widget.getUrl());
    }

    /**
     * The project id goes in the "projId" extra and the widget's id in "id". videoWidget must not
     * be null.
     */
    public static Intent createIntent(Context context, int projectId, Video videoWidget) {
        Intent intent = new Intent(context, VideoUrlActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", videoWidget.getId());
        return intent;
    }
}
