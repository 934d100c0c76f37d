// Stand-in for Google Play services' vision Tracker<T>: follows one detected item; the app's trackers add nothing to it.
package com.google.android.gms.vision;

/**
 * Lacks Play services' tracker callbacks.
 */
public class Tracker<T> {

    public Tracker() {
    }
}
