/*
 * Ties every named command constant in Action to one operator class held by OperatorRegistry. It
 * also checks that a code with no entry falls back to the registry's nested AckOperator. Every
 * check goes through assertOperator, which puts the code into the failure message so that a wrong
 * mapping names the command that broke.
 */
package com.zenbefen.android.communication.handler.base;

import static org.junit.Assert.assertEquals;

import com.zenbefen.android.communication.device.GetDeviceProcessor;
import com.zenbefen.android.communication.device.GetDeviceReferenceMetaFieldProcessor;
import com.zenbefen.android.communication.device.GetDeviceTimelineProcessor;
import com.zenbefen.android.communication.device.GetDevicesForAutomationResponseHandler;
import com.zenbefen.android.communication.device.GetDevicesResponseHandler;
import com.zenbefen.android.communication.device.HardwareLogProcessor;
import com.zenbefen.android.communication.device.ProvisionDeviceProcessor;
import com.zenbefen.android.communication.handler.user.AccountResponseHandler;
import com.zenbefen.android.communication.handler.user.ChangePasswordResponseHandler;
import com.zenbefen.android.communication.handler.user.LoginResponseHandler;
import com.zenbefen.android.communication.handler.user.ResetPasswordResponseHandler;
import com.zenbefen.android.communication.handler.user.RoleResponseHandler;
import com.zenbefen.android.communication.handlers.automation.AutomationAddResponseHandler;
import com.zenbefen.android.communication.handlers.automation.AutomationDeleteResponseHandler;
import com.zenbefen.android.communication.handlers.automation.AutomationListResponseHandler;
import com.zenbefen.android.communication.handlers.automation.AutomationResponseHandler;
import com.zenbefen.android.communication.handlers.automation.AutomationStateResponseHandler;
import com.zenbefen.android.communication.handlers.automation.AutomationUpdateResponseHandler;
import com.zenbefen.android.communication.handlers.misc.ExportViaEmailResponseHandler;
import com.zenbefen.android.communication.handlers.misc.OutdatedAppResponseHandler;
import com.zenbefen.android.communication.handlers.misc.TextBodyResponseHandler;
import com.zenbefen.android.communication.organization.LoadProfileHandler;
import com.zenbefen.android.communication.organization.OrganizationHandler;
import com.zenbefen.android.communication.organization.OrganizationHierarchyHandler;
import com.zenbefen.android.communication.organization.OrganizationLocationListHandler;
import com.zenbefen.android.communication.organization.OrganizationUsersHandler;
import com.zenbefen.android.communication.organization.ProductDataStreamsHandler;
import com.zenbefen.android.communication.organization.ProductsHandler;
import com.zenbefen.android.communication.organization.UserHandler;
import com.zenbefen.android.model.protocol.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each command code is answered by the operator that handles that command's replies (the one
 * whose responses carry the same code).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OperatorRegistryTest {

    /**
     * Built with no arguments, so every mapping checked below comes from the registry's own setup.
     */
    private final OperatorRegistry registry = new OperatorRegistry();

    /**
     * The failure message reads "code " followed by the number, for example "code 250" in the
     * fallback test, and the classes must match exactly.
     */
    private void assertOperator(short code, Class<?> expected) {
        assertEquals("code " + code, expected, registry.getOperator(code).getClass());
    }

    @Test
    public void codesMatchTheirOperators() {
        assertOperator(Action.LOGIN, LoginResponseHandler.class);
        // Two classes share the simple name LoadProfileResponseHandler, so both are written out in
        // full; MOBILE_LOAD_PROFILE and UPDATE_FACES must reach different ones.
        assertOperator(Action.MOBILE_LOAD_PROFILE, com.zenbefen.android.communication.handler.user.LoadProfileResponseHandler.class);
        assertOperator(Action.UPDATE_FACES, com.zenbefen.android.communication.handlers.misc.LoadProfileResponseHandler.class);
        assertOperator(Action.GET_SERVER, TextBodyResponseHandler.class);
        assertOperator(Action.EMAIL_QR, ExportViaEmailResponseHandler.class);
        assertOperator(Action.OUTDATED_APP_NOTIFICATION, OutdatedAppResponseHandler.class);
        // DeviceOperatorsTest reaches these same device mappings through each action's getActionId
        // rather than through these constants.
        assertOperator(Action.GET_DEVICES, GetDevicesResponseHandler.class);
        assertOperator(Action.MOBILE_GET_DEVICE, GetDeviceProcessor.class);
        assertOperator(Action.MOBILE_GET_DEVICES_FOR_AUTOMATION, GetDevicesForAutomationResponseHandler.class);
        assertOperator(Action.HARDWARE_LOG_EVENT, HardwareLogProcessor.class);
        assertOperator(Action.MOBILE_GET_RE_PROVISION_TOKEN, ProvisionDeviceProcessor.class);
        assertOperator(Action.MOBILE_GET_DEVICES_BY_REFERENCE_METAFIELD, GetDeviceReferenceMetaFieldProcessor.class);
        assertOperator(Action.MOBILE_GET_DEVICE_TIMELINE, GetDeviceTimelineProcessor.class);
        // The user commands each map to their own handler in the handler.user package.
        assertOperator(Action.RESET_PASSWORD, ResetPasswordResponseHandler.class);
        assertOperator(Action.MOBILE_GET_ROLE, RoleResponseHandler.class);
        assertOperator(Action.MOBILE_GET_ACCOUNT, AccountResponseHandler.class);
        assertOperator(Action.MOBILE_CHANGE_PASSWORD, ChangePasswordResponseHandler.class);
        assertOperator(Action.MOBILE_GET_ORG_HIERARCHY, OrganizationHierarchyHandler.class);
        // MOBILE_TRACK_ORG goes to the organization package's LoadProfileHandler, a third class
        // whose name contains LoadProfile.
        assertOperator(Action.MOBILE_TRACK_ORG, LoadProfileHandler.class);
        assertOperator(Action.MOBILE_GET_ORG, OrganizationHandler.class);
        assertOperator(Action.MOBILE_GET_ORG_LOCATIONS, OrganizationLocationListHandler.class);
        assertOperator(Action.COMMON_GET_ORG_USERS, OrganizationUsersHandler.class);
        // Inviting is answered by UserHandler rather than by OrganizationUsersHandler, so inviting
        // users and listing users use separate operators.
        assertOperator(Action.COMMON_INVITE_USER, UserHandler.class);
        assertOperator(Action.MOBILE_GET_PRODUCTS, ProductsHandler.class);
        assertOperator(Action.MOBILE_GET_PRODUCT_DATA_STREAMS, ProductDataStreamsHandler.class);
        // Each of the six automation commands has its own handler; none of them share an operator.
        assertOperator(Action.MOBILE_GET_AUTOMATION, AutomationResponseHandler.class);
        assertOperator(Action.MOBILE_GET_AUTOMATIONS, AutomationListResponseHandler.class);
        assertOperator(Action.MOBILE_CREATE_AUTOMATION, AutomationAddResponseHandler.class);
        assertOperator(Action.MOBILE_EDIT_AUTOMATION, AutomationUpdateResponseHandler.class);
        assertOperator(Action.MOBILE_DELETE_AUTOMATION, AutomationDeleteResponseHandler.class);
        assertOperator(Action.MOBILE_ACTIVATE_AUTOMATION, AutomationStateResponseHandler.class);
    }

    @Test
    public void unknownCodeIsOnlyAcknowledged() {
        // The test treats 250 as unmapped; the registry must return an AckOperator for it rather
        // than null or an exception.
        assertOperator((short) 250, OperatorRegistry.AckOperator.class);
    }
}
