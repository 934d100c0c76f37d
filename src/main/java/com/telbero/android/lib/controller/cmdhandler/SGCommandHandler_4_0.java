/*
 * Version 4.0 command handler that adds remote procedure calls between webviews, widgets and
 * plugins, plus Facebook login and logout, on top of the 3.0 handler it extends. Each command has
 * a pair of methods: a "_spec" method that returns a map from argument names to expected Java
 * types (nested maps for sub-objects), and a handler that reads those same keys from the arguments
 * map. The handlers use a null sgWebView to tell a server-sent command from a webview-sent one,
 * and reject commands from the wrong side with a logged error. Work is delegated to the
 * WebViewBridge or to the IdentityController found through the current activity's controller
 * registry.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.Validate;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResultCallback;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.ControllerRegistry;
import com.telbero.android.lib.controller.identity.IdentityController;
import com.telbero.android.lib.controller.identity.facebook.FacebookIdentityProvider;
import com.telbero.android.lib.controller.identity.facebook.FacebookPermissions;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.controller.webview.bridge.WebViewBridge;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command handler for version 4.0
 */
public class SGCommandHandler_4_0 extends SGCommandHandler_3_0 {

    /** The TAG */
    private String TAG = getClass().getSimpleName();

    /**
     * sgCommand: "remotePluginProcedureCall_spec"
     */
    public Object remotePluginProcedureCall_spec(String command) {
        // Values are Class objects rather than data, so the map only describes the shape of the
        // arguments; the handler below reads "source", "target", "functionName" and "params" under
        // the same names.
        return new HashMap<String, Object>() {{
            put("source", new HashMap<String, Object>() {{
                put("+webview", String.class);
                put("widget", String.class);
                put("+callback", String.class);
            }});
            put("target", new HashMap<String, Object>() {{
                put("plugin", String.class);
            }});
            put("functionName", String.class);
            put("params", List.class);
        }};
    }

    /**
     * sgCommand: "remotePluginProcedureCall"
     */
    public void remotePluginProcedureCall(String command, Map<String, Object> arguments, SGWebView sgWebView) {
        // Check the sender
        if (sgWebView != null) {

            // Read source, target, functionName and params
            Map<String, Object> source = (Map<String, Object>) arguments.get("source");
            // Unchecked casts: a value of the wrong type throws ClassCastException here, while a
            // missing key yields null, which is passed on to the bridge unchanged.
            Map<String, Object> target = (Map<String, Object>) arguments.get("target");
            String functionName = (String) arguments.get("functionName");
            List<Object> params = (List<Object>) arguments.get("params");

            // Get the controllers
            ControllerRegistry controllers = AppRegistry.getCurrentActivity().controllers;

            // Call the plugin or widget function some way...
            WebViewBridge.callPluginFunction(sgWebView, source, target, functionName, params);
        } else {
            // Reached when sgWebView is null, so a plugin call is accepted only from a webview;
            // the command is logged and otherwise dropped.
            Logger.logError(TAG, "The command 'remotePluginProcedureCall' can be sent only from webview.", true);
        }
    }

    /**
     * sgCommand: "remotePluginProcedureCallResponse_spec"
     */
    public Object remotePluginProcedureCallResponse_spec(String command) {
        // Response shape for a plugin call: the plugin that answered is the source and the calling
        // webview, widget and callback are the target, so the reply can be routed back.
        return new HashMap<String, Object>() {{
            put("source", new HashMap<String, Object>() {{
                put("plugin", String.class);
            }});
            put("target", new HashMap<String, Object>() {{
                put("webview", String.class);
                put("widget", String.class);
                put("callback", String.class);
            }});
            // Both "+result" and "+error" are listed; the handler forwards whichever are present,
            // with a missing one read as null.
            put("+result", List.class);
            put("+error", new HashMap<String, Object>() {{
                put("message", String.class);
                put("type", String.class);
            }});
        }};
    }

    /**
     * sgCommand: "remotePluginProcedureCallResponse"
     */
    public void remotePluginProcedureCallResponse(String command, Map<String, Object> arguments, SGWebView sgWebView) {
        // Check the sender
        if (sgWebView == null) {

            // Read source, target, result and error
            Map<String, Object> source = (Map<String, Object>) arguments.get("source");
            Map<String, Object> target = (Map<String, Object>) arguments.get("target");
            // A missing result or error is passed to sendPluginResponse as null, leaving the
            // bridge to tell success from failure.
            List<Object> result = (List<Object>) arguments.get("result");
            Map<String, Object> error = (Map<String, Object>) arguments.get("error");

            // Get the webview bridge
            WebViewBridge webViewBridge = AppRegistry.getCurrentActivity().controllers.webViewBridge;

            // Pass the result or error back to the related plugin or widget
            webViewBridge.sendPluginResponse(source, target, result, error);
        } else {
            // A non-null sgWebView means the response came from a webview, which this command does
            // not accept.
            Logger.logError(TAG, "The command 'remotePluginProcedureCallResponse' can be sent only from server.", true);
        }
    }

