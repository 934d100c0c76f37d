/*
 * Checks the rules the wallet and push handling follow, using the base class to start the activity
 * against a local server and to read the page's events from the log. The wallet error test
 * delivers error codes as activity results and reads back the named errors. The line item test
 * calls the static wallet helpers without any activity. The push tests set launch intents and read
 * either the pending message or the recorded server call.
 */
package com.telbero.android.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.wallet.LineItem;
import com.telbero.android.google.wallet.SGWalletUtil;
import com.telbero.android.lib.controller.push.PushTypeMap;
import com.telbero.android.lib.controller.push.message.PushLinkMessage;
import com.telbero.android.lib.controller.push.message.PushMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the wallet and push jobs rest on: error codes, line item roles, push message types.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalRulesTest extends ExternalTestBase {

    @Test
    public void walletErrorCodesAreReportedToThePageByName() throws Exception {
        // A null intent starts the app without launch extras.
        start(null);
        // The first nine codes pair up by position with the nine names below; 999 has no name.
        int[] codes = {402, 404, 405, 406, 409, 410, 411, 412, 413, 999};
        for (int code : codes) {
            // Each result carries request code 1004, result code 1 and the code under the wallet's
            // error extra.
            shadowOf(activity).callOnActivityResult(1004, 1,
                    new Intent().putExtra("com.google.android.gms.wallet.EXTRA_ERROR_CODE", code));
        }
        idle();
        // Events come back in the order the results were delivered.
        List<String> events = pageEvents("googleWalletError");
        String[] names = {"ServiceUnavailable", "InvalidParameters", "MerchantAccountError", "SpendingLimitExceeded",
                "BuyerAccountError", "InvalidTransaction", "AuthenticationFailure", "UnsupportedAPIVersion", "Unknown"};
        for (int i = 0; i < names.length; i++) {
            assertTrue(events.get(i), events.get(i).contains("[{\"error\":\"GoogleWalletError" + names[i] + "\",\"occurence\":\"fullWallet\""));
        }
        // a code without a name is reported as unknown
        assertTrue(events.get(9), events.get(9).contains("[{\"error\":\"GoogleWalletErrorUnknown\",\"occurence\":\"fullWallet\""));
    }

    @Test
    public void lineItemsBecomeCartItemsByRoleAndTheTransactionNeedsAnId() {
        // Four items: one with no role, one shipping, one tax and one with the role gift.
        List<LineItem> cart = SGWalletUtil.createFullWalletRequest(SGWalletUtil.getItemList(
                "[{'description':'Shirt','quantity':'2','unitPrice':'5.00','totalPrice':'10.00'},"
                        + "{'description':'Post','totalPrice':'2.50','role':'shipping'},"
                        + "{'description':'VAT','totalPrice':'1.90','role':'tax'},"
                        + "{'description':'Gift','totalPrice':'0','role':'gift'}]"), "g1", "14.40", "EUR").cart.lineItems;
        assertEquals(4, cart.size());
        // The plain item keeps its quantity and unit price and gets role 0; shipping comes out as
        // 2 and tax as 1.
        assertEquals("Shirt 10.00 2 5.00 0", cart.get(0).description + " " + cart.get(0).totalPrice + " " + cart.get(0).quantity
                + " " + cart.get(0).unitPrice + " " + cart.get(0).role);
        assertEquals("Post 2.50 2", cart.get(1).description + " " + cart.get(1).totalPrice + " " + cart.get(1).role);
        assertEquals("VAT 1.90 1", cart.get(2).description + " " + cart.get(2).totalPrice + " " + cart.get(2).role);
        // The gift role leaves a null slot, so the list still has four entries.
        assertNull(cart.get(3));
        try {
            // An empty transaction id must throw IllegalArgumentException.
            SGWalletUtil.createNotifyTransactionStatusRequest("", 1);
            throw new AssertionError("an empty transaction id passed");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void launchExtrasDecideThePushMessageType() throws Exception {
        start(null);
        // An intent without any push extra leaves no pending message.
        assertNull(pendingFor(new Intent().putExtra("q", "search")));
        PushMessage link = pendingFor(new Intent().putExtra("telbero", "n1").putExtra("text", "Hi").putExtra("link", "https://x/"));
        // Types count from 1, hence the -1 before indexing typeIndexMap.
        assertEquals(1, PushTypeMap.typeIndexMap[link.type - 1]);
        assertEquals("n1 Hi https://x/", ((PushLinkMessage) link).notificationId + " " + ((PushLinkMessage) link).text + " " + ((PushLinkMessage) link).link);
        assertEquals(1, PushTypeMap.typeIndexMap[pendingFor(new Intent().putExtra("google.message_id", "0:1")).type - 1]);
        // With the payload extra present next to the id extra, the index is 2.
        assertEquals(2, PushTypeMap.typeIndexMap[pendingFor(new Intent().putExtra("fb_push_payload", "{}").putExtra("telbero", "n1")).type - 1]);
    }

    private PushMessage pendingFor(Intent intent) {
        // Cleared first so a message left by an earlier launch cannot pass for this one's.
        activity.controllers.pushMessageController.pendingMessage = null;
        activity.setIntent(intent);
        // handleLaunch reads the activity's current intent, the one set just above.
        activity.controllers.pushServiceController.handleLaunch(activity);
        return activity.controllers.pushMessageController.pendingMessage;
    }

    @Test
    public void linkPushWithoutAListeningPageAsksTheServer() throws Exception {
        start(new Intent().putExtra("telbero", "n3").putExtra("link", "https://x/"));
        // Without this registration the page does not listen for the push event, so the message
        // goes to the server instead.
        activity.controllers.eventRegistry.webViewsByEvent.remove("applicationDidReceivePushNotification");
        // Sending hideSplashScreen is what lets the held push message be handled here.
        send("hideSplashScreen", "{}");
        // The server call body carries the link with its slashes escaped.
        assertTrue(awaitServerCall("pushMessageRequest").contains("\"link\":\"https:\\/\\/x\\/\""));
        assertEquals(0, pageEvents("applicationDidReceivePushNotification").size());
    }
}
