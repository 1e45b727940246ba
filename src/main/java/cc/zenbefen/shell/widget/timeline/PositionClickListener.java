package cc.zenbefen.shell.widget.timeline;

/**
 * Callback for the RecyclerView's item click.
 */
interface PositionClickListener {

    /**
     * Called when an item view is clicked.
     *
     * @param position The clicked position in the RecyclerView.
     */
    void onPositionClick(int position);

}
