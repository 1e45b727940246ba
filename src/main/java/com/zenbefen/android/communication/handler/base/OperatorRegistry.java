/*
 * Maps numeric server action ids to operator objects that turn server replies into ServerResponse
 * objects, and keeps one operator per id. getOperator first checks a SparseArray cache and
 * otherwise builds an operator from a switch on the id. Unknown ids fall back to a plain
 * acknowledgement operator. The nested operator types define three reply paths: a bare status
 * code, a reply with a body, and an error. BodyOperator funnels all three paths into typed
 * BodyServerResponse objects and one shared hook. The String and JSON subclasses differ only in
 * how the body text is parsed.
 */
package com.zenbefen.android.communication.handler.base;

import android.util.SparseArray;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handlers.automation.AutomationAddResponseHandler;
import com.zenbefen.android.communication.handlers.automation.AutomationDeleteResponseHandler;
import com.zenbefen.android.communication.handlers.automation.AutomationListResponseHandler;
import com.zenbefen.android.communication.handlers.automation.AutomationResponseHandler;
import com.zenbefen.android.communication.handlers.automation.AutomationStateResponseHandler;
import com.zenbefen.android.communication.handlers.automation.AutomationUpdateResponseHandler;
import com.zenbefen.android.communication.device.AssignTokenResponseHandler;
import com.zenbefen.android.communication.device.CreateDeviceResponseHandler;
import com.zenbefen.android.communication.device.DeleteDeviceResponseHandler;
import com.zenbefen.android.communication.device.DeviceOfflineResponseHandler;
import com.zenbefen.android.communication.device.DeviceOnlineResponseHandler;
import com.zenbefen.android.communication.device.GetAllDevicesLastSeenResponseHandler;
import com.zenbefen.android.communication.device.GetAllDevicesTimelineResponseHandler;
import com.zenbefen.android.communication.device.GetDeviceDashboardResponseHandler;
import com.zenbefen.android.communication.device.GetDeviceDataStreamAliasesResponseHandler;
import com.zenbefen.android.communication.device.GetDeviceProcessor;
import com.zenbefen.android.communication.device.GetDeviceReferenceMetaFieldProcessor;
import com.zenbefen.android.communication.device.GetDeviceTimelineProcessor;
import com.zenbefen.android.communication.device.GetDevicesForAutomationResponseHandler;
import com.zenbefen.android.communication.device.GetDevicesResponseHandler;
import com.zenbefen.android.communication.device.GetProvisionTokenProcessor;
import com.zenbefen.android.communication.device.HardwareLogProcessor;
import com.zenbefen.android.communication.device.ProvisionDeviceProcessor;
import com.zenbefen.android.communication.device.RefreshTokenProcessor;
import com.zenbefen.android.communication.device.ResolveLogEventProcessor;
import com.zenbefen.android.communication.device.SetDeviceDataStreamAliasProcessor;
import com.zenbefen.android.communication.device.UpdateDeviceMetaFieldProcessor;
import com.zenbefen.android.communication.device.UpdateDeviceProcessor;
import com.zenbefen.android.communication.handlers.misc.AppResponseHandler;
import com.zenbefen.android.communication.handlers.misc.ErrorResponseHandler;
import com.zenbefen.android.communication.handlers.misc.ExportViaEmailResponseHandler;
import com.zenbefen.android.communication.handlers.misc.LoadProfileResponseHandler;
import com.zenbefen.android.communication.handlers.misc.OutdatedAppResponseHandler;
import com.zenbefen.android.communication.handlers.misc.TextBodyResponseHandler;
import com.zenbefen.android.communication.notify.DeviceNotifyHandler;
import com.zenbefen.android.communication.notify.EmailNotifyHandler;
import com.zenbefen.android.communication.organization.CheckOrgLocationNameHandler;
import com.zenbefen.android.communication.organization.CreateOrgLocationHandler;
import com.zenbefen.android.communication.organization.LoadProfileHandler;
import com.zenbefen.android.communication.organization.OrganizationHandler;
import com.zenbefen.android.communication.organization.OrganizationHierarchyHandler;
import com.zenbefen.android.communication.organization.OrganizationLocationListHandler;
import com.zenbefen.android.communication.organization.OrganizationUsersHandler;
import com.zenbefen.android.communication.organization.ProductDataStreamsHandler;
import com.zenbefen.android.communication.organization.ProductsHandler;
import com.zenbefen.android.communication.organization.UserHandler;
import com.zenbefen.android.communication.project.ActivateProjectHandler;
import com.zenbefen.android.communication.project.CreateProjectHandler;
import com.zenbefen.android.communication.project.DeactivateProjectHandler;
import com.zenbefen.android.communication.project.GetProjectByCloneCodeHandler;
import com.zenbefen.android.communication.project.ProjectCloneCodeHandler;
import com.zenbefen.android.communication.project.SyncValueHandler;
import com.zenbefen.android.communication.handler.user.AccountResponseHandler;
import com.zenbefen.android.communication.handler.user.ChangePasswordResponseHandler;
import com.zenbefen.android.communication.handler.user.LoginResponseHandler;
import com.zenbefen.android.communication.handler.user.RegisterResponseHandler;
import com.zenbefen.android.communication.handler.user.ResetPasswordResponseHandler;
import com.zenbefen.android.communication.handler.user.RoleResponseHandler;
import com.zenbefen.android.communication.handler.CloneTileTemplateOperator;
import com.zenbefen.android.communication.handler.GetGroupSuperGraphDataOperator;
import com.zenbefen.android.communication.handler.GetGroupWidgetsValuesOperator;
import com.zenbefen.android.communication.handler.GetSuperGraphDataOperator;
import com.zenbefen.android.communication.handler.GetWidgetOperator;
import com.zenbefen.android.communication.handler.HardwareGroupResponseOperator;
import com.zenbefen.android.communication.handler.HardwareValueOperator;
import com.zenbefen.android.communication.handler.ReportActionHandler;
import com.zenbefen.android.communication.handler.SetWidgetPropertyHandler;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.ErrorServerResponse;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.util.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.logging.LogHelper;

