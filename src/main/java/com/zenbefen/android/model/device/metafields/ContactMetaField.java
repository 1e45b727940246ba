/*
 * Holds a contact record made of ten text parts (first and last name, email, phone, two street
 * lines, country, city, state, zip), each with its own flag saying whether that part is in use,
 * plus one further flag. getAsText turns the enabled, non-empty parts into a single
 * SpannableStringBuilder, attaching click handlers that open an email app for the address and the
 * dialer for the phone number. validate requires content in every enabled part and a well-formed
 * email, while copy moves only the text parts between two contacts. writeToParcel, the private
 * Parcel constructor and CREATOR carry the full state across a Parcel in one fixed order.
 */
package com.zenbefen.android.model.device.metafields;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenbefen.android.R;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import org.apache.commons.validator.routines.EmailValidator;

public class ContactMetaField extends MetaField {

    /**
     * Separates entries in getAsText when valueOnly is false, for example "X Y, Z".
     */
    private static final String LINE_DELIMITER = ", ";
    /**
     * Separates entries when valueOnly is true, putting a blank line between each pair of entries.
     */
    private static final String MULTILINE_DELIMITER = "\n\n";

    /**
     * Each text part is paired with an enabled flag; a part is shown by getAsText and required by
     * validate only while its flag is true.
     */
    private String firstName;
    private boolean isFirstNameEnabled;

    private String lastName;
    private boolean isLastNameEnabled;

    private String email;
    private boolean isEmailEnabled;
    private String phone;

    private boolean isPhoneEnabled;
    private String streetAddress;

    private boolean isStreetAddressEnabled;
    private String streetAddress2;

    private boolean isStreetAddress2Enabled;
    private String country;

    private boolean isCountryEnabled;
    private String city;
    private boolean isCityEnabled;

    private String state;
    private boolean isStateEnabled;
    private String zip;

    private boolean isZipEnabled;
    /**
     * Carried through the copy constructor, equals and the Parcel, but not read by getAsText or
     * validate.
     */
    private boolean isDefaultsEnabled;

    public ContactMetaField() {
        super(MetaFieldType.Contact);
    }

    /**
     * Copies every value and every flag, including isDefaultsEnabled, so the result equals the
     * source.
     */
    public ContactMetaField(ContactMetaField metaField) {
        super(metaField);

        this.firstName = metaField.firstName;
        this.isFirstNameEnabled = metaField.isFirstNameEnabled;
        this.lastName = metaField.lastName;
        this.isLastNameEnabled = metaField.isLastNameEnabled;
        this.email = metaField.email;
        this.isEmailEnabled = metaField.isEmailEnabled;
        this.phone = metaField.phone;
        this.isPhoneEnabled = metaField.isPhoneEnabled;
        this.streetAddress = metaField.streetAddress;
        this.isStreetAddressEnabled = metaField.isStreetAddressEnabled;
        this.streetAddress2 = metaField.streetAddress2;
        this.isStreetAddress2Enabled = metaField.isStreetAddress2Enabled;
        this.country = metaField.country;
        this.isCountryEnabled = metaField.isCountryEnabled;
        this.city = metaField.city;
        this.isCityEnabled = metaField.isCityEnabled;
        this.state = metaField.state;
        this.isStateEnabled = metaField.isStateEnabled;
        this.zip = metaField.zip;
        this.isZipEnabled = metaField.isZipEnabled;
        this.isDefaultsEnabled = metaField.isDefaultsEnabled;
    }

    /**
     * Reads each string followed by its flag byte, in the exact order writeToParcel writes them;
     * any byte other than 0 reads back as true. Country is read before city here, although
     * getAsText shows city first.
     */
    private ContactMetaField(Parcel in) {
        super(in);
        this.firstName = in.readString();
        this.isFirstNameEnabled = in.readByte() != 0;
        this.lastName = in.readString();
        this.isLastNameEnabled = in.readByte() != 0;
        this.email = in.readString();
        this.isEmailEnabled = in.readByte() != 0;
        this.phone = in.readString();
        this.isPhoneEnabled = in.readByte() != 0;
        this.streetAddress = in.readString();
        this.isStreetAddressEnabled = in.readByte() != 0;
        this.streetAddress2 = in.readString();
        this.isStreetAddress2Enabled = in.readByte() != 0;
        this.country = in.readString();
        this.isCountryEnabled = in.readByte() != 0;
        this.city = in.readString();
        this.isCityEnabled = in.readByte() != 0;
        this.state = in.readString();
        this.isStateEnabled = in.readByte() != 0;
        this.zip = in.readString();
        this.isZipEnabled = in.readByte() != 0;
        this.isDefaultsEnabled = in.readByte() != 0;
    }

