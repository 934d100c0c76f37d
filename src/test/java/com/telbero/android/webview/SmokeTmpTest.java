package com.telbero.android.webview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.controller.webview.SGJavascriptInterface;
import com.telbero.android.lib.view.custom.SGWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest {
    @Test
    public void smoke() {
        ShadowLog.stream = System.out;
        SGNavigationStackController a = Robolectric.buildActivity(SGNavigationStackController.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SGWebView main = a.mainWebView;
        System.out.println("MAIN " + main + " url=" + shadowOf(main).getLastLoadedUrl() + " density=" + com.telbero.android.lib.b.DeviceUtils.getDensity());
        SGJavascriptInterface b = (SGJavascriptInterface) shadowOf(main).getJavascriptInterface("SGJavascriptBridge");
        b.dispatchCommandsStringForVersion("[{\"c\":\"setBackgroundMenu\",\"p\":{\"targetMenu\":\"primary\",\"src\":\"http://127.0.0.1:1/menu\",\"defaultPresentationType\":\"foregroundRight\",\"gestureRecognizer\":\"screenEdge\"}}]", "6.0");
        shadowOf(Looper.getMainLooper()).idle();
        b.dispatchCommandsStringForVersion("[{\"c\":\"showBackgroundMenu\",\"p\":{\"targetMenu\":\"primary\",\"presentationType\":\"foregroundRight\"}}]", "6.0");
        shadowOf(Looper.getMainLooper()).idle();
        com.telbero.android.lib.view.custom.backgroundmenu.drawer.SGDrawerView d = a.findViewById(com.telbero.android.lib.R.id.sgDrawerView);
        System.out.println("OPEN " + d.drawerLayout.isDrawerOpen(android.view.Gravity.RIGHT) + " fg=" + d.foregroundContainer.getChildCount());
    }
}
