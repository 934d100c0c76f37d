// Stand-in for the Facebook SDK's AccessToken: a token string with its expiry; the current one is set by a completed login.
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static AccessToken current;

    public final Date expires;
    public final String token;
    public final String userId;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
