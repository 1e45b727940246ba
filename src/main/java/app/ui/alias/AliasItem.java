/*
 * Holds one alias row: a fixed id and label, plus a mutable alias that AliasAdapter.updateAlias
 * overwrites. Ordering uses only the label, while equals and hashCode use only id and alias. Two
 * items with the same label therefore compare as 0 without being equal.
 */
package app.ui.alias;

import com.zenbefen.android.model.additional.AliasNameAndLabel;

import org.apache.commons.lang3.StringUtils;

class AliasItem implements Comparable<AliasItem> {

    final int id;
    final String label;
    CharSequence alias;

    AliasItem(int id, AliasNameAndLabel nameAndLabel) {
        this.id = id;
        this.label = nameAndLabel.label;
        this.alias = nameAndLabel.alias;
    }

    @Override
    public int compareTo(AliasItem other) {
        // StringUtils.compare places a null label before any non-null label, so unlabeled items
        // sort first.
        return StringUtils.compare(label, other.label);
    }

    AliasNameAndLabel toAliasNameAndLabel() {
        AliasNameAndLabel aliasNameAndLabel = new AliasNameAndLabel();
        aliasNameAndLabel.label = label;
        // alias is a CharSequence, so it is converted to a String, and null stays null.
        aliasNameAndLabel.alias = (alias == null) ? null : alias.toString();
        return aliasNameAndLabel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AliasItem.class != o.getClass()) return false;

        AliasItem aliasItem = (AliasItem) o;

        if (id != aliasItem.id) return false;
        return alias != null ? alias.equals(aliasItem.alias) : aliasItem.alias == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        return result;
    }
}
