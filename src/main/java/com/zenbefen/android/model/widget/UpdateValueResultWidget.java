/*
 * Widgets given a value written to a pin of a target in a project, which answer with a boolean.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.PinType;

public interface UpdateValueResultWidget {

    boolean updateValue(Project project, int targetId, PinType type, int pin, String value);
}
