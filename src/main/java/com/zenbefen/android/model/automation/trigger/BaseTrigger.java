/*
 * Marker type for automation triggers, all of which must be Parcelable.
 */
package com.zenbefen.android.model.automation.trigger;

import android.os.Parcelable;

public interface BaseTrigger extends Parcelable {
}
