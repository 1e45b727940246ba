/*
 * Shows each GroupTemplate as a single-line row in a RecyclerView and passes the clicked row's
 * template to an OnTemplateClickListener. setGroupTemplates replaces the list and sets the text
 * gravity that every row uses on its next bind. release empties the list.
 */
package app.base.ui.devicetiles;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists group templates by name; a click hands the template to the listener.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.TemplateViewHolder> {

    public interface OnTemplateClickListener {
        void onTemplateClick(GroupTemplate template);
    }

    private final List<GroupTemplate> templates = new ArrayList<>();
    /**
     * Stays centered until setGroupTemplates supplies an alignment.
     */
    private int gravity = Gravity.CENTER;
    private String themeName;
    private OnTemplateClickListener listener;

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setGroupTemplates(List<GroupTemplate> groupTemplates, TextAlignment alignment) {
        templates.clear();
        templates.addAll(groupTemplates);
        // The alignment's gravity is combined with CENTER_VERTICAL, so text stays vertically
        // centered whatever the horizontal alignment. A null alignment throws here.
        gravity = alignment.getGravity() | Gravity.CENTER_VERTICAL;
        notifyDataSetChanged();
    }

    public void setOnTemplateClickListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    public void release() {
        // Empties the list without any notify call.
        templates.clear();
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        final GroupTemplate template = templates.get(position);
        holder.name.setText(template.getName());
        holder.name.setGravity(gravity);
        // listener is read at click time, so a listener set after binding still receives clicks;
        // while it is null, clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTemplateClick(template);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    static class TemplateViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TemplateViewHolder(View itemView) {
            super(itemView);
            // text1 is looked up once per holder and reused on every bind.
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
