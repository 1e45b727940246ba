/*
 * Widgets that hold others, with a membership test, lookup by id, and two views of the children.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.WidgetList;

import java.util.List;

public interface ParentWidget {

    boolean contains(Widget widget);

    List<Widget> getAllWidgets();

    Widget getWidget(int id);

    WidgetList getWidgets();
}
