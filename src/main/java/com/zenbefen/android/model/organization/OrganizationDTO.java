/*
 * Copies id, name, description, time zone, logo URL, location term, individual org name and the
 * org-creation flag from an Organization when built. Roles, hierarchy, counts and the active flag
 * are not carried. Afterwards only the name can change, through setName.
 */
package com.zenbefen.android.model.organization;

public class OrganizationDTO {

    private String name;
    private String description;
    private String logoUrl;
    private String tz;
    private int id;
    private boolean canCreateOrgs;

    private LocationTerm locationTerm;

    private IndividualOrgName individualOrgName;

    /**
     * The organization must be non-null; later changes to it do not reach this copy.
     */
    public OrganizationDTO(Organization organization) {
        this.id = organization.getId();
        this.name = organization.getName();
        this.description = organization.getDescription();
        this.tz = organization.getTz();
        this.logoUrl = organization.getLogoUrl();
        this.locationTerm = organization.getLocationTerm();
        this.individualOrgName = organization.getIndividualOrgName();
        this.canCreateOrgs = organization.isCanCreateOrgs();
    }

    /**
     * Compares ids only, so renaming through setName keeps this copy equal to another made from
     * the same organization.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || OrganizationDTO.class != o.getClass()) return false;

        OrganizationDTO that = (OrganizationDTO) o;

        return id == that.id;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public IndividualOrgName getIndividualOrgName() {
        return individualOrgName;
    }

    public LocationTerm getLocationTerm() {
        return locationTerm;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getTz() {
        return tz;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public boolean isCanCreateOrgs() {
        return canCreateOrgs;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints the Organization prefix and omits the enums and the org-creation flag.
     */
    @Override
    public String toString() {
        return "Organization{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", tzName='" + tz + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                '}';
    }

}
