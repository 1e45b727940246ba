/*
 * Orders strings lexicographically through String.compareTo, via one shared instance; a null
 * argument throws NullPointerException.
 */
package cc.zenbefen.ui.fragment.dialog;

import java.util.Comparator;

/**
 * Simple comparison of two strings.
 */
public final class StringComparator implements Comparator<String> {

    public static final StringComparator INSTANCE = new StringComparator();

    private StringComparator() {
    }

    @Override
    public final int compare(String o1, String o2) {
        return o1.compareTo(o2);
    }

}
