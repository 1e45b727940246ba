/*
 * Two naming choices for a one-person organization, with no extra data.
 */
package com.zenbefen.android.model.organization;

/**
 * What a one-person organization is called.
 */
public enum IndividualOrgName {
    HOME,
    ORGANIZATION
}
