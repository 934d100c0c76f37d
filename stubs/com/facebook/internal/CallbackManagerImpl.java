// Stand-in for the Facebook SDK's CallbackManagerImpl: a callback per request code gets the activity result with that code.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * The activity request codes of the SDK.
     */
    public enum RequestCodeOffset {
        Login(0);

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        /**
         * 0xface plus the offset
         */
        public int toRequestCode() {
            return 0xface + offset;
        }
    }

    public final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    public CallbackManagerImpl() {
    }

    /**
     * Unlike the SDK, no static callback is tried for an unregistered code.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
