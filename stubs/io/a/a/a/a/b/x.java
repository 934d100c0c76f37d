// Stand-in for the crash-reporting SDK's IdManager (io.a.a.a.a.b.x): app identifier and installer of this install.
package io.a.a.a.a.b;

import android.content.Context;

import io.a.a.a.p;

import java.util.Collection;

public class x {

    public final String a;
    final String installerPackageName;
    final Collection<p> kits;

    public x(Context context, String appIdentifier, String installerPackageName, Collection<p> kits) {
        this.a = appIdentifier;
        this.installerPackageName = installerPackageName;
        this.kits = kits;
    }
}
