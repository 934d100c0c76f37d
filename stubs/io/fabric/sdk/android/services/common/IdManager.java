// Stand-in for the crash-reporting SDK's IdManager: app identifier and installer of this install.
package io.fabric.sdk.android.services.common;

import android.content.Context;

import io.fabric.sdk.android.Kit;

import java.util.Collection;

public class IdManager {

    public final String appIdentifier;
    final String installerPackageName;
    final Collection<Kit> kits;

    public IdManager(Context context, String appIdentifier, String installerPackageName, Collection<Kit> kits) {
        this.appIdentifier = appIdentifier;
        this.installerPackageName = installerPackageName;
        this.kits = kits;
    }
}
