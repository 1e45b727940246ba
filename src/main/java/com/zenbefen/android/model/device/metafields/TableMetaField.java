/*
 * Models a selectable table field made of typed column headers, rows of string cells, and the
 * index of the chosen row, where -1 means nothing is chosen. Headers and rows are nested
 * Parcelable types, written after the base field data and read back in the same order. The read
 * helpers find the first TEXT or IMAGE column by its header, then take that column from every row
 * or from the selected row. A selection counts as valid only while it points inside the rows
 * array, and copy() deep-copies another table's content into this one.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import org.apache.commons.lang3.ArrayUtils;

public class TableMetaField extends MetaField {

    public static final Creator<TableMetaField> CREATOR = new Creator<TableMetaField>() {
        @Override
        public TableMetaField createFromParcel(Parcel in) {
            return new TableMetaField(in);
        }

        @Override
        public TableMetaField[] newArray(int size) {
            return new TableMetaField[size];
        }
    };

    /**
     * Column kinds that getTexts and getSelectedImage use to find which cell index holds display
     * text or an image reference.
     */
    public enum TableHeaderType {
        TEXT,
        IMAGE
    }

    /**
     * One table row; each string in values is a cell, in the same order as the table's headers.
     */
    public static final class TableRow implements Parcelable {

        public static final Creator<TableRow> CREATOR = new Creator<TableRow>() {
            @Override
            public TableRow createFromParcel(Parcel in) {
                return new TableRow(in);
            }

            @Override
            public TableRow[] newArray(int size) {
                return new TableRow[size];
            }
        };
        private String[] values;

        public TableRow() {
        }

        private TableRow(Parcel in) {
            values = in.createStringArray();
        }

        /**
         * Clones the cell array so the copy's cells can be replaced without touching the source
         * row; ArrayUtils.clone returns null for a null array.
         */
        TableRow(TableRow tableRow) {
            this.values = ArrayUtils.clone(tableRow.values);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(values);
        }

        public void setValues(String[] value) {
            this.values = value;
        }

        public String[] getValues() {
            return values;
        }

    }

    public static final class TableHeader implements Parcelable {
        public static final Creator<TableHeader> CREATOR = new Creator<TableHeader>() {
            @Override
            public TableHeader createFromParcel(Parcel in) {
                return new TableHeader(in);
            }

            @Override
            public TableHeader[] newArray(int size) {
                return new TableHeader[size];
            }
        };
        private String name;
        private TableHeaderType type;

        public TableHeader() {
        }

        /**
         * Reads name, then type, in the order writeToParcel writes them. -1 restores a null type
         * and any other number is an ordinal, so IMAGE travels as 1, and reordering
         * TableHeaderType constants would change how parcelled headers decode.
         */
        private TableHeader(Parcel in) {
            name = in.readString();
            int i = in.readInt();
            type = i == -1 ? null : TableHeaderType.values()[i];
        }

        TableHeader(TableHeader tableHeader) {
            name = tableHeader.name;
            type = tableHeader.type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(type == null ? -1 : type.ordinal());
        }

        public String getName() {
            return name;
        }

        public TableHeaderType getType() {
            return type;
        }

    }

    private TableHeader[] headers;
    private TableRow[] rows;

    /**
     * Index into rows of the chosen row; -1 means no selection, and the setter does not check the
     * range.
     */
    private int selectedRowIndex;

    public TableMetaField() {
        super(MetaFieldType.Table);

        // Empty arrays rather than null let the length checks in getAsText, getTexts, validate and
        // getSelectedImage work on a fresh field.
        headers = new TableHeader[0];
        rows = new TableRow[0];

        selectedRowIndex = -1;
    }

    private TableMetaField(Parcel in) {
        super(in);

        // Must read headers, then rows, then the index, after the base fields, to match
        // writeToParcel.
        headers = in.createTypedArray(TableHeader.CREATOR);
        rows = in.createTypedArray(TableRow.CREATOR);

        selectedRowIndex = in.readInt();
    }

    public TableMetaField(TableMetaField tableMetaField) {
        super(tableMetaField);
        // The header and row arrays are reused, not copied, so element changes show through both
        // objects; copy() builds new elements instead.
        this.headers = tableMetaField.headers;
        this.rows = tableMetaField.rows;
        this.selectedRowIndex = tableMetaField.selectedRowIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TableHeader[] getHeaders() {
        return headers;
    }

    public TableRow[] getRows() {
        return rows;
    }

    @Override
    public void copy(MetaField value) {
        // Values of any other type are ignored. Only this class's headers, rows and selection are
        // replaced, with each header and row copied one by one.
        if (value instanceof TableMetaField) {
            TableMetaField tableMetaField = (TableMetaField) value;
            int length = tableMetaField.headers.length;
            headers = new TableHeader[length];
            for (int i = 0; i < length; i++) {
                headers[i] = new TableHeader(tableMetaField.headers[i]);
            }
            int length1 = tableMetaField.rows.length;
            rows = new TableRow[length1];
            for (int i = 0; i < length1; i++) {
                rows[i] = new TableRow(tableMetaField.rows[i]);
            }
            this.selectedRowIndex = tableMetaField.selectedRowIndex;
        }
    }

    @Override
    public String toString() {
        return "TableMetaField{" +
                "name=" + getName() +
                ", type=" + getType() +
                ", selectedRowIndex=" + selectedRowIndex +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(headers, flags);
        dest.writeTypedArray(rows, flags);
        dest.writeInt(selectedRowIndex);
    }

    @Override
    public CharSequence getAsText(boolean withName) {
        // Returns the first cell of the selected row and ignores withName, or returns an empty
        // string when the selection is out of range.
        if ((selectedRowIndex >= 0) && (selectedRowIndex < rows.length)) {
            return rows[selectedRowIndex].getValues()[0];
        }
        return "";
    }

    /**
     * Returns one entry per row, so the result length equals rows.length even when no column is
     * TEXT.
     */
    public String[] getTexts() {
        int textIndex = -1;
        int length = rows.length;
        String[] results = new String[length];

        // Only the first TEXT column counts. For headers [IMAGE, TEXT], textIndex becomes 1, and a
        // row ["a.png", "Hall"] yields "Hall".
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].type == TableHeaderType.TEXT) {
                textIndex = i;
                break;
            }
        }

        // Without a text column every entry stays null
        if (textIndex == -1) {
            return results;
        }

        for (int i = 0; i < length; i++) {
            results[i] = rows[i].getValues()[textIndex];
        }

        return results;
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    @Override
    public boolean validate() {
        // With no rows every index fails, so an empty table never validates; the -1 default also
        // fails until a row is chosen.
        return (selectedRowIndex >= 0) && (selectedRowIndex < rows.length);
    }

    public String getSelectedImage() {
        // Uses the first IMAGE column and returns null when there is none or the selection is out
        // of range. With headers [TEXT, IMAGE] and selection 2, it reads rows[2].values[1].
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].type == TableHeaderType.IMAGE) {
                return (selectedRowIndex > -1) && (selectedRowIndex < rows.length) ?
                        rows[selectedRowIndex].values[i] : null;
            }
        }
        return null;
    }

    public void setSelectedRowIndex(int selectedRowIndex) {
        // Stores the index unchecked; an out-of-range value makes validate false, getAsText empty
        // and getSelectedImage null.
        this.selectedRowIndex = selectedRowIndex;
    }
}
