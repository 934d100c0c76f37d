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

    public abstract void connect();

    public static final class Builder {

        public final Set<Scope> scopes = new HashSet<Scope>();
        public final Set<Scope> impliedScopes = new HashSet<Scope>();
        public final Map<Api<?>, Object> apis = new HashMap<Api<?>, Object>();
        final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            final Builder builder = this;
            return new GoogleApiClient() {
                @Override
                public void connect() {
                    Log.i("GoogleApiClient", "connect with apis " + builder.apis.keySet().size());
                    for (ConnectionCallbacks callbacks : builder.connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                }
            };
        }
    }
}
