// Stand-in for the Facebook SDK's LoginManager: records the login request; the login finishes only through an activity result.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LoginManager {

    private static LoginManager instance;

    List<String> pendingPermissions = new ArrayList<String>();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pendingPermissions = new ArrayList<String>(permissions);
        Log.i("LoginManager", "logInWithReadPermissions " + pendingPermissions + " from " + activity.getClass().getSimpleName());
    }

    /**
     * Clears the current token.
     */
    public static void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Log.i("LoginManager", "logOut");
    }
}
