// Stand-in for the crash-reporting SDK's Kit base class.
package io.fabric.sdk.android;

public abstract class Kit {

    /**
     * Class name here; Fabric's Kit leaves it abstract.
     */
    public String getIdentifier() {
        return getClass().getName();
    }
}
