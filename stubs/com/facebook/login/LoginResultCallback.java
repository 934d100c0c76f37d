// Stand-in for the Facebook SDK's login result callback of LoginManager: turns the login activity result into a token for the FacebookCallback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Date;

public final class LoginResultCallback implements CallbackManagerImpl.Callback {

    final LoginManager loginManager;
    final FacebookCallback<AccessToken> callback;

    public LoginResultCallback(LoginManager loginManager, FacebookCallback<AccessToken> callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    /**
     * A result carries "access_token", "user_id" and "expires_in" (seconds); without a token the login failed with
     * "error_message".
     */
    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("LoginManager", "login cancelled");
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            long expiresIn = data.getLongExtra("expires_in", 0L);
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                    new Date(System.currentTimeMillis() + expiresIn * 1000L));
            AccessToken.setCurrentAccessToken(token);
            Log.i("LoginManager", "login succeeded for " + loginManager.pendingPermissions);
            callback.onSuccess(token);
        } else {
            String message = data != null ? data.getStringExtra("error_message") : null;
            callback.onError(new FacebookException(message != null ? message : "Login failed"));
        }
        return true;
    }
}