    @Override
    public void copy(MetaField metaField) {
        // Copies only the ten text values; this field's enabled flags and isDefaultsEnabled stay
        // as they are, so copy changes what is stored but not which parts are shown or required.
        if (metaField instanceof ContactMetaField) {
            ContactMetaField other = (ContactMetaField) metaField;
            this.firstName = other.firstName;
            this.lastName = other.lastName;
            this.email = other.email;
            this.phone = other.phone;
            this.streetAddress = other.streetAddress;
            this.streetAddress2 = other.streetAddress2;
            this.country = other.country;
            this.city = other.city;
            this.state = other.state;
            this.zip = other.zip;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares against ContactMetaField.class directly, so an instance of any subclass never
        // equals a ContactMetaField.
        if (o == null || ContactMetaField.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ContactMetaField that = (ContactMetaField) o;

        // All eleven flags are compared first, then the ten strings with null-safe equality.
        if (isFirstNameEnabled != that.isFirstNameEnabled) return false;
        if (isLastNameEnabled != that.isLastNameEnabled) return false;
        if (isEmailEnabled != that.isEmailEnabled) return false;
        if (isPhoneEnabled != that.isPhoneEnabled) return false;
        if (isStreetAddressEnabled != that.isStreetAddressEnabled) return false;
        if (isStreetAddress2Enabled != that.isStreetAddress2Enabled) return false;
        if (isCountryEnabled != that.isCountryEnabled) return false;
        if (isCityEnabled != that.isCityEnabled) return false;
        if (isStateEnabled != that.isStateEnabled) return false;
        if (isZipEnabled != that.isZipEnabled) return false;
        if (isDefaultsEnabled != that.isDefaultsEnabled) return false;
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null)
            return false;
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null)
            return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
        if (streetAddress != null ? !streetAddress.equals(that.streetAddress) : that.streetAddress != null)
            return false;
        if (streetAddress2 != null ? !streetAddress2.equals(that.streetAddress2) : that.streetAddress2 != null)
            return false;
        if (country != null ? !country.equals(that.country) : that.country != null) return false;
        if (city != null ? !city.equals(that.city) : that.city != null) return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        return zip != null ? zip.equals(that.zip) : that.zip == null;

    }

    /**
     * Builds display text from the enabled, non-empty parts in the order first name, last name,
     * email, phone, street address, second street line, city, state, zip, country. For example,
     * first name X, last name Y and city Z give "X Y, Z" when valueOnly is false, and X Y, a blank
     * line, then Z when it is true. With every part disabled or empty the builder comes back
     * empty.
     */
    @Override
    public CharSequence getAsText(boolean valueOnly) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

        // The first name is appended only when enabled and non-empty; fullNameAdded records this
        // so the last name can join it with a space.
        boolean fullNameAdded = false;
        if (isFirstNameEnabled && !TextUtils.isEmpty(firstName)) {
            fullNameAdded = true;
        }
        if (fullNameAdded) {
            spanBuilder.append(firstName);
        }
        if (isLastNameEnabled && !TextUtils.isEmpty(lastName)) {
            if (spanBuilder.length() > 0) {
                // When the first name was appended, the last name follows after one space, keeping
                // the full name as a single entry.
                if (fullNameAdded) {
                    spanBuilder.append(' ');
                } else {
                    spanBuilder.append(valueOnly ? MULTILINE_DELIMITER : LINE_DELIMITER);
                }
            }
            spanBuilder.append(lastName);
        }