    /**
     * sgCommand: "remoteWidgetProcedureCall_spec"
     */
    public Object remoteWidgetProcedureCall_spec(String command) {
        // Mirror of the plugin call: here a plugin instance on the server side calls a function of
        // a widget inside a given webview.
        return new HashMap<String, Object>() {{
            put("source", new HashMap<String, Object>() {{
                put("plugin", String.class);
                put("instance", String.class);
                put("+callback", String.class);
            }});
            put("target", new HashMap<String, Object>() {{
                put("webview", String.class);
                put("widget", String.class);
            }});
            put("functionName", String.class);
            put("params", List.class);
        }};
    }

    /**
     * sgCommand: "remoteWidgetProcedureCall"
     */
    public void remoteWidgetProcedureCall(String command, Map<String, Object> arguments, SGWebView sgWebView) {
        // Check the sender
        if (sgWebView == null) {

            // Read source, target, functionName and params
            Map<String, Object> source = (Map<String, Object>) arguments.get("source");
            Map<String, Object> target = (Map<String, Object>) arguments.get("target");
            String functionName = (String) arguments.get("functionName");
            List<Object> params = (List<Object>) arguments.get("params");

            // Get the webview bridge
            ControllerRegistry controllers = AppRegistry.getCurrentActivity().controllers;
            // Widget calls are dispatched through the bridge instance held in the registry.
            WebViewBridge webViewBridge = controllers.webViewBridge;

            // Call the plugin or widget function some way...
            webViewBridge.callWidgetFunction(source, target, functionName, params);
        } else {
            // Logged and dropped when a webview sends this command, since only the server side may
            // start a widget call.
            Logger.logError(TAG, "The command 'remoteWidgetProcedureCall' can only be sent from server.", true);
        }
    }

    /**
     * sgCommand: "remoteWidgetProcedureCallResponse_spec"
     */
    public Object remoteWidgetProcedureCallResponse_spec(String command) {
        // The widget's reply names the plugin and callback that made the call as its target, so
        // the result reaches the waiting caller.
        return new HashMap<String, Object>() {{
            put("source", new HashMap<String, Object>() {{
                put("+webview", String.class);
                put("widget", String.class);
            }});
            put("target", new HashMap<String, Object>() {{
                put("plugin", String.class);
                put("callback", String.class);
            }});
            put("+result", List.class);
            put("+error", new HashMap<String, Object>() {{
                put("message", String.class);
                put("type", String.class);
            }});
        }};
    }

    /**
     * sgCommand: "remoteWidgetProcedureCallResponse"
     */
    public void remoteWidgetProcedureCallResponse(String command, Map<String, Object> arguments, SGWebView sgWebView) {
        // Check the sender
        if (sgWebView != null) {

            // Read source, target, result and error
            Map<String, Object> source = (Map<String, Object>) arguments.get("source");
            Map<String, Object> target = (Map<String, Object>) arguments.get("target");
            List<Object> result = (List<Object>) arguments.get("result");
            Map<String, Object> error = (Map<String, Object>) arguments.get("error");

            // Get the webview bridge
            WebViewBridge webViewBridge = AppRegistry.getCurrentActivity().controllers.webViewBridge;

            // Complete source with webview uniqueID
            source.put("webview", String.valueOf(sgWebView.getUniqueId()));

            // Pass the result or error back to the related plugin or widget
            WebViewBridge.sendWidgetResponse(source, target, result, error);
        } else {
            // A null sgWebView means the server sent the response, which this command rejects.
            Logger.logError(TAG, "The command 'remoteWidgetProcedureCallResponse' can only be send from webview.", true);
        }
    }

    /**
     * sgCommand: "logInWithIdentityService_spec"
     */
    public Object logInWithIdentityService_spec(String command) {
        // Only "service" is read without a null check by the handler; "broadcastProfile" and
        // "permissions" fall back to defaults when absent.
        return new HashMap<String, Object>() {{
            put("service", String.class);
            put("+broadcastProfile", Boolean.class);
            put("+permissions", List.class);
        }};
    }

