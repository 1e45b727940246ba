/*
 * Media-player-style control with a label and three buttons, play/pause, previous and next, that
 * send "play", "stop", "prev" or "next" for the model's pin. One PlayerClickListener serves all
 * three buttons and tells them apart by view id. setCallback gives it the action listener, and
 * each update gives it the project id and the current model. initViews tints every button with the
 * model's color, and updates re-tint when that color changes. clearViews drops the model from the
 * listener, so later clicks do nothing.
 */
package cc.zenbefen.dashboard.widget.reporting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.widget.WidgetActionListener;
import cc.zenbefen.dashboard.widget.WidgetBase;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.Player;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.PlayerStyle;

public class PlayerWidget extends WidgetBase {

    /**
     * Created together with the widget, so setCallback can reach it even before initViews has run.
     */
    private PlayerClickListener clickListener = new PlayerClickListener();

    private TextView label;
    private ImageView playPauseButton;
    private ImageView previousButton;
    private ImageView nextButton;

    /**
     * Last tint applied to the previous and next buttons.
     */
    private int color = 0;

    public PlayerWidget() {
        super(LayoutIds.control_player);
    }

    @Override
    public void setCallback(@NonNull View rootView, @NonNull WidgetActionListener actionListener) {
        super.setCallback(rootView, actionListener);
        clickListener.setActionListener(actionListener);
    }

    @Override
    public void updateEnabledAndAlignment(View rootView, Project project, Widget widget) {
        super.updateEnabledAndAlignment(rootView, project, widget);

        Player playerView = (Player) widget;
        label.setText(playerView.getLabel());
        // The icon follows the model: the stop icon while playing, the play icon otherwise.
        if (playerView.isOnPlay()) {
            playPauseButton.setImageResource(DrawableIds.btn_stop);
        } else {
            playPauseButton.setImageResource(DrawableIds.btn_play);
        }

        int newColor = playerView.getColor();
        // Previous and next are re-tinted only when the color changes; play/pause is tinted on
        // every update, right after its image resource is set.
        if (color != newColor) {
            previousButton.setColorFilter(newColor);
            nextButton.setColorFilter(newColor);
            color = newColor;
        }
        playPauseButton.setColorFilter(newColor);

        // set click listener parameters
        clickListener.setProjectId(project.getId());
        // Binding the current model here lets the next click act on the latest state.
        clickListener.setPlayer(playerView);
    }

    @Override
    protected void applyWidgetTheme(@NonNull Context context, @NonNull View view,
                                    @NonNull ThemesManager themesManager, @NonNull AppTheme theme, Widget widget) {
        PlayerStyle playerStyle = theme.widget.player;
        ThemedTextView.applyStyle(label, theme, theme.getTextStyle(playerStyle.nameTextStyle));
    }

    @Override
    protected void initViews(@NonNull Context context, @NonNull View rootView, @NonNull Project project, @NonNull Widget widget) {
        label = rootView.findViewById(ViewIds.value);

        playPauseButton = rootView.findViewById(ViewIds.action_playpause);
        playPauseButton.setOnClickListener(clickListener);
        previousButton = rootView.findViewById(ViewIds.action_previous);
        previousButton.setOnClickListener(clickListener);
        nextButton = rootView.findViewById(ViewIds.action_next);
        nextButton.setOnClickListener(clickListener);


        // The initial tint comes from the model, so the cache matches what the buttons show.
        int startTint = ((Player) widget).getColor();
        playPauseButton.setColorFilter(startTint);
        previousButton.setColorFilter(startTint);
        nextButton.setColorFilter(startTint);
        color = startTint;
    }

    @Override
    protected void clearViews(View view) {
        // Only the model is cleared; the action listener and project id stay set.
        clickListener.clear();

        playPauseButton.setOnClickListener(null);
        playPauseButton = null;
        previousButton.setOnClickListener(null);
        previousButton = null;
        nextButton.setOnClickListener(null);
        nextButton = null;

        label = null;
    }

    /**
     * One instance serves all three buttons, distinguished by the clicked view's id.
     */
    private final class PlayerClickListener implements View.OnClickListener {

        private Player player;
        private WidgetActionListener actionListener;
        private int projectId;

        public void clear() {
            player = null;
        }

        public void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        public void setPlayer(Player player) {
            this.player = player;
        }

        public void setProjectId(int projectId) {
            this.projectId = projectId;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.action_playpause) {
                if (player == null) {
                    return;
                }

                // The model and the icon flip immediately, whether or not anything is sent. For
                // example, a stopped player becomes playing, shows the stop icon and sends "play"
                // when it has a pin and a listener.
                boolean newState = !player.isOnPlay();
                player.setOnPlay(newState);
                ((ImageView) v).setImageResource(newState ? DrawableIds.btn_stop : DrawableIds.btn_play);

                if (player.isPinNotEmpty() && actionListener != null) {
                    String value = newState ? "play" : "stop";
                    actionListener.onServerAction(WriteValueAction.obtain(player, value, projectId));
                }
            } else if (id == ViewIds.action_previous) {
                // Previous and next change no local state, and they need both a bound model and a
                // pin before anything is sent.
                if (player == null || !player.isPinNotEmpty()) {
                    return;
                }

                if (actionListener != null) {
                    actionListener.onServerAction(WriteValueAction.obtain(player, "prev", projectId));
                }
            } else if (id == ViewIds.action_next) {
                if (player == null || !player.isPinNotEmpty()) {
                    return;
                }

                if (actionListener != null) {
                    actionListener.onServerAction(WriteValueAction.obtain(player, "next", projectId));
                }
            }
        }
    }

}