import java.lang.reflect.Type;

/**
 * Lazily filled registry: an operator is created for an id only when a reply for that id is first
 * looked up, or when one is placed with setOperator.
 */
public class OperatorRegistry {

    /**
     * Keys are action ids widened from short to int. An entry stays until it is overwritten, so
     * every later reply for an id is handled by the same operator instance, and any field an
     * operator keeps is shared across those replies.
     */
    private SparseArray<ServerOperator> operators = new SparseArray<>();

    /**
     * Never returns null, because every branch of createOperator returns a new instance. For
     * example, the first call with 45 builds a GetDevicesResponseHandler and stores it, and a
     * second call with 45 returns that same object without entering the switch.
     */
    public ServerOperator getOperator(short actionId) {
        ServerOperator operator = operators.get(actionId);
        // Because the cache is checked before creating, an operator stored earlier with
        // setOperator wins over the one the switch would build for that id.
        if (operator == null) {
            operator = createOperator(actionId);
            operators.put(actionId, operator);
        }
        return operator;
    }

    // Creates the operator that handles server replies for the given action id.
    private ServerOperator createOperator(short actionId) {
        // Several ids map to the same handler class, such as 2, 18 and 125, but caching is per id,
        // so each of those ids gets its own separate LoginResponseHandler instance. Case order
        // carries no meaning, since each id appears in only one case.
        switch (actionId) {
            case 1:
            case 15:
                return new RegisterResponseHandler();
            case 2:
            case 18:
            case 125:
                return new LoginResponseHandler();
            case 3:
                // The fully qualified name is needed because a different class with the simple
                // name LoadProfileResponseHandler, from the misc package, is imported and used for
                // id 51.
                return new com.zenbefen.android.communication.handler.user.LoadProfileResponseHandler();
            case 4:
                return new DeviceOnlineResponseHandler();
            case 5:
            case 25:
                return new SyncValueHandler();
            case 7:
                return new ActivateProjectHandler();
            case 8:
                return new DeactivateProjectHandler();
            case 9:
                return new RefreshTokenProcessor();
            case 39:
                return new AssignTokenResponseHandler();
            case 40:
                return new TextBodyResponseHandler();
            case 59:
                return new ExportViaEmailResponseHandler();
            case 60:
                return new GetSuperGraphDataOperator();
            case 77:
            case 78:
            case 80:
                return new ReportActionHandler();
            case 11:
                return new UpdateDeviceMetaFieldProcessor();
            case 12:
            case 14:
                return new DeviceNotifyHandler();
            case 13:
                return new EmailNotifyHandler();
            case 19:
                return new SetWidgetPropertyHandler();
            case 20:
                return new HardwareValueOperator();
            case 21:
                return new CreateProjectHandler();
            case 28:
                return new HardwareGroupResponseOperator();
            case 37:
                return new AutomationResponseHandler();
            case 42:
                return new CreateDeviceResponseHandler();
            case 43:
                return new UpdateDeviceProcessor();
            case 44:
            case 103:
                return new DeleteDeviceResponseHandler();
            case 45:
                return new GetDevicesResponseHandler();
            case 46:
                return new AutomationListResponseHandler();
            case 47:
                return new AutomationAddResponseHandler();
            case 48:
                return new AutomationUpdateResponseHandler();
            case 49:
                return new AutomationDeleteResponseHandler();
            case 50:
                return new GetDeviceProcessor();
            case 51:
                return new LoadProfileResponseHandler();
            case 53:
                return new AutomationStateResponseHandler();
            case 55:
                return new AppResponseHandler();
            case 74:
                return new GetProvisionTokenProcessor();
            case 81:
                return new ResetPasswordResponseHandler();
            case 82:
                return new GetDeviceDataStreamAliasesResponseHandler();
            case 83:
                return new SetDeviceDataStreamAliasProcessor();
            case 86:
                return new ProvisionDeviceProcessor();
            case 95:
                return new GetDevicesForAutomationResponseHandler();
            case 99:
                return new ErrorResponseHandler();
            case 108:
                return new OrganizationUsersHandler();
            case 124:
                return new UserHandler();
            case 130:
                return new GetDeviceReferenceMetaFieldProcessor();
            case 148:
                return new GetDeviceTimelineProcessor();
            case 149:
                return new ResolveLogEventProcessor();
            case 164:
                return new GetGroupWidgetsValuesOperator();
            case 166:
                return new GetGroupSuperGraphDataOperator();
            case 168:
                return new OrganizationHierarchyHandler();
            case 170:
                return new LoadProfileHandler();
            case 172:
                return new OrganizationHandler();
            case 173:
                return new RoleResponseHandler();
            case 174:
                return new AccountResponseHandler();
            case 179:
                return new ChangePasswordResponseHandler();
            case 180:
                return new GetAllDevicesTimelineResponseHandler();
            case 181:
                return new CloneTileTemplateOperator();
            case 190:
                return new GetDeviceDashboardResponseHandler();
            case 195:
                return new GetAllDevicesLastSeenResponseHandler();
            case 207:
                return new OrganizationLocationListHandler();
            case 208:
                return new CreateOrgLocationHandler();
            case 214:
                return new CheckOrgLocationNameHandler();
            case 226:
                return new ProductsHandler();
            case 227:
                return new ProductDataStreamsHandler();
            case 62:
                return new ProjectCloneCodeHandler();
            case 63:
                return new GetProjectByCloneCodeHandler();
            case 64:
                return new HardwareLogProcessor();
            case 70:
                return new GetWidgetOperator();
            case 71:
                return new DeviceOfflineResponseHandler();
            case 72:
                return new OutdatedAppResponseHandler();
            // Any id without a case, for example 6, gets an AckOperator, which ignores bodies and
            // only reports the message id and a code.
            default:
                return new AckOperator();
        }
    }