        if (isEmailEnabled && !TextUtils.isEmpty(email)) {
            // Each later part gets a delimiter only when something is already in the builder, so
            // the text never begins with a delimiter.
            if (spanBuilder.length() > 0) {
                spanBuilder.append(valueOnly ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            // The offsets taken before and after the append mark the exact range the clickable
            // span covers.
            int emailSpanStart = spanBuilder.length();
            spanBuilder.append(email);
            int emailSpanFinish = spanBuilder.length();
            if (emailSpanFinish > emailSpanStart) {
                // Held in a final local so the click handler uses the address present when the
                // text was built, even if setEmail changes it later.
                final String clickEmail = email;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the address
                // outside the span.
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Context context = widget.getContext();
                        // ACTION_SEND with the address in EXTRA_EMAIL and the app name as subject,
                        // wrapped in a chooser so the user picks which app sends it.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{clickEmail});
                        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(intent, "Select email app..."));
                    }
                }, emailSpanStart, emailSpanFinish, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (isPhoneEnabled && !TextUtils.isEmpty(phone)) {
            if (spanBuilder.length() > 0) {
                spanBuilder.append(valueOnly ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            int phoneSpanStart = spanBuilder.length();
            spanBuilder.append(phone);
            int phoneSpanFinish = spanBuilder.length();
            if (phoneSpanFinish > phoneSpanStart) {
                final String clickPhone = phone;
                spanBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Context context = widget.getContext();
                        // ACTION_DIAL opens the dialer with the number filled in from the tel:
                        // URI; it does not place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + clickPhone));
                        context.startActivity(intent);
                    }
                }, phoneSpanStart, phoneSpanFinish, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Street lines, city, state, zip and country carry no span; they are plain text joined by
        // the same delimiter rule.
        if (isStreetAddressEnabled && !TextUtils.isEmpty(streetAddress)) {
            if (spanBuilder.length() > 0) {
                spanBuilder.append(valueOnly ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            spanBuilder.append(streetAddress);
        }
        if (isStreetAddress2Enabled && !TextUtils.isEmpty(streetAddress2)) {
            if (spanBuilder.length() > 0) {
                spanBuilder.append(valueOnly ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            spanBuilder.append(streetAddress2);
        }

        if (isCityEnabled && !TextUtils.isEmpty(city)) {
            if (spanBuilder.length() > 0) {
                spanBuilder.append(valueOnly ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            spanBuilder.append(city);
        }
        if (isStateEnabled && !TextUtils.isEmpty(state)) {
            if (spanBuilder.length() > 0) {
                spanBuilder.append(valueOnly ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            spanBuilder.append(state);
        }
        if (isZipEnabled && !TextUtils.isEmpty(zip)) {
            if (spanBuilder.length() > 0) {
                spanBuilder.append(valueOnly ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            spanBuilder.append(zip);
        }
        if (isCountryEnabled && !TextUtils.isEmpty(country)) {
            if (spanBuilder.length() > 0) {
                spanBuilder.append(valueOnly ? MULTILINE_DELIMITER : LINE_DELIMITER);
            }
            spanBuilder.append(country);
        }

        // The builder itself is returned, so the email and phone spans travel with the text to
        // whatever displays it.
        return spanBuilder;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public String getZip() {
        return zip;
    }

    public boolean isCityEnabled() {
        return isCityEnabled;
    }

    public boolean isCountryEnabled() {
        return isCountryEnabled;
    }

    public boolean isDefaultsEnabled() {
        return isDefaultsEnabled;
    }

    public boolean isEmailEnabled() {
        return isEmailEnabled;
    }

    public boolean isFirstNameEnabled() {
        return isFirstNameEnabled;
    }

    public boolean isLastNameEnabled() {
        return isLastNameEnabled;
    }

    public boolean isPhoneEnabled() {
        return isPhoneEnabled;
    }

    public boolean isStateEnabled() {
        return isStateEnabled;
    }

    public boolean isStreetAddress2Enabled() {
        return isStreetAddress2Enabled;
    }

    public boolean isStreetAddressEnabled() {
        return isStreetAddressEnabled;
    }

    public boolean isZipEnabled() {
        return isZipEnabled;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public boolean validate() {
        // A part is checked only while enabled; disabled parts pass whatever they hold, and
        // isDefaultsEnabled is not consulted.
        if (isFirstNameEnabled && TextUtils.isEmpty(firstName)) {
            return false;
        }
        if (isLastNameEnabled && TextUtils.isEmpty(lastName)) {
            return false;
        }
        // An enabled email must be non-empty and also be accepted by EmailValidator, so any
        // non-empty text is not enough.
        if (isEmailEnabled && (TextUtils.isEmpty(email) || !EmailValidator.getInstance().isValid(email))) {
            return false;
        }
        if (isPhoneEnabled && TextUtils.isEmpty(phone)) {
            return false;
        }
        if (isStreetAddressEnabled && TextUtils.isEmpty(streetAddress)) {
            return false;
        }
        if (isStreetAddress2Enabled && TextUtils.isEmpty(streetAddress2)) {
            return false;
        }
        if (isCityEnabled && TextUtils.isEmpty(city)) {
            return false;
        }
        if (isStateEnabled && TextUtils.isEmpty(state)) {
            return false;
        }
        if (isZipEnabled && TextUtils.isEmpty(zip)) {
            return false;
        }
        if (isCountryEnabled && TextUtils.isEmpty(country)) {
            return false;
        }
        // Reached only when every enabled part has content; with all flags false the field is
        // always valid.
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data first, then each string followed by its flag as a 1 or 0 byte, with
        // isDefaultsEnabled last; the Parcel constructor reads in this same order, so the two must
        // change together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstName);
        dest.writeByte(this.isFirstNameEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastName);
        dest.writeByte(this.isLastNameEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.email);
        dest.writeByte(this.isEmailEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.phone);
        dest.writeByte(this.isPhoneEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.streetAddress);
        dest.writeByte(this.isStreetAddressEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.streetAddress2);
        dest.writeByte(this.isStreetAddress2Enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.country);
        dest.writeByte(this.isCountryEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.city);
        dest.writeByte(this.isCityEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.state);
        dest.writeByte(this.isStateEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.zip);
        dest.writeByte(this.isZipEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDefaultsEnabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Used by the Parcelable framework to rebuild instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ContactMetaField> CREATOR = new Parcelable.Creator<ContactMetaField>() {
        @Override
        public ContactMetaField createFromParcel(Parcel source) {
            return new ContactMetaField(source);
        }

        @Override
        public ContactMetaField[] newArray(int size) {
            return new ContactMetaField[size];
        }
    };

}
