/*
 * Works out, for each adapter position, the span size, the starting column and the row of a device
 * tile or group in a GridLayoutManager. TileSpacingDecoration also reads these values to choose
 * cell offsets. There are two layouts for each kind of item. The normal one walks the adapter's
 * tiles or groups list in order. The reverse one walks the templates, starting at the settings
 * header offset, and treats position 0 as a full-width header. All four layouts are computed ahead
 * of time in configure, setCustomTileColumns, setCustomGroupColumns and enableGroupLayout, so
 * setData must come first, and the query methods only read the stored arrays.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.Tile;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;

/**
 * Lookup for DeviceTiles grid
 */
public class DeviceTileSpanLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Source of tiles, groups, templates and the settings header flag. While it is null, the
     * layout passes do nothing and the queries return fallback values.
     */
    private DeviceTilesAdapter data;
    /**
     * Picks the group arrays over the tile arrays in every query.
     */
    private boolean groupMode;
    //span sizes
    private final SparseIntArray tileSpanSizes = new SparseIntArray();
    //indexes of columns, starting from left
    private final SparseIntArray tileColumnIndices = new SparseIntArray();
    //indexes of rows, starting from top
    private final SparseIntArray tileRowIndices = new SparseIntArray();
    //layout info for tile templates
    private final SparseIntArray reverseTileSpanSizes = new SparseIntArray();
    private final SparseIntArray reverseTileColumnIndices = new SparseIntArray();
    private final SparseIntArray reverseTileRowIndices = new SparseIntArray();
    //group info
    private final SparseIntArray groupSpanSizes = new SparseIntArray();
    private final SparseIntArray groupColumnIndices = new SparseIntArray();
    private final SparseIntArray groupRowIndices = new SparseIntArray();
    //layout info for group templates
    private final SparseIntArray reverseGroupSpanSizes = new SparseIntArray();
    private final SparseIntArray reverseGroupColumnIndices = new SparseIntArray();
    private final SparseIntArray reverseGroupRowIndices = new SparseIntArray();
    /**
     * When true, queries read the template-based arrays, and position 0 is handled as a full-width
     * header at column 0, row 0.
     */
    private boolean reverseLayout;
    /**
     * Each row count is the last row index plus one, so even an empty list gives a count of 1.
     */
    private int tileRowCount = 0;
    private int reverseTileRowCount = 0;
    private int groupRowCount = 0;
    private int reverseGroupRowCount = 0;
    //custom control of columns, that would override default values from tiles template
    private int customTileColumns = -1;
    private int customGroupColumns = -1;
    private int tileColumns = 1;
    private int groupColumns = 1;

    /**
     * A null template spans 1 column. A full-width template spans groupColumns, the template's
     * count, while rows still wrap at the width passed to the layout pass.
     */
    private int groupSpan(GroupTemplate groupTemplate) {
        int spanSize = 1;
        if (groupTemplate == null) {
            return spanSize;
        }
        //in case of full width mode - set span size to number of columns
        if (groupTemplate.getMode().isFullWidth()) {
            spanSize = groupColumns;
        }
        return spanSize;
    }

    private int tileSpan(TileTemplate tileTemplate) {
        int spanSize = 1;
        if (tileTemplate == null) {
            return spanSize;
        }
        //in case of full width mode - set span size to number of columns
        if (tileTemplate.getMode().isFullWidth()) {
            spanSize = tileColumns;
        }
        return spanSize;
    }

    /**
     * Packs the groups greedily into rows. For example, with 2 columns and spans 1, 2, 1, the
     * first group sits at row 0, column 0. The second does not fit beside it, so it wraps to row
     * 1, column 0, fills that row and resets the column. The third starts row 2, which makes
     * groupRowCount 3.
     */
    private void layoutGroups(int numColumns) {
        final DeviceTilesAdapter data = this.data;
        if (data == null) {
            return;
        }

        int rowIndex = 0;
        int currentColumnIndex = 0;
        int i = 0;

        for (Group group : data.groups) {
            GroupTemplate groupTemplate = data.findGroupTemplate(group.getTemplateId());
            int currentGroupSpanSize = groupSpan(groupTemplate);

            //we need to shift to the next row
            if (currentColumnIndex + currentGroupSpanSize > numColumns) {
                currentColumnIndex = 0;
            }

            //item starts a new row
            if (currentColumnIndex == 0 && i > 0) {
                rowIndex++;
            }

            groupSpanSizes.put(i, currentGroupSpanSize);
            groupColumnIndices.put(i, currentColumnIndex % numColumns);
            groupRowIndices.put(i, rowIndex);

            currentColumnIndex += currentGroupSpanSize;

            //if next element column index is a full row - reset column counter to next row
            if (currentColumnIndex == numColumns) {
                currentColumnIndex = 0;
            }

            i++;
        }

        rowIndex++;
        groupRowCount = rowIndex;
    }

    /**
     * Lays out the group templates in valueAt order. Keys and rows start at 1 when there is a
     * settings header, and the first template does not add a row. For example, with a header, 2
     * columns and three templates of span 1, the keys 1, 2 and 3 get rows 1, 1 and 2, and the
     * count is 3.
     */
    private void layoutGroupsSparse(int numColumns) {
        final DeviceTilesAdapter data = this.data;
        if (data == null) {
            return;
        }

        final int offset = data.hasSettingsHeader ? 1 : 0;

        int currentColumnIndex = 0;
        int rowIndex = offset;

        int i = offset;

        int size = data.groupTemplates.size();
        for (int j = 0; j < size; j++) {
            GroupTemplate groupTemplate = data.groupTemplates.valueAt(j);
            int currentGroupSpanSize = groupSpan(groupTemplate);

            //we need to shift to the next row
            if (currentColumnIndex + currentGroupSpanSize > numColumns) {
                currentColumnIndex = 0;
            }

            //item starts a new row
            if (currentColumnIndex == 0 && i > offset) {
                rowIndex++;
            }

            reverseGroupSpanSizes.put(i, currentGroupSpanSize);
            reverseGroupColumnIndices.put(i, currentColumnIndex % numColumns);
            reverseGroupRowIndices.put(i, rowIndex);

            currentColumnIndex += currentGroupSpanSize;

            //if next element column index is a full row - reset column counter to next row
            if (currentColumnIndex == numColumns) {
                currentColumnIndex = 0;
            }

            i++;
        }

        rowIndex++;
        reverseGroupRowCount = rowIndex;
    }

    /**
     * Layout grid based on tiles data info & number of columns
     */
    private void layoutTiles(int numColumns) {
        final DeviceTilesAdapter data = this.data;
        if (data == null) {
            return;
        }

        int rowIndex = 0;
        int currentColumnIndex = 0;
        int i = 0;

        for (Tile tile : data.tiles) {
            TileTemplate tileTemplate = data.findTileTemplate(tile.getTemplateId());
            int currentTileSpanSize = tileSpan(tileTemplate);

            //we need to shift to the next row
            if (currentColumnIndex + currentTileSpanSize > numColumns) {
                currentColumnIndex = 0;
            }

            //item starts a new row
            if (currentColumnIndex == 0 && i > 0) {
                rowIndex++;
            }

            tileSpanSizes.put(i, currentTileSpanSize);
            tileColumnIndices.put(i, currentColumnIndex % numColumns);
            tileRowIndices.put(i, rowIndex);

            currentColumnIndex += currentTileSpanSize;

            //if next element column index is a full row - reset column counter to next row
            if (currentColumnIndex == numColumns) {
                currentColumnIndex = 0;
            }

            i++;
        }

        rowIndex++;
        tileRowCount = rowIndex;
    }

    /**
     * Layout grid based on tile templates & number of columns
     */
    private void layoutTilesSparse(int numColumns) {
        final DeviceTilesAdapter data = this.data;
        if (data == null) {
            return;
        }

        final int offset = data.hasSettingsHeader ? 1 : 0;

        int currentColumnIndex = 0;
        int rowIndex = offset;

        int i = offset;

        int size = data.tileTemplates.size();
        for (int j = 0; j < size; j++) {
            TileTemplate tileTemplate = data.tileTemplates.valueAt(j);
            int currentTileSpanSize = tileSpan(tileTemplate);

            //we need to shift to the next row
            if (currentColumnIndex + currentTileSpanSize > numColumns) {
                currentColumnIndex = 0;
            }

            //item starts a new row
            if (currentColumnIndex == 0 && i > offset) {
                rowIndex++;
            }

            reverseTileSpanSizes.put(i, currentTileSpanSize);
            reverseTileColumnIndices.put(i, currentColumnIndex % numColumns);
            reverseTileRowIndices.put(i, rowIndex);

            currentColumnIndex += currentTileSpanSize;

            //if next element column index is a full row - reset column counter to next row
            if (currentColumnIndex == numColumns) {
                currentColumnIndex = 0;
            }

            i++;
        }

        rowIndex++;
        reverseTileRowCount = rowIndex;
    }

    /**
     * Once data is set, spanCount is ignored and the precomputed column is returned. Reverse
     * layouts read the key position - 1, and a missing key gives column 0.
     */
    @Override
    public int getSpanIndex(int position, int spanCount) {
        if (data == null) {
            return (position - 1) % spanCount;
        }
        if (groupMode) {
            if (reverseLayout) {
                if (position == 0) {
                    return 0;
                }

                return reverseGroupColumnIndices.get(position - 1, 0);
            } else {
                return groupColumnIndices.get(position, 0);
            }
        } else {
            if (reverseLayout) {
                if (position == 0) {
                    return 0;
                }

                return reverseTileColumnIndices.get(position - 1, 0);
            } else {
                return tileColumnIndices.get(position, 0);
            }
        }
    }

    /**
     * In reverse mode the header at position 0 spans the custom column count when it is positive,
     * and the template's count otherwise. For other positions, a missing key falls back to full
     * width in reverse mode and to 1 in normal mode.
     */
    @Override
    public int getSpanSize(int position) {
        if (data == null) {
            return 1;
        }
        if (groupMode) {
            if (reverseLayout) {
                if (position == 0) {
                    return customGroupColumns <= 0 ? groupColumns : customGroupColumns;
                }
                return reverseGroupSpanSizes.get(position - 1, groupColumns);
            } else {
                return groupSpanSizes.get(position, 1);
            }
        } else {
            if (reverseLayout) {
                if (position == 0) {
                    return customTileColumns <= 0 ? tileColumns : customTileColumns;
                }
                return reverseTileSpanSizes.get(position - 1, tileColumns);
            } else {
                return tileSpanSizes.get(position, 1);
            }
        }
    }

    /**
     * Uses the same position mapping as getSpanIndex, and a missing key gives row 0.
     */
    int getRow(int position) {
        if (groupMode) {
            if (reverseLayout) {
                if (position == 0) {
                    return 0;
                }
                return reverseGroupRowIndices.get(position - 1, 0);
            } else {
                return groupRowIndices.get(position, 0);
            }
        } else {
            if (reverseLayout) {
                if (position == 0) {
                    return 0;
                }
                return reverseTileRowIndices.get(position - 1, 0);
            } else {
                return tileRowIndices.get(position, 0);
            }
        }
    }

    /**
     * Returns the count stored by the last layout pass of the active mode.
     */
    int getRowCount() {
        if (groupMode) {
            if (reverseLayout) {
                return reverseGroupRowCount;
            } else {
                return groupRowCount;
            }
        } else {
            if (reverseLayout) {
                return reverseTileRowCount;
            } else {
                return tileRowCount;
            }
        }
    }

    /**
     * Stores the adapter without laying anything out; configure or one of the column setters must
     * run afterwards.
     */
    public void setData(DeviceTilesAdapter data) {
        this.data = data;
    }

    void setGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    /**
     * Recomputes both group layouts at the larger of the custom and template counts: for example,
     * -1 with a template count of 3 lays out 3 columns, while 4 lays out 4.
     */
    void setCustomGroupColumns(int customGroupColumns) {
        this.customGroupColumns = customGroupColumns;
        int numColumns = Math.max(this.customGroupColumns, groupColumns);
        layoutGroupsSparse(numColumns);
        layoutGroups(numColumns);
    }

    void setCustomTileColumns(int customTileColumns) {
        this.customTileColumns = customTileColumns;
        int numColumns = Math.max(this.customTileColumns, tileColumns);
        layoutTilesSparse(numColumns);
        layoutTiles(numColumns);
    }

    void setReverseLayout(boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
    }

    /**
     * Reads the template column counts before laying out, since tileSpan and groupSpan depend on
     * them.
     */
    void configure(DeviceTiles template, int customTileColumns, int customGroupColumns) {
        this.tileColumns = template.getTileColumns();
        this.groupColumns = template.getGroupColumns();
        this.customTileColumns = customTileColumns;
        this.customGroupColumns = customGroupColumns;
        int numColumns = Math.max(this.customTileColumns, tileColumns);
        layoutTilesSparse(numColumns);
        layoutTiles(numColumns);

        int groupNumColumns = Math.max(this.customGroupColumns, groupColumns);
        layoutGroupsSparse(groupNumColumns);
        layoutGroups(groupNumColumns);
    }

    /**
     * Turns on group mode with the reverse layout and recomputes only the template-based group
     * layout; the list-based group arrays keep their earlier values.
     */
    void enableGroupLayout(int groupColumns) {
        this.groupColumns = groupColumns;
        this.groupMode = true;
        this.reverseLayout = true;
        layoutGroupsSparse(Math.max(this.customGroupColumns, groupColumns));
    }
}
