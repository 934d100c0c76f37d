// Stand-in for the crash-reporting SDK's init builder (io.a.a.a.i): the fields the app fills before it installs the SDK.
package io.a.a.a;

import android.content.Context;
import android.os.Handler;

import io.a.a.a.a.c.w;

public class i {

    /** context */
    public final Context a;
    /** kits */
    public p[] b;
    /** executor */
    public w c;
    /** handler */
    public Handler d;
    /** logger */
    public e e;
    /** debuggable */
    public boolean f;
    /** app installer id */
    public String g;
    /** app identifier */
    public String h;
    /** initialization callback */
    public l i;

    public i(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        this.a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
