package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.lib.controller.logging.ErrorLogger;
import com.telbero.android.lib.controller.logging.Logger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs telbero commands. A command is a map {"c": name, "p": parameters}; for each name the
 * handler class has a method "name_spec" returning the spec of the parameters and a method
 * "name" doing the work. The subclasses SGCommandHandler_X_Y hold the commands of protocol
 * version X.Y and of all versions below it.
 */
public class SGCommandHandler implements SGCommandHandlerInterface {

    private static final String TAG = "SGCommandHandler";

    /** The handler classes, oldest first; the last one is the newest. */
    private static final Class<?>[] HANDLERS = {SGCommandHandler_1_0.class, SGCommandHandler_1_1.class,
            SGCommandHandler_1_2.class, SGCommandHandler_2_0.class, SGCommandHandler_3_0.class,
            SGCommandHandler_4_0.class, SGCommandHandler_5_0.class, SGCommandHandler_6_0.class};

    /** One instance per handler class; the handlers hold no state. */
    private static final Map<Class<?>, SGCommandHandler> instances = new HashMap<>();

    /**
     * Returns the handler of the newest protocol version.
     */
    public static SGCommandHandler getInstance() {
        // HANDLERS must stay ordered oldest first: the last entry is taken as the newest, and the
        // version search walks back from the end.
        return getHandler(HANDLERS[HANDLERS.length - 1]);
    }

    /**
     * Returns the handler of the highest version not above the given "X.Y" version; an unknown or
     * missing version gets the newest handler.
     */
    public static SGCommandHandlerInterface getInstanceForVersion(String version) {
        try {
            // A null version becomes "null", and parseInt throws on it, so it falls through to the
            // newest handler. An empty part such as in ".5" does the same.
            String[] parts = String.valueOf(version).trim().split("\\.");
            // "2.5" gives 2005 and "1" gives 1000. A minor part of 1000 or more counts into the
            // next major version.
            int requested = Integer.parseInt(parts[0]) * 1000 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
            for (int i = HANDLERS.length - 1; i >= 0; i--) {
                // "SGCommandHandler_X_Y" -> X * 1000 + Y
                String[] handlerVersion = HANDLERS[i].getSimpleName().split("_");
                // Walking from the newest down, the first handler at or below the request wins.
                // "2.5" (2005) gets SGCommandHandler_2_0, and "7.0" gets SGCommandHandler_6_0.
                // "0.9" (900) matches none and ends in the warning below.
                if (Integer.parseInt(handlerVersion[1]) * 1000 + Integer.parseInt(handlerVersion[2]) <= requested) {
                    return getHandler(HANDLERS[i]);
                }
            }
        } catch (NumberFormatException e) {
            // fall through to the newest handler
        }
        Logger.warn(TAG, "Unknown command version '" + version + "', the newest handler is used.");
        return getInstance();
    }

