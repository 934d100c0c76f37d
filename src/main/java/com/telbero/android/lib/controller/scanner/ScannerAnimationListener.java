/*
 * Ties the scanner fragment's transaction to the animation of the camera container.
 * ScannerController.toggleScannerView creates one listener per toggle, each with a fresh
 * transaction. When showing, the fragment is added and committed as the animation starts, and the
 * open event fires when it ends. When hiding, the container is hidden, the fragment is removed,
 * the transaction is committed and the fragment's state is cleared, all only when the animation
 * ends.
 */
package com.telbero.android.lib.controller.scanner;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;

import com.telbero.android.app.AppRegistry;
import com.telbero.android.lib.view.scanner.ScannerFragment;

/**
 * Animation Listener for scanner view
 */
final class ScannerAnimationListener implements Animation.AnimationListener {

    final ScannerController scannerController;
    final boolean show;
    final FragmentTransaction transaction;

    ScannerAnimationListener(ScannerController scannerController, boolean show, FragmentTransaction transaction) {
        this.scannerController = scannerController;
        this.show = show;
        this.transaction = transaction;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // If the current activity is finishing, the transaction is never committed and no open or
        // close event is sent.
        if (!AppRegistry.getCurrentActivity().isFinishing()) {
            if (show) {
                transaction.add(scannerController.cameraContainer.getId(), scannerController.scannerFragment, "scanner_fragment");
                transaction.commit();
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (!AppRegistry.getCurrentActivity().isFinishing()) {
            if (show) {
                scannerController.scannerFragment.getEventSource().getEventCallHelper().scannerDidOpen(true, false);
            } else {
                scannerController.cameraContainer.setVisibility(View.GONE);
                // The container is hidden even when there is no fragment, and the empty
                // transaction is still committed and the state cleared.
                if (scannerController.scannerFragment != null) {
                    transaction.remove(scannerController.scannerFragment);
                    scannerController.scannerFragment.getEventSource().getEventCallHelper().scannerDidClose(true, false);
                }
                transaction.commit();
                ScannerFragment.clearState();
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
