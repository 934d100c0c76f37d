// Stand-in for the Facebook SDK's AccessToken: a token string with its expiry; the current one is set by a completed login.
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static AccessToken current;

    /** expires */
    public final Date a;
    /** token */
    public final String b;
    /** user id */
    public final String c;

    public AccessToken(String token, String userId, Date expires) {
        this.b = token;
        this.c = userId;
        this.a = expires;
    }

    /**
     * getCurrentAccessToken
     */
    public static synchronized AccessToken a() {
        return current;
    }

    /**
     * setCurrentAccessToken
     */
    public static synchronized void a(AccessToken token) {
        current = token;
    }
}
