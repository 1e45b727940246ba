/*
 * Snapshot of a MetaField taken when an adapter builds its rows. Only text and error change later,
 * through the adapters' update and error calls.
 */
package app.ui.metafield2;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.device.metafields.ContactMetaField;

public final class MetaFieldItem {

    public final int fieldId;
    public final MetaFieldType type;
    public final boolean mandatory;
    public final String name;
    public final String iconName;
    public final boolean valid;
    public final boolean contactEnabled;
    public final boolean multiLine;
    public CharSequence text;
    public final boolean disabled;

    /**
     * Validation message set by TextMetaFieldAdapter. A null or empty value hides the error line.
     */
    String error;

    public MetaFieldItem(MetaField field) {
        this.fieldId = field.getId();
        this.name = field.getName();
        this.iconName = field.getIcon();
        this.text = field.getAsText(true);
        this.valid = field.validate();
        this.type = field.getType();
        this.disabled = field.isDisabled();
        this.mandatory = field.isMandatory();
        if (field instanceof ContactMetaField) {
            ContactMetaField contactMetaField = (ContactMetaField) field;
            // True only when phone or email is enabled on a contact field. Every other field type
            // gets false.
            contactEnabled = contactMetaField.isPhoneEnabled() || contactMetaField.isEmailEnabled();
        } else {
            this.contactEnabled = false;
        }
        switch (field.getType()) {
            case DeviceName:
            case DeviceOwner:
            case Measurement:
            case HotspotName:
            case Tz:
            case Email:
            case TemplateId:
            case Text:
                this.multiLine = false;
                break;
            // The listed types render on a single line. Any other type may wrap.
            default:
                this.multiLine = true;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MetaFieldItem that = (MetaFieldItem) o;

        // Only id and text take part in equality and hashing, so two items for the same field
        // differ once the text changes.
        if (fieldId != that.fieldId) return false;
        return text != null ? text.equals(that.text) : that.text == null;
    }

    @Override
    public int hashCode() {
        int result = fieldId;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }
}
