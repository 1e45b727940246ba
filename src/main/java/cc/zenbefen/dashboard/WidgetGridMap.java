/*
 * Tracks, per tab, which grid cells each widget covers: cell index y * 8 + x holds the covering
 * widget's id, or 0 when empty. setProject rebuilds the arrays from a widget list, sizing them by
 * the first tabs widget and stamping widgets with tab id -1 into every tab. placeWidget searches
 * for the first free rectangle, and moveWidget tests one target cell and can commit the move.
 * updateWidget rewrites a widget at a given index, and tryPlaceInTab resizes one in place. Methods
 * without a tab argument act on currentTab, chosen through setCurrentTab, and Widget objects are
 * only read here.
 */
package cc.zenbefen.dashboard;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;

import java.util.ArrayList;
import java.util.List;

import app.logging.LogHelper;

/**
 * A class for managing the occupancy map of the widget grid.
 * The grid is 8 cells wide and 90 cells high (720 cells per tab).
 */
class WidgetGridMap {

    /**
     * Tab used by the methods that take no tab argument; setCurrentTab keeps it within the number
     * of tabs when it is called.
     */
    private int currentTab;
    /**
     * One row of 720 cells per tab; it starts as a single empty tab until setProject or a tabs
     * widget replaces it.
     */
    private int[][] occupancy = new int[1][720];

