/*
 * Callback that receives the id of a clicked, enabled meta field row.
 */
package app.ui.metafield2;

public interface MetaFieldClickListener {
    void onItemClicked(int fieldId);
}
