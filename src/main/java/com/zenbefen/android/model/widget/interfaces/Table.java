/*
 * Models a table widget whose rows are driven by text commands. setValue applies one split
 * command; setValues replays a flat list of command tokens after clearing the table. Both edit the
 * shared rows list and currentRowIndex. Rows are matched by id rather than position, and the list
 * is capped at ROWS_LIMIT by dropping the row at index 0. Columns default to icon, name and value,
 * and isChanged compares against that layout. The static factories build outgoing select, deselect
 * and order commands using the same words the parsers read.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.MultipleValueWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.ParseUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Table extends ColorOnePinWidget implements MultipleValueWidget {

    /**
     * Cap on stored rows. Adding a 101st row removes the one at index 0.
     */
    private final static int ROWS_LIMIT = 100;

    private final static String COMMAND_CLEAR = "clr";
    private final static String COMMAND_ADD = "add";
    private final static String COMMAND_UPDATE = "update";
    private final static String COMMAND_PICK = "pick";
    private final static String COMMAND_SELECT = "select";
    private final static String COMMAND_DESELECT = "deselect";
    private final static String COMMAND_ORDER = "order";

    /**
     * Default column layout that isChanged checks position by position.
     */
    private Column[] columns = new Column[]{new Column(Column.ICON), new Column(Column.NAME),
            new Column(Column.VALUE)};
    /**
     * The order of this list is the display order that order commands rearrange.
     */
    private ArrayList<Row> rows = new ArrayList<>();

    /**
     * -1 means no row is picked. pick commands set it, and clear commands reset it.
     */
    private int currentRowIndex = -1;

    private boolean isClickableRows;
    /**
     * The JSON key keeps this exact spelling, so stored data must use "isReoderingAllowed" to fill
     * the field.
     */
    @SerializedName("isReoderingAllowed")
    private boolean isReorderingAllowed;

    public Table() {
        super(WidgetType.TABLE);
    }

    @Override
    public void clear() {
        super.clear();
        // Empties the rows after the base class clears its own state.
        rows.clear();
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Table) {
            final Table table = (Table) widget;
            // Column.clone makes new Column objects, so renaming a column on one table does not
            // affect the other.
            this.columns = Column.clone(table.columns);
            this.currentRowIndex = table.currentRowIndex;
            this.isReorderingAllowed = table.isReorderingAllowed;
            this.isClickableRows = table.isClickableRows;
        }
    }

    public Column[] getColumns() {
        return columns;
    }

    public int getCurrentRowIndex() {
        return currentRowIndex;
    }

    public List<Row> getRows() {
        return rows;
    }

    @Override
    public boolean isChanged(Project project) {
        // A column count other than three, or a different name in any of the three positions,
        // counts as changed before the base check runs.
        if (columns.length != 3) return true;
        if (!Column.ICON.equals(columns[0].name)) return true;
        if (!Column.NAME.equals(columns[1].name)) return true;
        if (!Column.VALUE.equals(columns[2].name)) return true;

        return super.isChanged(project);
    }

    public boolean isClickableRows() {
        return isClickableRows;
    }

    public boolean isReorderingAllowed() {
        return isReorderingAllowed;
    }

    public void setClickableRows(boolean clickableRows) {
        isClickableRows = clickableRows;
    }

    public void setColumns(Column[] columns) {
        this.columns = columns;
    }

    public void setReorderingAllowed(boolean reooderingAllowed) {
        isReorderingAllowed = reooderingAllowed;
    }

    @Override
    public void setValue(int pin, PinType type, int index, String value, boolean isFromDevice) {
        // The first token selects the command. A word matching no case falls through the switch
        // and changes nothing.
        String[] commands = HardwareMessage.split(value);

        switch (commands[0]) {
            case COMMAND_CLEAR: {
                // A single clear here sets currentRowIndex to 0, whereas the clear in setValues
                // sets it to -1.
                currentRowIndex = 0;
                rows.clear();
                break;
            }
            case COMMAND_ADD: {
                // add needs exactly four tokens: command, id, name and value. A row with the same
                // id is removed first, so the new row lands at the end. Example: rows with ids
                // [1,2,3] and "add 2 …" become [1,3,2].
                if (commands.length == 4) {
                    int rowId = ParseUtils.parseIntOrNegative(commands[1]);

                    Row row = findById(rows, rowId);
                    if (row != null) {
                        rows.remove(row);
                    }

                    // New rows start selected because the package constructor sets isSelected to
                    // true.
                    row = new Row(rowId, commands[2], commands[3]);
                    rows.add(row);
                    if (rows.size() > ROWS_LIMIT) {
                        rows.remove(0);
                    }
                }
                break;
            }
            case COMMAND_UPDATE: {
                if (commands.length == 4) {
                    // Integer.MIN_VALUE is the parse fallback, and the update is skipped when it
                    // comes back. An id matching no row also changes nothing.
                    int rowId = ParseUtils.parseIntOrDefault(commands[1], Integer.MIN_VALUE);
                    if (rowId != Integer.MIN_VALUE) {
                        final Row row = findById(rows, rowId);
                        if (row != null) {
                            row.name = commands[2];
                            row.value = commands[3];
                        }
                    }
                }
                break;
            }
            case COMMAND_PICK: {
                if (commands.length == 2) {
                    // The index is stored as parsed, with no range check against rows.
                    currentRowIndex = ParseUtils.parseIntOrNegative(commands[1]);
                }
                break;
            }
            case COMMAND_SELECT: {
                if (commands.length == 2) {
                    int rowId = ParseUtils.parseIntOrDefault(commands[1], Integer.MIN_VALUE);

                    // The lookup is by id. An id matching no row, including the MIN_VALUE
                    // fallback, is ignored.
                    final Row row = findById(rows, rowId);
                    if (row != null) {
                        row.setSelected(true);
                    }
                }
                break;
            }
            case COMMAND_DESELECT: {
                if (commands.length == 2) {
                    int rowId = ParseUtils.parseIntOrDefault(commands[1], Integer.MIN_VALUE);

                    final Row row = findById(rows, rowId);
                    if (row != null) {
                        row.setSelected(false);
                    }
                }
                break;
            }
            case COMMAND_ORDER: {
                if (commands.length == 3) {
                    int innerFromRow = ParseUtils.parseIntOrDefault(commands[1], Integer.MIN_VALUE);
                    int innerToRow = ParseUtils.parseIntOrDefault(commands[2], Integer.MIN_VALUE);

                    // Both indexes must be valid positions in the current list.
                    if (innerFromRow >= 0 && innerFromRow < rows.size()
                            && innerToRow >= 0 && innerToRow < rows.size()) {
                        final Row item = rows.remove(innerFromRow);
                        // After the removal the list is one shorter, so a target equal to its new
                        // size must be appended. Example: [A,B,C] with "order 0 2" removes A to
                        // give [B,C]; 2 is not below 2, so A is appended, giving [B,C,A]. With
                        // "order 2 0", C is removed and reinserted at 0, giving [C,A,B].
                        if (innerToRow < rows.size()) {
                            rows.add(innerToRow, item);
                        } else {
                            rows.add(item);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Rebuilds the table from scratch by replaying a flattened token stream. Each command consumes
     * a fixed number of tokens, and the loop ends at the first command whose arguments run past
     * the end of the array.
     */
    public void setValues(String... values) {
        rows.clear();
        currentRowIndex = -1;

        final int length = values.length;
        if (length > 0) {
            int idx = 0;
            while (idx < length) {
                int commandInt = -1;
                // Maps each command word to a number. A token that is not a command word leaves
                // commandInt at -1 and is skipped by the default branch.
                switch (values[idx]) {
                    case COMMAND_CLEAR : commandInt = 0; break;
                    case COMMAND_ADD : commandInt = 1; break;
                    case COMMAND_UPDATE : commandInt = 2; break;
                    case COMMAND_PICK : commandInt = 3; break;
                    case COMMAND_SELECT : commandInt = 4; break;
                    case COMMAND_DESELECT : commandInt = 5; break;
                    case COMMAND_ORDER : commandInt = 6; break;
                }

                switch (commandInt) {
                    case 0 : {
                        currentRowIndex = -1;
                        rows.clear();
                        idx++;
                        break;
                    }
                    case 1 : {
                        // add here takes five tokens: command, id, name, value and a selected
                        // flag. Example: ["add","7","Temp","21","false"] has length 5, which is
                        // greater than idx + 4 = 4. It adds an unselected row 7 and moves idx to
                        // 5.
                        if (length > idx + 4) {
                            int rowId = ParseUtils.parseIntOrNegative(values[idx + 1]);

                            Row row = findById(rows, rowId);
                            if (row != null) {
                                rows.remove(row);
                            }

                            row = new Row(rowId,  values[idx + 2], values[idx + 3]);
                            // Only the exact string "true" keeps the row selected. Any other flag,
                            // such as "True", deselects it.
                            row.setSelected("true".equals(values[idx + 4]));
                            rows.add(row);
                            if (rows.size() > ROWS_LIMIT) {
                                rows.remove(0);
                            }
                            idx += 5;
                        } else {
                            // A truncated command ends the whole replay, so no later tokens are
                            // read.
                            return;
                        }
                        break;
                    }
                    case 2 : {
                        // update takes four tokens and applies the same MIN_VALUE skip rule as
                        // setValue.
                        if (length > idx + 3) {
                            int rowId = ParseUtils.parseIntOrDefault(values[idx + 1], Integer.MIN_VALUE);
                            if (rowId != Integer.MIN_VALUE) {
                                final Row row = findById(rows, rowId);
                                if (row != null) {
                                    row.name = values[idx + 2];
                                    row.value = values[idx + 3];
                                }
                            }
                            idx += 4;
                        } else {
                            return;
                        }
                        break;
                    }
                    case 3 : {
                        // pick takes two tokens and stores the index without a range check.
                        if (length > idx + 1) {
                            currentRowIndex = ParseUtils.parseIntOrNegative(values[idx + 1]);
                            idx += 2;
                        } else {
                            return;
                        }
                        break;
                    }
                    case 4 : {
                        // select takes two tokens. An id matching no row still advances idx by 2.
                        if (length > idx + 1) {
                            int rowId = ParseUtils.parseIntOrDefault(values[idx + 1], Integer.MIN_VALUE);

                            final Row row = findById(rows, rowId);
                            if (row != null) {
                                row.setSelected(true);
                            }
                            idx += 2;
                        } else {
                            return;
                        }
                        break;
                    }
                    case 5 : {
                        // deselect mirrors select and clears the flag on the matching row.
                        if (length > idx + 1) {
                            int rowId = ParseUtils.parseIntOrDefault(values[idx + 1], Integer.MIN_VALUE);

                            final Row row = findById(rows, rowId);
                            if (row != null) {
                                row.setSelected(false);
                            }
                            idx += 2;
                        } else {
                            return;
                        }
                        break;
                    }
                    case 6 : {
                        // order takes three tokens and uses the same bounds check and append rule
                        // as the single-command path in setValue.
                        if (length > idx + 2) {
                            int rowIndex = ParseUtils.parseIntOrDefault(values[idx + 1], Integer.MIN_VALUE);
                            int rowWhere = ParseUtils.parseIntOrDefault(values[idx + 2], Integer.MIN_VALUE);

                            if (rowIndex >= 0 && rowIndex < rows.size()
                                    && rowWhere >= 0 && rowWhere < rows.size()) {
                                final Row item = rows.remove(rowIndex);
                                if (rowWhere < rows.size()) {
                                    rows.add(rowWhere, item);
                                } else {
                                    rows.add(item);
                                }
                            }
                            idx += 3;
                        } else {
                            return;
                        }
                        break;
                    }
                    default : {
                        // Skips one unknown token and tries the next one as a command word.
                        idx++;
                    }
                }
            }
        }
    }

    /**
     * A parcelable table column identified only by its name. equals and hashCode both derive from
     * the name, and the parcel carries nothing else.
     */
    public final static class Column implements Parcelable {

        public static final String ICON = "icon";
        public static final String NAME = "name";
        public static final String VALUE = "value";

        public static final Creator<Column> CREATOR = new Creator<Column>() {
            @Override
            public Column createFromParcel(Parcel parcel) {
                return new Column(parcel);
            }

            @Override
            public Column[] newArray(int size) {
                return new Column[size];
            }
        };

        private String name;

        private Column(Parcel parcel) {
            this.name = parcel.readString();
        }

        public Column(String name) {
            this.name = name;
        }

        /**
         * Returns null for a null array. Otherwise it returns new Column objects with the same
         * names, in the same order.
         */
        public static Column[] clone(Column[] columns) {
            if (columns == null) return null;
            final Column[] result = new Column[columns.length];
            int i = 0;
            for (Column column : columns) {
                result[i] = new Column(column.name);
                i++;
            }
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || Column.class != obj.getClass()) return false;

            // A column with a null name equals only itself, through the identity check above.
            if (name == null) return false;

            final Column column = (Column) obj;
            return name.equals(column.name);
        }

        public String getName() {
            return name;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(name);
        }
    }

    /**
     * A table row keyed by id. equals and hashCode use only the id, so two rows with the same id
     * but different text compare equal.
     */
    public final static class Row {

        private int id;
        private String name;
        private String value;

        private boolean isSelected;

        Row(int id, String name, String value) {
            this.id = id;
            this.name = name;
            this.value = value;
            // Rows created by commands start selected. The copy constructor below keeps the
            // source's flag instead.
            this.isSelected = true;
        }

        public Row(Row row) {
            this.id = row.id;
            this.name = row.name;
            this.value = row.value;
            this.isSelected = row.isSelected;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || Row.class != obj.getClass()) return false;
            final Row row = (Row) obj;
            return id == row.id;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return id;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "Row{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }

    /**
     * Linear search that returns the first row with the id, or null if none matches. add keeps ids
     * unique by removing any match before appending.
     */
    private static Row findById(List<Row> rows, int id) {
        for (Row row : rows) {
            if (row.id == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * Encodes the row's current selection as a select or deselect command with its id, in the
     * two-token form that setValue parses.
     */
    public static WriteValueAction createSelectionWrite(Table targetWidget, int pin, Row item) {
        final String command = item.isSelected() ? COMMAND_SELECT : COMMAND_DESELECT;
        return WriteValueAction.obtain(targetWidget, HardwareMessage.create(command, item.id), pin);
    }

    /**
     * Builds an order command from two positions, matching the three-token form the order parser
     * checks against the current row count.
     */
    public static WriteValueAction createPositionChangeWrite(Table targetWidget, int pin, int from, int to) {
        return WriteValueAction.obtain(targetWidget, HardwareMessage.create(COMMAND_ORDER, from, to), pin);
    }
}