    /**
     * Overwrites whatever is cached for the id, including an operator that getOperator already
     * created. Calling it before the first lookup means createOperator never runs for that id.
     */
    public void setOperator(short actionId, ServerOperator operator) {
        operators.put(actionId, operator);
    }

    /**
     * Fallback operator that turns every reply into a plain ServerResponse and never reads a body.
     */
    public static class AckOperator extends ServerOperator {

        @Override
        public ServerResponse onResponse(Response response, ServerAction action, CommunicationService service) {
            // Copies the reply's own response code and takes the action id through the static
            // ServerAction helper rather than calling the action directly.
            return ServerResponse.obtain(response.getMessageId(), response.getResponseCode(), ServerAction.getServerActionId(action));
        }

        @Override
        public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
            // The body is discarded and the code is fixed at 200, so a reply that carried a body
            // is reported as plain success.
            return ServerResponse.obtain(response.getMessageId(), (short) 200, ServerAction.getServerActionId(action));
        }

        @Override
        public ServerResponse onError(ErrorServerResponse response, ServerAction action, CommunicationService service) {
            // Errors pass through unchanged, so the caller receives the same ErrorServerResponse
            // object it supplied.
            return response;
        }
    }

    /**
     * Base contract for handling the replies to one action. Only the body path is abstract; the
     * code-only path and the error path have defaults that subclasses may keep.
     */
    public abstract static class ServerOperator {

        /**
         * Defaults to true for every action. A subclass can override it to return false based on
         * the action or the service state.
         */
        public boolean shouldProcess(ServerAction action, CommunicationService service) {
            return true;
        }

        public ServerResponse onResponse(Response response, ServerAction action, CommunicationService service) {
            // Builds a bare response from the reply's message id and code, tagged with the
            // action's id.
            return ServerResponse.obtain(response.getMessageId(), response.getResponseCode(), action.getActionId());
        }

        public abstract ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action, CommunicationService service);

        public ServerResponse onError(ErrorServerResponse response, ServerAction action, CommunicationService service) {
            return response;
        }
    }

    /**
     * All three reply paths build a BodyServerResponse through one of the build methods and then
     * call onBodyResponse with it. A subclass therefore puts side effects in that single hook,
     * whatever kind of reply arrived.
     */
    public abstract static class BodyOperator<T> extends ServerOperator {

        @Override
        public ServerResponse onResponse(Response response, ServerAction action, CommunicationService service) {
            // A reply with no body still yields a typed response, with only the message id and
            // code filled in by buildCodeResponse.
            BodyServerResponse<T> serverResponse = buildCodeResponse(response.getMessageId(), response.getResponseCode(), action);
            onBodyResponse(service, serverResponse, action);
            return serverResponse;
        }

        @Override
        public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
            // The JSON subclasses return null when the text is not valid JSON, so
            // buildBodyResponse must accept a null body.
            T body = parseBody(response.getBodyAsString());

            BodyServerResponse<T> bodyServerResponse = buildBodyResponse(response.getMessageId(), body, action);
            // The hook runs after the response is built and before it is returned, so it sees the
            // same object the caller gets.
            onBodyResponse(service, bodyServerResponse, action);
            return bodyServerResponse;
        }

        @Override
        public ServerResponse onError(ErrorServerResponse response, ServerAction action, CommunicationService service) {
            // The error message and error code are moved into a typed response, so listeners of
            // this operator receive errors in the same BodyServerResponse form as successes.
            BodyServerResponse<T> serverResponse = buildErrorResponse(response.getMessageId(), response.getErrorMessage(), response.getErrorCode(), action);
            onBodyResponse(service, serverResponse, action);
            return serverResponse;
        }

        /**
         * Converts the raw body text into the operator's body type. It is used only on the
         * with-body path.
         */
        protected abstract T parseBody(String body);

        protected abstract BodyServerResponse<T> buildBodyResponse(int messageId, T body, ServerAction action);

        /**
         * Builds the typed response for a server error, from its message text and numeric error
         * code.
         */
        protected abstract BodyServerResponse<T> buildErrorResponse(int messageId, String error, short errorCode, ServerAction action);

        /**
         * Builds the typed response for a code-only reply. The parameter named errorCode carries
         * the reply's response code, which may also be a success code.
         */
        protected abstract BodyServerResponse<T> buildCodeResponse(int messageId, short errorCode, ServerAction action);

        /**
         * Empty by default, so an operator that overrides only the build methods has no side
         * effects.
         */
        protected void onBodyResponse(CommunicationService service, BodyServerResponse<T> serverResponse, ServerAction action) {

        }
    }

    /**
     * Hands the body on as the raw String.
     */
    public abstract static class StringBodyOperator extends BodyOperator<String> {

        // The raw body is returned; the result of parseText is not used.
        @Override
        protected String parseBody(String body) {
            parseText(body);
            return body;
        }

        /**
         * Identity by default. Because parseBody discards what it returns, an override can only
         * act through side effects, such as inspecting or storing the text.
         */
        protected String parseText(String body) {
            return body;
        }

    }

    /**
     * Parses the body into a single object of the Class returned by getBodyClass.
     */
    public abstract static class JsonBodyOperator<T> extends BodyOperator<T> {

        @Override
        protected T parseBody(String body) {
            try {
                // Only JsonSyntaxException is caught and turned into a logged null. Other
                // exceptions thrown while parsing propagate to the caller of onResponseWithBody.
                return getGson().fromJson(body, getBodyClass());
            } catch (JsonSyntaxException e) {
                LogHelper.logError("JsonBodyOperator", "parseResponse", e);
            }
            return null;
        }

        /**
         * Calls the factory on every parse, so the Gson configuration comes from GsonFactory each
         * time. Subclasses can override this method to parse with a different Gson.
         */
        protected Gson getGson() {
            return GsonFactory.createWidgetGson();
        }

        protected abstract Class<T> getBodyClass();

    }

    /**
     * Uses a java.lang.reflect.Type instead of a Class, so generic body types such as
     * parameterised collections keep their type arguments when parsed. Unlike the other JSON
     * operators, it has no default Gson, so each subclass must supply one.
     */
    public abstract static class JsonTypedBodyOperator<T> extends BodyOperator<T> {

        @Override
        protected T parseBody(String body) {
            try {
                return getGson().fromJson(body, getBodyType());
            } catch (JsonSyntaxException e) {
                // A syntax error is logged and yields a null body, which buildBodyResponse must
                // accept.
                LogHelper.logError("JsonTypedBodyOperator", "parseResponse", e);
            }
            return null;
        }

        protected abstract Gson getGson();

        protected abstract Type getBodyType();

    }

    /**
     * Parses the body into an array of T. getBodyType must therefore describe an array type, for
     * example Foo[].class for elements of type Foo, because the result is returned as T[].
     */
    public abstract static class JsonArrayBodyOperator<T> extends BodyOperator<T[]> {

        @Override
        protected T[] parseBody(String body) {
            try {
                return getGson().fromJson(body, getBodyType());
            } catch (JsonSyntaxException e) {
                // As with the other JSON operators, malformed text is logged and produces a null
                // array rather than an empty one.
                LogHelper.logError("JsonArrayBodyOperator", "parseResponse", e);
            }
            return null;
        }

        /**
         * Shares the default Gson from GsonFactory.createWidgetGson with JsonBodyOperator, and can
         * be overridden in the same way.
         */
        protected Gson getGson() {
            return GsonFactory.createWidgetGson();
        }

        protected abstract Type getBodyType();

    }

}
