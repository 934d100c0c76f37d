// Stand-in for Google Play services' vision MultiProcessor<T>: creates a tracker through the factory for each item that newly appears in the detections.
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class MultiProcessor<T> {

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    private final Factory<T> factory;
    private Map<Integer, Tracker<T>> trackers = new HashMap<Integer, Tracker<T>>();

    MultiProcessor(Factory<T> factory) {
        this.factory = factory;
    }

    /**
     * Items are keyed by their id; an item seen in the previous detections keeps its tracker, one that is gone
     * loses it, so an item that leaves and comes back is new again.
     */
    public void receiveDetections(SparseArray<T> detections) {
        Map<Integer, Tracker<T>> current = new HashMap<Integer, Tracker<T>>();
        for (int i = 0; i < detections.size(); i++) {
            int id = detections.keyAt(i);
            Tracker<T> tracker = trackers.get(id);
            if (tracker == null) {
                tracker = factory.create(detections.valueAt(i));
            }
            current.put(id, tracker);
        }
        // Gone items drop at once; Play services waits a few frames first.
        trackers = current;
    }

    public static class Builder<T> {

        public MultiProcessor<T> multiProcessor;

        public Builder(Factory<T> factory) {
            this.multiProcessor = new MultiProcessor<T>(factory);
        }
    }
}