    /**
     * Places a widget on each tab (can also be tried to move) if there is already enough empty space for it
     * or there is one position where it can be moved to all tabs and returns the index of this position
     * or returns -1 if there is not enough space
     */
    private int placeOnAllTabs(Widget widget, int x, int y, List<Integer> squaresToShrink) {
        int tabCount = occupancy.length;
        int suitableCount = 0;
        int index = -1;

        // findFreeSlot only ever tests the single cell (x, y), so every tab that fits reports the
        // same index, e.g. x = 2, y = 3 gives 26.
        for (int curTab = 0; curTab < tabCount; curTab++) {
            int placeIndex = findFreeSlot(widget, curTab, x, y, null);
            if (placeIndex != -1) {
                suitableCount++;
                index = placeIndex;
            }
        }

        // The move is refused unless every tab accepts it.
        if (suitableCount != tabCount || index == -1) {
            return -1;
        }

        int widgetId = widget.getId();

        for (int curTab = 0; curTab < tabCount; curTab++) {
            // With no squaresToShrink the call only checks, and returns the index without writing
            // anything.
            if (squaresToShrink != null) {
                // Freed cells are cleared on each tab before the widget is stamped, so cells
                // shared by the old and new positions end up holding the id.
                for (Integer shrinkIndex : squaresToShrink) {
                    occupancy[curTab][shrinkIndex] = 0;
                }

                int widgetWidth = widget.getWidth();
                int widgetHeight = widget.getHeight();

                for (int droppedHeight = 0; droppedHeight < widgetHeight; droppedHeight++) {
                    for (int droppedWidth = 0; droppedWidth < widgetWidth; droppedWidth++) {
                        occupancy[curTab][ index + droppedHeight * 8 + droppedWidth] = widgetId;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Returns the index of the position (x, y) if the widget fits there on the given tab, or -1.
     * When squaresToShrink is given, the widget is also moved to that position.
     */
    private int findFreeSlot(Widget widget, int tabIndex, int x, int y, List<Integer> squaresToShrink) {
        int widgetId = widget.getId();
        int minX = Math.max(x, 0);
        int minY = Math.max(y, 0);
        // The loops reduce to the single top-left cell (x, y). A negative x or y leaves maxX or
        // maxY at or below 0, so nothing is tried. A widget that would run past column 8 or row 90
        // fails the loop guards, e.g. x = 7 with width 2.
        int maxX = Math.min(x + 1, 8);
        int maxY = Math.min(y + 1, 90);
        int ww = widget.getWidth();
        int wh = widget.getHeight();
        for (int i = minY; i < maxY && i + wh <= 90; i++) {
            for (int j = minX; j < maxX && j + ww <= 8; j++) {
                int id = i * 8 + j;
                // Cells holding this widget's own id count as free, so a widget may overlap its
                // old position.
                if (occupancy[tabIndex][id] != 0 && occupancy[tabIndex][id] != widgetId) continue;
                boolean isAvailable = true;
                for (int yi = 0; yi < wh; yi++) {
                    for (int xi = 0; xi < ww; xi++) {
                        // e.g. id 83 (x 3, y 10) with a 2x2 widget checks cells 83, 84, 91 and 92.
                        int correctIndex = id + yi * 8 + xi;
                        if (occupancy[tabIndex][correctIndex] != 0
                                && occupancy[tabIndex][correctIndex] != widgetId) {
                            isAvailable = false;
                            break;
                        }
                    }
                    if (!isAvailable) break;
                }
                if (isAvailable) {

                    if (squaresToShrink != null) {
                        // Old cells are cleared before stamping, so cells that the old and new
                        // rectangles share keep the id.
                        for (Integer shrinkSquare : squaresToShrink) {
                            occupancy[tabIndex][shrinkSquare] = 0;
                        }

                        for (int hh = 0; hh < wh; hh++) {
                            for (int ww2 = 0; ww2 < ww; ww2++) {
                                occupancy[tabIndex][ id + hh * 8 + ww2] = widgetId;
                            }
                        }
                    }

                    return id;
                }
            }
        }

        return -1;
    }

    /**
     * Checks if there is free space to place widget in a certain place
     */
    private boolean hasFreeSpace(Widget widget, int tabIndex, int x, int y, int widgetWidth, int widgetHeight) {
        int widgetId = widget.getId();
        int minX = Math.max(x, 0);
        int minY = Math.max(y, 0);
        int maxX = Math.min(x + 1, 8);
        int maxY = Math.min(y + 1, 90);

        // Same single-cell test as findFreeSlot, but with the size passed in instead of read from
        // the widget; nothing is written.
        for (int i = minY; i < maxY && i + widgetHeight <= 90; i++) {
            for (int j = minX; j < maxX && j + widgetWidth <= 8; j++) {
                int id = i * 8 + j;
                if (occupancy[tabIndex][id] != 0 && occupancy[tabIndex][id] != widgetId) continue;
                boolean isAvailable = true;
                for (int yi = 0; yi < widgetHeight; yi++) {
                    for (int xi = 0; xi < widgetWidth; xi++) {
                        int correctIndex = id + yi * 8 + xi;
                        if (occupancy[tabIndex][correctIndex] != 0
                                && occupancy[tabIndex][correctIndex] != widgetId) {
                            isAvailable = false;
                            break;
                        }
                    }
                    if (!isAvailable) break;
                }
                if (isAvailable) {
                    return true;
                }
            }
        }

        return false;
    }

    int[] getCurrentTabGrid() {
        // Returns the live array, so writes to it change the map.
        return occupancy[currentTab];
    }

    public int getCurrentTab() {
        return currentTab;
    }

    int getTabCount() {
        return occupancy.length;
    }

    /**
     * Scans every top-left cell of the given tab row by row; unlike the move checks, cells holding
     * the widget's own id count as occupied.
     */
    boolean hasSpaceFor(Widget widget, int tabIndex) {
        if (widget == null) return false;

        int widgetWidth = widget.getWidth();
        int widgetHeight = widget.getHeight();

        for (int currentY = 0; currentY < 90; currentY++) {
            // Once the widget would cross row 90 no lower row can fit either, so the scan stops;
            // in the same way a width of 3 ends each row after column 5.
            if (currentY + widgetHeight > 90) break;
            for (int currentX = 0; currentX < 8; currentX++) {
                if (currentX + widgetWidth > 8) break;
                int id = currentY * 8 + currentX;
                if (occupancy[tabIndex][id] != 0) continue;
                boolean isAvailable = true;
                for (int yi = 0; yi < widgetHeight; yi++) {
                    for (int xi = 0; xi < widgetWidth; xi++) {
                        int correctIndex = id + yi * 8 + xi;
                        if (occupancy[tabIndex][correctIndex] != 0) {
                            isAvailable = false;
                            break;
                        }
                    }
                    if (!isAvailable) break;
                }
                if (isAvailable) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true if the column right next to the widget on the left or on the right is entirely free.
     */
    boolean hasNeighborHorizontal(Widget widget) {
        boolean leftFree = false;
        boolean rightFree = false;

        // Uses the widget's stored position on currentTab, e.g. x 2, y 4, width 3, height 2 checks
        // cells 33 and 41 on the left.
        int deltaX = widget.getX() - 1;
        if (deltaX >= 0) {
            leftFree = true;
            for (int yi = 0; yi < widget.getHeight(); yi++) {
                int widgetLeft = (widget.getY() + yi) * 8 + deltaX;
                if (occupancy[currentTab][widgetLeft] != 0) {
                    leftFree = false;
                    break;
                }
            }
        }

        // The right column is x + width, here 5, giving cells 37 and 45; a widget touching column
        // 7 has no right column, so only its left side can count.
        deltaX = widget.getX() + widget.getWidth();
        if (deltaX < 8) {
            rightFree = true;
            for (int yi = 0; yi < widget.getHeight(); yi++) {
                int widgetLeft = (widget.getY() + yi) * 8 + deltaX;
                if (occupancy[currentTab][widgetLeft] != 0) {
                    rightFree = false;
                    break;
                }
            }
        }

        return (leftFree || rightFree);
    }

    /**
     * Returns true if the row right above or right below the widget is entirely free.
     */
    boolean hasNeighborVertical(Widget widget) {
        boolean topFree = false;
        boolean bottomFree = false;

        // A widget at y 0 has no row above, so only the row below can make this true; e.g. y 4, x
        // 2, width 3 checks cells 26 to 28 above.
        int deltaY = widget.getY() - 1;
        if (deltaY >= 0) {
            topFree = true;
            for (int xi = 0; xi < widget.getWidth(); xi++) {
                int widgetTop = deltaY * 8 + widget.getX() + xi;
                if (occupancy[currentTab][widgetTop] != 0) {
                    topFree = false;
                    break;
                }
            }
        }

        // The row below is y + height; at height 2 that is row 6, cells 50 to 52, and a widget
        // ending at row 89 has no row below.
        deltaY = widget.getY() + widget.getHeight();
        if (deltaY < 90) {
            bottomFree = true;
            for (int i = 0; i < widget.getWidth(); i++) {
                int widgetBottom = deltaY * 8 + widget.getX() + i;
                if (occupancy[currentTab][widgetBottom] != 0) {
                    bottomFree = false;
                    break;
                }
            }
        }

        return (topFree || bottomFree);
    }

    /**
     * Places a widget at the first free position of the current tab and returns its index,
     * or returns -1 if there is no room for it.
     */
    int placeWidget(Widget widget) {
        if (widget == null) return -1;

        int widgetWidth = widget.getWidth();
        int widgetHeight = widget.getHeight();
        int widgetId = widget.getId();

        // Row-major scan over the current tab; any nonzero cell, including the widget's own,
        // blocks a spot.
        for (int currentY = 0; currentY < 90; currentY++) {
            if (currentY + widgetHeight > 90) break;
            for (int currentX = 0; currentX < 8; currentX++) {
                if (currentX + widgetWidth > 8) break;
                int id = currentY * 8 + currentX;
                if (occupancy[currentTab][id] != 0) continue;
                //check if widget can be placed in this place
                boolean canPlaceWidget = true;
                for (int yi = 0; yi < widgetHeight; yi++) {
                    for (int xi = 0; xi < widgetWidth; xi++) {
                        if (occupancy[currentTab][ id + yi * 8 + xi] != 0) {
                            canPlaceWidget = false;
                            break;
                        }
                    }
                    if (!canPlaceWidget) break;
                }
                //place widget in this square
                if (canPlaceWidget) {
                    // A tabs widget rebuilds the map with getTabsCount rows. Only the old row 0 is
                    // kept, the other rows start empty, and the widget is stamped at the same
                    // index on every tab.
                    if (widget instanceof Tabs) {
                        int tabs = ((Tabs) widget).getTabsCount();

                        int[] currentSlice = occupancy[0];
                        occupancy = new int[tabs][720];
                        occupancy[0] = currentSlice;

                        //setting up all other tabs with the items on the selected tab too
                        for (int tab = 0; tab < tabs; tab++) {
                            for (int yi = 0; yi < widgetHeight; yi++) {
                                for (int xi = 0; xi < widgetWidth; xi++) {
                                    occupancy[tab][ id + yi * 8 + xi] = widgetId;
                                }
                            }
                        }
                    } else {
                        for (int yi = 0; yi < widgetHeight; yi++) {
                            for (int xi = 0; xi < widgetWidth; xi++) {
                                occupancy[currentTab][ id + yi * 8 + xi] = widgetId;
                            }
                        }
                    }
                    // Index of the top-left cell, y * 8 + x.
                    return id;
                }
            }
        }

        return -1;
    }

    /**
     * Tests the single target cell (x, y) for the widget and returns its index or -1; with
     * doNotConsiderSelf the move is also written into the map, otherwise nothing changes.
     */
    int moveWidget(Widget widget, int x, int y, boolean doNotConsiderSelf) {
        if (widget == null) {
            return -1;
        }

        List<Integer> squaresToShrink = null;
        if (doNotConsiderSelf) {
            int widgetId = widget.getId();

            // Collects the current tab's cells that hold the widget's id, so they are cleared just
            // before the widget is stamped at its new spot.
            squaresToShrink = new ArrayList<>(widget.getSquare());

            for (int i = 0; i < 720; i++) {
                if (occupancy[currentTab][i] == widgetId) {
                    squaresToShrink.add(i);
                }
            }
        }

        // A tab id of -1 routes to the all-tabs check, which needs the spot free on every tab.
        if (widget.getTabId() == -1) { //this situation is if this is a global widget
            return placeOnAllTabs(widget, x, y, squaresToShrink);
        }
        return findFreeSlot(widget, currentTab, x, y, squaresToShrink);
    }

    /**
     * Erases the widget's id from every tab, then stamps its current width and height from
     * newIndex. A global widget (tab id -1) is stamped on every tab, any other only on its own
     * tab. newIndex must be a valid top-left cell; e.g. 26 with width 2 and height 1 fills cells
     * 26 and 27.
     */
    void updateWidget(Widget widget, int newIndex) {
        int widgetId = widget.getId();
        int tabId = widget.getTabId();

        if (tabId == -1) {
            //remove old
            for (int tabIndex = 0; tabIndex < occupancy.length; tabIndex++) {
                for (int i = 0; i < 720; i++) {
                    if (occupancy[tabIndex][i] == widgetId) {
                        occupancy[tabIndex][i] = 0;
                    }
                }
            }
            //place new on all tabs
            int widgetWidth = widget.getWidth();
            int widgetHeight = widget.getHeight();

            for (int tabIndex = 0; tabIndex < occupancy.length; tabIndex++) {
                for (int yi = 0; yi < widgetHeight; yi++) {
                    for (int xi = 0; xi < widgetWidth; xi++) {
                        occupancy[tabIndex][ newIndex + yi * 8 + xi] = widgetId;
                    }
                }
            }

            return;
        }

        for (int tabIndex = 0; tabIndex < occupancy.length; tabIndex++) {
            //go through the grid to find the old position and delete it
            for (int i = 0; i < 720; i++) {
                if (occupancy[tabIndex][i] == widgetId) {
                    occupancy[tabIndex][i] = 0;
                }
            }
        }

        int widgetWidth = widget.getWidth();
        int widgetHeight = widget.getHeight();

        for (int yi = 0; yi < widgetHeight; yi++) {
            for (int xi = 0; xi < widgetWidth; xi++) {
                occupancy[tabId][ newIndex + yi * 8 + xi] = widgetId;
            }
        }
    }

    /**
     * Resizes a tab-bound widget to w by h at (x, y) on the current tab when that rectangle is
     * free apart from the widget's own cells; global widgets are refused. e.g. x 1, y 2, w 3, h 2
     * fills cells 17 to 19 and 25 to 27.
     */
    boolean tryPlaceInTab(Widget widget, int x, int y, int w, int h) {
        if (widget == null) return false;
        if (widget.getTabId() == -1) return false;

        boolean possible = hasFreeSpace(widget, currentTab, x, y, w, h);
        if (possible) {
            //erasing the widget from the active tab
            int widgetId = widget.getId();
            // Only the current tab's copy of the widget is erased before the new rectangle is
            // stamped.
            for (int i = 0; i < 720; i++) {
                if (occupancy[currentTab][i] == widgetId) {
                    occupancy[currentTab][i] = 0;
                }
            }
            int positionIndex = y * 8 + x;
            //making a new one
            for (int yi = 0; yi < h; yi++) {
                for (int xi = 0; xi < w; xi++) {
                    occupancy[currentTab][ positionIndex + yi * 8 + xi] = widgetId;
                }
            }
        }

        return possible;
    }

    /**
     * Rebuilds the map from scratch; a null project leaves the old map untouched.
     */
    public void setProject(Project project, ArrayList<Widget> widgets) {
        if (project == null) return;

        // The tab count comes from the first tabs widget found and defaults to 1.
        int tabcount = 1;
        Tabs tabs = (Tabs) Widget.findFirst(widgets, WidgetType.TABS);
        if (tabs != null) {
            tabcount = tabs.getTabsCount();
        }

        //initializing all tabs
        occupancy = new int[tabcount][720];

        for (int tabIndex = 0; tabIndex < tabcount; tabIndex++) {
            for (int i = 0; i < 720; i++) {
                occupancy[tabIndex][i] = 0;
            }
        }

        for (Widget widget : widgets) {
            //empty widget
            if (widget == null) continue;
            int square = widget.getY() * 8 + widget.getX();
            int widgetWidth = widget.getWidth();
            int widgetHeight = widget.getHeight();
            // Rejects widgets whose last cell would fall past index 719. e.g. x 0, y 89, size 2x2
            // gives 712 + 2 + 8 = 722 and is skipped, while y 88 gives 714 and fits.
            if (square >= 0 && square + widgetWidth + (widgetHeight - 1) * 8 <= 720) {
                int tabIdx = widget.getTabId();

                if (tabIdx == -1) {
                    for (int tabId = 0; tabId < tabcount; tabId++) {
                        for (int yi = 0; yi < widgetHeight; yi++) {
                            for (int xi = 0; xi < widgetWidth; xi++) {
                                occupancy[tabId][ square + yi * 8 + xi] = widget.getId();
                            }
                        }
                    }
                } else {
                    // A tab id outside the tab count is logged and the widget is left out.
                    if (tabIdx < 0 || tabIdx >= tabcount) {
                        LogHelper.logError(WidgetGridMap.class.getSimpleName(),
                                "setProject", new IllegalArgumentException("not supported tabId"));
                        continue;
                    }

                    for (int yi = 0; yi < widgetHeight; yi++) {
                        for (int xi = 0; xi < widgetWidth; xi++) {
                            occupancy[tabIdx][ square + yi * 8 + xi] = widget.getId();
                        }
                    }
                }
            }
        }
    }

    /**
     * Out-of-range tabs fall back to 0, e.g. tab 3 with two tabs selects tab 0.
     */
    void setCurrentTab(int tab) {
        if (tab >= 0 && tab < occupancy.length) {
            currentTab = tab;
        } else {
            currentTab = 0;
        }
    }

}