    /**
     * sgCommand: "logInWithIdentityService"
     */
    public void logInWithIdentityService(final String command, final Map<String, Object> arguments, final SGWebView sgWebView) {
        String service = (String) arguments.get("service");
        // Absent broadcastProfile defaults to false; a present value is unboxed from Boolean.
        boolean broadcastProfile = arguments.get("broadcastProfile") != null ? (Boolean) arguments.get("broadcastProfile") : false;
        List<String> permissions = arguments.get("permissions") != null ? (List<String>) arguments.get("permissions") : null;

        // Try to get the indentity service controller
        ControllerRegistry controllers = AppRegistry.getCurrentActivity().controllers;
        IdentityController identityController = controllers.identityController;

        // service must be non-null here, because a switch on a null String throws
        // NullPointerException.
        switch (service) {
            case "facebook": {
                // The provider is created lazily on first login and then kept on the identity
                // controller for later calls.
                if (identityController.facebookProvider == null) {
                    identityController.facebookProvider = new FacebookIdentityProvider(identityController);
                }
                // The contains check keeps the provider from being added to the providers list
                // twice on repeated logins.
                if (!identityController.providers.contains(identityController.facebookProvider)) {
                    identityController.providers.add(identityController.facebookProvider);
                }
                FacebookIdentityProvider facebookProvider = identityController.facebookProvider;
                facebookProvider.broadcastProfile = broadcastProfile;
                // A null or empty permission list is replaced by a FacebookPermissions list built
                // from the provider, so a request with "permissions": [] asks for the same set as
                // one without the key.
                if (permissions == null || permissions != null && permissions.size() == 0) {
                    permissions = new FacebookPermissions(facebookProvider);
                }
                if (!FacebookSdk.isInitialized()) {
                    // The SDK must be initialized before AccessToken and LoginManager are used
                    // below, so it is started here with the application context.
                    Logger.logError(facebookProvider.tag, "FacebookSdk is not initialized yet. Initialize sdk.", true);
                    FacebookSdk.sdkInitialize(SGAbstractApplication.getApplication());
                }

                // Reuse a still valid access token
                if (AccessToken.getCurrentAccessToken() != null) {
                    AccessToken token = AccessToken.getCurrentAccessToken();
                    // A token counts as valid while the current time is not after its expiry; an
                    // expiry equal to now still passes. The break then leaves the switch, so no
                    // new login dialog is started.
                    if (!new Date().after(token.expires)) {
                        facebookProvider.handleAccessToken(AccessToken.getCurrentAccessToken());
                        break;
                    }
                }
                // No usable token: a login with read permissions is started from the current
                // activity.
                LoginManager.getInstance().logInWithReadPermissions(AppRegistry.getCurrentActivity(), permissions);
                // A fresh callback manager replaces any earlier one on the provider, so a repeated
                // login registers against a new, separate manager.
                facebookProvider.callbackManager = new CallbackManagerImpl();

                // Register the login callback for the login request code
                LoginManager loginManager = LoginManager.getInstance();
                CallbackManager callbackManager = facebookProvider.callbackManager;
                // Guards the cast below; any other CallbackManager type makes the command fail
                // with FacebookException.
                if (!(callbackManager instanceof CallbackManagerImpl)) {
                    throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
                }
                CallbackManagerImpl callbackManagerImpl = (CallbackManagerImpl) callbackManager;
                // The login callback is keyed by the SDK's login request code, so results arriving
                // under that code reach this provider.
                int requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
                LoginResultCallback loginCallback = new LoginResultCallback(loginManager, facebookProvider);
                Validate.notNull(loginCallback, "callback");
                // Registers the callback directly in the manager's callbacks map, binding the
                // login manager and the Facebook provider to the login request code.
                callbackManagerImpl.callbacks.put(requestCode, loginCallback);
                break;
            }

            default:
                // Unknown service names are only logged; no provider is created or changed.
                Logger.logError(identityController.tag, "Cannot find provider for given name: " + service, true);
                break;
        }

    }

    /**
     * sgCommand: "logOutFromIdentityService_spec"
     */
    public Object logOutFromIdentityService_spec(String command) {
        // Logout takes only the service name.
        return new HashMap<String, Object>() {{
            put("service", String.class);
        }};
    }

    /**
     * sgCommand: "logOutFromIdentityService"
     */
    public void logOutFromIdentityService(String command, Map<String, Object> arguments, SGWebView sgWebView) {
        String service = (String) arguments.get("service");

        // Validate 'service'
        if (service != null) {

            // Try to find valid identity service controller
            ControllerRegistry controllers = AppRegistry.getCurrentActivity().controllers;
            IdentityController identityController = controllers.identityController;

            // Unlike login, service is null-checked first, so a missing name reaches the error
            // branch instead of the switch.
            switch (service) {
                case "facebook": {
                    Logger.logInfo(identityController.tag, "Logout from facebook.", true);
                    // A provider is created if needed so that logout also works when no login
                    // happened earlier in this session.
                    if (identityController.facebookProvider == null) {
                        identityController.facebookProvider = new FacebookIdentityProvider(identityController);
                    }
                    FacebookIdentityProvider facebookProvider = identityController.facebookProvider;
                    Logger.logWarning(facebookProvider.tag, "Logout from facebook.", true);
                    // As in login, the SDK is initialized before LoginManager is used.
                    if (!FacebookSdk.isInitialized()) {
                        Logger.logWarning(facebookProvider.tag, "FacebookSdk is not initialized yet. Initialize sdk.", true);
                        FacebookSdk.sdkInitialize(SGAbstractApplication.getApplication());
                    }
                    LoginManager.getInstance();
                    // Clears the Facebook login state in the SDK; the identity controller is then
                    // told that "facebook" logged out.
                    LoginManager.logOut();
                    facebookProvider.identityController.notifyLogout("facebook");
                    break;
                }
                default:
                    // An unrecognized service is logged and nothing is logged out.
                    Logger.logError(identityController.tag, "Cannot find identity service for given name: " + service, true);
                    break;
            }
        } else {
            // Reached when "service" is missing or null.
            Logger.logError(TAG, "The command 'logOutFromIdentityService' is not valid.", true);
        }
    }
}
