// Stand-in for Google Play services' GoogleApiClient: holds the added APIs and tells its callbacks it is connected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    /**
     * connect
     */
    public abstract void b();

    public static final class Builder {

        public final Set<Scope> a = new HashSet<Scope>();
        public final Set<Scope> b = new HashSet<Scope>();
        public final Map<Api<?>, Object> c = new HashMap<Api<?>, Object>();
        final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder a(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder a(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * build
         */
        public GoogleApiClient b() {
            final Builder builder = this;
            return new GoogleApiClient() {
                @Override
                public void b() {
                    Log.i("GoogleApiClient", "connect with apis " + builder.c.keySet().size());
                    for (ConnectionCallbacks callbacks : builder.connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                }
            };
        }
    }
}
