// Stand-in for the Facebook SDK's CallbackManagerImpl: a callback per request code gets the activity result with that code.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    public interface Callback {
        boolean a(int resultCode, Intent data);
    }

    public final Map<Integer, Callback> a = new HashMap<Integer, Callback>();

    public CallbackManagerImpl() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = a.get(requestCode);
        return callback != null && callback.a(resultCode, data);
    }
}
