package com.telbero.android.lib.controller;

import com.telbero.android.lib.view.custom.layer.Layer;

import java.util.Stack;

/**
 * The stack of layers shown above the main content; the newest layer is on top and is the one a
 * back press closes.
 */
public final class LayerController {

    /**
     * One stack for the process, created on first use; getInstance is synchronized so two threads
     * cannot create two.
     */
    private static LayerController instance;

    public final Stack<Layer> layers = new Stack<Layer>();

    private LayerController() {
    }

    public static synchronized LayerController getInstance() {
        if (instance == null) {
            instance = new LayerController();
        }
        return instance;
    }

    public void showLayer(Layer layer) {
        // Pushed before it is shown, so the layer is on top while it appears.
        layers.push(layer);
        layer.show();
    }

    public boolean isEmpty() {
        return layers.isEmpty();
    }

    /**
     * Cancels the top layer, as the back button does.
     */
    public void closeTopLayer() {
        if (!layers.isEmpty()) {
            // The layer is not popped here; it leaves the stack only through closeLayer.
            layers.peek().cancel();
        }
    }

    /**
     * Takes the layer off the stack and lets it leave the screen.
     */
    public void closeLayer(Layer layer) {
        // Removes the layer wherever it sits in the stack; a layer not on the stack is still
        // closed.
        layers.remove(layer);
        layer.close();
    }
}
