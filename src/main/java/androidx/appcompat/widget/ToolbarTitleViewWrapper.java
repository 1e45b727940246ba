/*
 * Passes through Toolbar's getTitleTextView so that code outside the androidx.appcompat.widget
 * package can reach that view.
 */
package androidx.appcompat.widget;

/**
 * Lives in the Toolbar's package to reach its package-private title view.
 */
public final class ToolbarTitleViewWrapper {

    private ToolbarTitleViewWrapper() {
    }

    /**
     * Null until the toolbar has been given a non-empty title.
     */
    public static android.widget.TextView getToolbarTitle(Toolbar toolbar) {
        return toolbar.getTitleTextView();
    }
}
