// Stand-in for the crash-reporting SDK's main class (io.a.a.a.f): keeps the installed kits and writes what it was given to the log; no threads, no network.
package io.a.a.a;

import android.content.Context;
import android.os.Handler;

import io.a.a.a.a.b.x;
import io.a.a.a.a.c.w;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class f {

    static volatile f singleton;

    final Context context;
    final Map<Class<? extends p>, p> kits;
    final w executor;
    final Handler handler;
    final e logger;
    final boolean debuggable;
    final l callback;
    final x idManager;

    public f(Context context, Map<Class<? extends p>, p> kits, w executor, Handler handler, e logger,
             boolean debuggable, l callback, x idManager) {
        this.context = context;
        this.kits = kits;
        this.executor = executor;
        this.handler = handler;
        this.logger = logger;
        this.debuggable = debuggable;
        this.callback = callback;
        this.idManager = idManager;
    }

    public static Map<Class<? extends p>, p> a(Collection<p> kits) {
        Map<Class<? extends p>, p> map = new HashMap<Class<? extends p>, p>();
        for (p kit : kits) {
            map.put(kit.getClass(), kit);
        }
        return map;
    }

    /**
     * Installs the instance once; later calls keep the first one.
     */
    public static f a(f fabric) {
        if (singleton == null) {
            synchronized (f.class) {
                if (singleton == null) {
                    singleton = fabric;
                    for (p kit : fabric.kits.values()) {
                        fabric.logger.a("Fabric", "Initializing " + kit.getIdentifier() + " for app " + fabric.idManager.a
                                + " (" + fabric.context.getPackageName() + ")");
                    }
                }
            }
        }
        return singleton;
    }
}
