// Stand-in for the crash-reporting SDK's InitializationCallback; EMPTY is the empty default.
package io.fabric.sdk.android;

public class InitializationCallback {

    public static final InitializationCallback EMPTY = new InitializationCallback();
}
