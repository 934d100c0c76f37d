// Stand-in for the crash-reporting SDK's InitializationCallback (io.a.a.a.l); d is the empty default.
package io.a.a.a;

public class l {

    public static final l d = new l();
}
