/*
 * Contract for an activity that accepts a callback through which it reports changed metafields.
 */
package app.provisioning.setup;

import com.zenbefen.android.model.device.MetaField;

public interface ReviewHost {

    interface FieldsCallback {

        void onFieldsChanged(MetaField[] fields);
    }

    void setFieldsCallback(FieldsCallback callback);

}
