// Stand-in for the crash-reporting SDK's Kit base class (io.a.a.a.p).
package io.a.a.a;

public abstract class p {

    public String getIdentifier() {
        return getClass().getName();
    }
}
