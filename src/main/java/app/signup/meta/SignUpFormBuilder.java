/*
 * Builds the ordered list of fields for the sign-up form. It always starts with the company name
 * and a partner-type choice. When the settings ask for them, it then adds the organisation meta
 * fields and finally the user meta fields. Organisation fields with ids 2 to 6 are merged into one
 * address group placed where the first of them appears. Ids 11 and 12 are merged into a name group
 * when both exist. Each field carries a scope number, 0, 1 or 2, telling which of the three
 * sources it belongs to.
 */
package app.signup.meta;

import android.content.Context;

import app.resources.ids.AppStringRes;

import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.organization.OrganizationType;

import org.apache.commons.lang3.ArrayUtils;

public final class SignUpFormBuilder {

    // Field scopes: 0 company fields, 1 organization meta fields, 2 user meta fields
    public static SignUpField[] buildFields(AppSettings appSettings, CompanyInfo companyInfo, Context context) {
        // ArrayUtils.add returns a new, longer array each time, so every add is assigned back to
        // fields.
        final SignUpField[] rootFields = new SignUpField[0];

        //#region Org info
        String promptTitle = context.getString(AppStringRes.prompt_company_info);
        SignUpField companyNameField = new SignUpField(0,
                context.getString(AppStringRes.title_company_name), true, promptTitle, companyInfo.companyName);
        SignUpField[] fields = ArrayUtils.add(rootFields, companyNameField);
        // The labels follow the order of getAllowedPartnerTypes.
        int size = appSettings.getAllowedPartnerTypes().length;
        String[] managementTypeArray = new String[size];
        int i = 0;
        for (OrganizationType managementType : appSettings.getAllowedPartnerTypes()) {
            managementTypeArray[i] = managementType.label;
            i++;
        }
        // The current partnerType label is passed as the preselected choice, so partnerType must
        // be non-null here.
        ChoiceSignUpField choiceSignUpField = new ChoiceSignUpField(0,
                context.getString(AppStringRes.title_partner_type), true, promptTitle, managementTypeArray, companyInfo.partnerType.label);
        //#endregion
        fields = ArrayUtils.add(fields, choiceSignUpField);

        NameSignUpFields nameSignUpFields = null;

        if (appSettings.isCollectOrgMetadata()) {
            String nameTitle = context.getString(ResourceIds.prompt_person_info);
            AppSettings.SignUpMetaField[] orgMetaFields = appSettings.getOrgMetaFields();

            AppSettings.SignUpMetaField cityField = AppSettings.SignUpMetaField.findById(orgMetaFields, 2);
            AppSettings.SignUpMetaField zipField = AppSettings.SignUpMetaField.findById(orgMetaFields, 6);
            AppSettings.SignUpMetaField countryField = AppSettings.SignUpMetaField.findById(orgMetaFields, 3);
            AppSettings.SignUpMetaField stateField = AppSettings.SignUpMetaField.findById(orgMetaFields, 5);
            AppSettings.SignUpMetaField streetField = AppSettings.SignUpMetaField.findById(orgMetaFields, 4);

            AddressSignUpFields addressSignUpFields = null;
            // The group exists only if at least one address field is configured. It lists them as
            // city, zip, country, state, street, whatever their order in the settings.
            if (cityField != null || zipField != null || countryField != null || stateField != null || streetField != null) {
                SignUpField[] addressFields = new SignUpField[0];

                if (cityField != null) {
                    addressFields = ArrayUtils.add(addressFields, new SignUpField(1,
                            cityField, promptTitle));
                }
                if (zipField != null) {
                    addressFields = ArrayUtils.add(addressFields, new SignUpField(1,
                            zipField, promptTitle));
                }
                if (countryField != null) {
                    addressFields = ArrayUtils.add(addressFields, new SignUpField(1,
                            countryField, promptTitle));
                }
                if (stateField != null) {
                    addressFields = ArrayUtils.add(addressFields, new SignUpField(1,
                            stateField, promptTitle));
                }
                if (streetField != null) {
                    addressFields = ArrayUtils.add(addressFields, new SignUpField(1,
                            streetField, promptTitle));
                }

                addressSignUpFields = new AddressSignUpFields(addressFields);
                addressSignUpFields.setText(promptTitle);
            }

            //name custom pair
            AppSettings.SignUpMetaField firstNameField = AppSettings.SignUpMetaField.findById(orgMetaFields, 11);
            AppSettings.SignUpMetaField lastNameField = AppSettings.SignUpMetaField.findById(orgMetaFields, 12);
            // The name group needs both ids. With only one, that field falls through to the
            // plain-field path below and gets the person prompt, because its id is 11 or more.
            if (firstNameField != null && lastNameField != null) {
                nameSignUpFields = new NameSignUpFields(
                        new SignUpField[]{
                                new SignUpField(1, firstNameField, nameTitle),
                                new SignUpField(1, lastNameField, nameTitle),
                        }
                );
                nameSignUpFields.setText(nameTitle);
            }

            boolean addressAdded = false;
            for (AppSettings.SignUpMetaField metaField : orgMetaFields) {
                // Address fields are skipped one by one, but the group is added only once, at the
                // position of the first of them in the loop.
                if (addressSignUpFields != null && AppSettings.SignUpMetaField.findById(addressSignUpFields.getFields(), metaField.getId()) != null) {
                    // The address group is inserted when the loop reaches the first address field.
                    if (!addressAdded) {
                        fields = ArrayUtils.add(fields, addressSignUpFields);
                        addressAdded = true;
                    }
                    continue;
                }

                if (nameSignUpFields != null && AppSettings.SignUpMetaField.findById(nameSignUpFields.getFields(), metaField.getId()) != null) {
                    // The name group goes where the first-name field sits, even if the last name
                    // came earlier. For ids in the order 12, 1, 11, the result is field 1 followed
                    // by the name group.
                    if (metaField == firstNameField) {
                        fields = ArrayUtils.add(fields, nameSignUpFields);
                    }
                    continue;
                }

                // With the id check below, id 7 gets the company prompt and id 13 gets the person
                // prompt.
                AppSettings.SignUpMetaField signMetaField = metaField;
                // ids from 11 on are person fields
                SignUpField field = new SignUpField(1, signMetaField,
                        signMetaField.getId() < 11 ?
                                promptTitle : nameTitle);
                fields = ArrayUtils.add(fields, field);
            }
        }

        if (appSettings.isCollectUserMetadata()) {
            AppSettings.SignUpMetaField[] userMetaFields = appSettings.getUserMetaFields();
            String nameTitle = context.getString(ResourceIds.prompt_person_info);

            for (AppSettings.SignUpMetaField metaField : userMetaFields) {
                // All user fields take scope 2 and the person prompt, and are appended in their
                // given order after any organisation fields.
                SignUpField field = new SignUpField(2, metaField, nameTitle);
                fields = ArrayUtils.add(fields, field);
            }
        }
        return fields;
    }

}