    /**
     * Synchronized because instances is a plain HashMap. Each class is built once, on first use,
     * through its no-argument constructor; failing that is an IllegalStateException.
     */
    private static synchronized SGCommandHandler getHandler(Class<?> handlerClass) {
        SGCommandHandler handler = instances.get(handlerClass);
        if (handler == null) {
            try {
                handler = (SGCommandHandler) handlerClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            instances.put(handlerClass, handler);
        }
        return handler;
    }

    /**
     * Runs the commands of a collection {"cmds": [ ... ]}, as an sgcmd: URL carries it.
     */
    @Override
    public void performCommandsFromCommandCollection(Map collection, SGWebView webView) {
        // A null collection, a missing "cmds" entry or one that is not a list is only logged;
        // nothing runs.
        Object commands = collection != null ? collection.get("cmds") : null;
        if (commands instanceof List) {
            // The cast does not check the items; performCommand checks each one itself.
            performCommands((List<Map<String, Object>>) commands, webView);
        } else {
            Logger.warn(TAG, "The command collection holds no 'cmds' list: " + collection);
        }
    }

    /**
     * Runs the commands one after the other. A command that is unknown, fails its spec or throws
     * is logged and skipped; the rest of the list still runs.
     */
    @Override
    public void performCommands(List<Map<String, Object>> commands, SGWebView webView) {
        if (commands == null) {
            Logger.warn(TAG, "No command list given.");
            return;
        }
        // Items are taken as Object because parsed input need not hold maps, whatever the declared
        // type.
        for (Object command : commands) {
            performCommand(command, webView);
        }
    }

    private void performCommand(Object command, SGWebView webView) {
        // A command must be a map with a String "c". "p" is read only then, may be absent, and
        // must otherwise be a map.
        Object name = command instanceof Map ? ((Map) command).get("c") : null;
        Object params = name != null ? ((Map) command).get("p") : null;
        if (!(name instanceof String) || (params != null && !(params instanceof Map))) {
            ErrorLogger.report(TAG, "Not a valid command: " + command);
            return;
        }
        // Missing parameters become an empty map, so spec and handler never get null.
        Map<String, Object> parameters = params != null ? (Map<String, Object>) params : new HashMap<String, Object>();
        Method specMethod;
        Method handlerMethod;
        try {
            // getMethod finds only public methods, inherited ones included, so a versioned
            // subclass also runs the commands of older versions. The spec method takes the command
            // name as its String argument.
            specMethod = getClass().getMethod(name + "_spec", String.class);
            handlerMethod = getClass().getMethod((String) name, String.class, Map.class, SGWebView.class);
        } catch (NoSuchMethodException e) {
            ErrorLogger.report(TAG, "Unknown command '" + name + "' for " + getClass().getSimpleName() + ".");
            return;
        }
        try {
            // The spec is checked before the handler, so a command that fails it never runs.
            if (!matchesSpec(specMethod.invoke(this, name), parameters, webView)) {
                ErrorLogger.report(TAG, "The command '" + name + "' does not match its spec: " + parameters);
                return;
            }
            Logger.debug(TAG, "perform command '" + name + "'");
            handlerMethod.invoke(this, name, parameters, webView);
        } catch (InvocationTargetException e) {
            ErrorLogger.report(TAG, "The command '" + name + "' failed: " + e.getCause());
        } catch (Exception e) {
            ErrorLogger.report(TAG, "The command '" + name + "' failed: " + e);
        }
    }

    /**
     * Checks the parameters against a spec: an SGCommandSpec2_0 validates them itself; a map spec
     * maps each key to the expected type.
     */
    private boolean matchesSpec(Object spec, Map<String, Object> parameters, SGWebView webView) {
        // A spec object may also judge by whether a web view sent the command (webView is null for
        // server commands).
        if (spec instanceof SGCommandSpec2_0) {
            return ((SGCommandSpec2_0) spec).validate(webView, parameters);
        }
        // A spec of any other type, null included, rejects the command.
        return spec instanceof Map && matchesMap((Map<String, Object>) spec, parameters);
    }

    /**
     * A key without prefix is required, a key with "+" or "!" optional; keys the spec does not
     * name pass.
     */
    private boolean matchesMap(Map<String, Object> spec, Map<?, ?> values) {
        for (Map.Entry<String, Object> entry : spec.entrySet()) {
            String key = entry.getKey();
            // "+title" and "!title" both make "title" optional. Only the first character is
            // stripped.
            boolean optional = key.startsWith("+") || key.startsWith("!");
            String name = optional ? key.substring(1) : key;
            Object value = values.get(name);
            // A key present with a null value counts as missing.
            if (value == null) {
                if (!optional) {
                    Logger.warn(TAG, "Missing parameter '" + name + "'.");
                    return false;
                }
            } else if (!matchesType(entry.getValue(), value)) {
                Logger.warn(TAG, "Parameter '" + name + "' has the wrong type: " + value);
                return false;
            }
        }
        return true;
    }

    /**
     * The type is a class, a nested map spec, or a list holding the spec of every item.
     */
    private boolean matchesType(Object type, Object value) {
        if (type instanceof Class) {
            // Gson turns JSON numbers in Object maps into Double, so a number spec that should
            // match parsed input needs Double or Number.
            return ((Class<?>) type).isInstance(value);
        }
        if (type instanceof Map) {
            return value instanceof Map && matchesMap((Map<String, Object>) type, (Map<?, ?>) value);
        }
        if (type instanceof List && value instanceof List) {
            // Only the first item of a list spec counts. An empty list spec accepts any items, and
            // an empty value list always passes.
            Object itemType = ((List) type).isEmpty() ? Object.class : ((List) type).get(0);
            for (Object item : (List) value) {
                if (!matchesType(itemType, item)) {
                    return false;
                }
            }
            return true;
        }
        // A list spec against a non-list value, or a spec of an unknown type, fails.
        return false;
    }
}
