package com.telbero.android.lib.controller.input;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import persistence.StoredCookie;

/**
 * Keeps the cookies of the HTTP client's answers, sends them with later requests and hands them
 * to the web views.
 */
public final class CookieStore implements CookieJar {

    /**
     * Guarded by this; every method touching it is synchronized.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        for (Cookie cookie : received) {
            // a cookie replaces the one of the same name, domain and path
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        // Expired cookies are dropped before matching, so they are never sent.
        removeExpired();
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Cookie.matches checks domain, path and the secure flag against the url.
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    /**
     * @return the cookies that have not expired
     */
    public synchronized List<StoredCookie> loadAll() {
        removeExpired();
        List<StoredCookie> all = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Only name, value and domain are handed on; path, expiry and flags are not.
            StoredCookie stored = new StoredCookie();
            stored.name = cookie.name();
            stored.value = cookie.value();
            stored.domain = cookie.domain();
            all.add(stored);
        }
        return all;
    }

    private void removeExpired() {
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            // OkHttp gives session cookies the largest expiry, so they stay until the store is
            // gone.
            if (it.next().expiresAt() < now) {
                it.remove();
            }
        }
    }
}
