// Stand-in for the crash-reporting SDK's main class, Fabric: keeps the installed kits and writes what it was given to the log; no threads, no network.
package io.fabric.sdk.android;

import android.content.Context;
import android.os.Handler;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Fabric {

    static volatile Fabric singleton;

    final Context context;
    final Map<Class<? extends Kit>, Kit> kits;
    final PriorityThreadPoolExecutor executor;
    final Handler handler;
    final DefaultLogger logger;
    final boolean debuggable;
    final InitializationCallback callback;
    final IdManager idManager;

    public Fabric(Context context, Map<Class<? extends Kit>, Kit> kits, PriorityThreadPoolExecutor executor,
                  Handler handler, DefaultLogger logger, boolean debuggable, InitializationCallback callback,
                  IdManager idManager) {
        this.context = context;
        this.kits = kits;
        this.executor = executor;
        this.handler = handler;
        this.logger = logger;
        this.debuggable = debuggable;
        this.callback = callback;
        this.idManager = idManager;
    }

    public static Map<Class<? extends Kit>, Kit> getKitMap(Collection<Kit> kits) {
        Map<Class<? extends Kit>, Kit> map = new HashMap<Class<? extends Kit>, Kit>();
        for (Kit kit : kits) {
            map.put(kit.getClass(), kit);
        }
        return map;
    }

    /**
     * Installs the instance once; later calls keep the first one.
     */
    public static Fabric setFabric(Fabric fabric) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    singleton = fabric;
                    // Unlike the library, which starts each kit's initialization on the executor
                    // and reports to the InitializationCallback, this stub only logs one line per
                    // kit.
                    for (Kit kit : fabric.kits.values()) {
                        fabric.logger.i("Fabric", "Initializing " + kit.getIdentifier() + " for app "
                                + fabric.idManager.appIdentifier + " (" + fabric.context.getPackageName() + ")");
                    }
                }
            }
        }
        return singleton;
    }

    /**
     * The fields the app fills before it installs the SDK.
     */
    public static class Builder {

        public final Context context;
        /**
         * Callers assign these fields directly, as this stub has no fluent setters or build(),
         * unlike the library's Fabric.Builder.
         */
        public Kit[] kits;
        public PriorityThreadPoolExecutor threadPoolExecutor;
        public Handler handler;
        public DefaultLogger logger;
        public boolean debuggable;
        public String appInstallIdentifier;
        public String appIdentifier;
        public InitializationCallback initializationCallback;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
