// Stand-in for Google Play services' Api<O> (com.google.android.gms.common.api): a named client API with options of type O.
package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.List;

public final class Api<O> {

    public final String name;

    public Api(String name) {
        this.name = name;
    }

    /**
     * Scopes an API asks for; the APIs used here ask for none.
     */
    public static final class BaseClientBuilder {

        public static List<Scope> getImpliedScopes() {
            return new ArrayList<Scope>();
        }
    }
}
