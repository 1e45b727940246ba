/*
 * Exposes ten layout ids from R as int constants, each equal to the R.layout entry of the same
 * name.
 */
package app.ui.organization;

import com.newpalahsu.ttt.R;

/**
 * Layout resource ids, each under its name in R.
 */
public final class LayoutIds {
    /**
     * app.resources.ids also has a LayoutIds class, so code using both must fully qualify one of
     * them.
     */
    public static final int act_organization = R.layout.act_organization;
    public static final int fr_organization = R.layout.fr_organization;
    public static final int fr_organization_edit_name = R.layout.fr_organization_edit_name;
    public static final int fr_organization_user_invite = R.layout.fr_organization_user_invite;
    public static final int fr_organizations_list = R.layout.fr_organizations_list;
    public static final int organization_list_item = R.layout.organization_list_item;
    public static final int organization_user_add = R.layout.organization_user_add;
    public static final int organization_user_item = R.layout.organization_user_item;
    public static final int role_header = R.layout.role_header;
    public static final int role_item = R.layout.role_item;
}
