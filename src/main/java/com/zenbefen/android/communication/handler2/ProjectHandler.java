/*
 * Callbacks a project-level listener receives on project load, on project update, on widget-list
 * update, and on stop.
 */
package com.zenbefen.android.communication.handler2;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;

public interface ProjectHandler {

    void stop();

    void onProjectLoad(Project project);

    void onProjectUpdate(Project project);

    void onWidgetsUpdate(Project project, WidgetList widgets);

}
