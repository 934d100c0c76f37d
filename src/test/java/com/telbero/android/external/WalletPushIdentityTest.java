/*
 * Robolectric tests for Google Wallet payments, push notifications, Facebook identity and crash
 * reporting. Each test is driven through bridge commands, activity results, launch intents or the
 * push service, and is checked against recorded library logs, server requests and events
 * dispatched to the page. The helpers for starting the app, sending commands and reading logs,
 * server calls and page events come from ExternalTestBase. Each test except the push-receipt and
 * crash-reporting ones begins with start, optionally passing the intent the launcher is opened
 * with.
 */
package com.telbero.android.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.ProxyCard;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGNavigationStackController;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.push.PushListenerService;

import java.util.List;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wallet, push, identity and crash-reporting jobs, each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPushIdentityTest extends ExternalTestBase {

    @Test
    public void walletRequestsGoToTheWalletServiceWithTheirRequestCodes() throws Exception {
        start(null);
        // Each wallet command becomes one call on the wallet client, logged under the Wallet tag
        // with its request code and fields.
        send("googleWalletStart", "{'totalPrice':'12.50','currencyCode':'EUR','merchantName':'shop'}");
        send("googleWalletChangeMaskedWallet", "{'googleTransactionId':'g1'}");
        // lineItems is a JSON array sent as a string inside the JSON parameters. Each \\\" in the
        // source therefore becomes a backslash and quote in the sent text, so the inner array
        // survives as one string value.
        send("googleWalletSendFullWalletRequest", "{'googleTransactionId':'g1','totalPrice':'12.50','currencyCode':'EUR',"
                + "'lineItems':'[{\\\"description\\\":\\\"Shirt\\\",\\\"quantity\\\":\\\"1\\\",\\\"unitPrice\\\":\\\"10.00\\\","
                + "\\\"totalPrice\\\":\\\"10.00\\\"},{\\\"description\\\":\\\"Post\\\",\\\"totalPrice\\\":\\\"2.50\\\",\\\"role\\\":\\\"shipping\\\"}]'}");
        send("googleWalletEnd", "{'googleTransactionId':'g1','success':true}");

        // The request codes 1001, 1002 and 1004 here are the ones the result test feeds back
        // through onActivityResult. A success of true is expected to be logged as status=1.
        assertEquals("[loadMaskedWallet requestCode=1001 total=12.50 currency=EUR merchant=shop client=true, "
                + "changeMaskedWallet requestCode=1002 googleTransactionId=g1 client=true, "
                + "loadFullWallet requestCode=1004 googleTransactionId=g1 total=12.50 client=true, "
                + "notifyTransactionStatus googleTransactionId=g1 status=1 client=true]", logs("Wallet", "").toString());
    }

    @Test
    public void walletResultsGoToTheServerOrToThePage() throws Exception {
        start(null);
        MaskedWallet masked = new MaskedWallet();
        masked.email = "a@example.org";
        masked.googleTransactionId = "g1";
        masked.paymentDescriptions = new String[]{"Visa 1111"};
        // A result under 1001 carrying a masked wallet extra has its fields sent to the server as
        // maskedWalletUpdate.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET", masked));
        String update = awaitServerCall("maskedWalletUpdate");
        assertTrue(update, update.contains("\"email\":\"a@example.org\"") && update.contains("\"googleTransactionId\":\"g1\"")
                && update.contains("\"paymentDescriptions\":[\"Visa 1111\"]"));

        FullWallet full = new FullWallet();
        full.proxyCard = new ProxyCard("4111111111111111", "123", 12, 2030);
        // A full wallet result under 1004 goes to the server with the proxy card's number and
        // expiry year.
        shadowOf(activity).callOnActivityResult(1004, Activity.RESULT_OK,
                new Intent().putExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET", full));
        String card = awaitServerCall("fullWalletResponse");
        assertTrue(card, card.contains("\"cardNumber\":\"4111111111111111\"") && card.contains("\"expirationYear\":2030"));

        // A cancelled result under 1002 carries no data. It goes only to the page, as
        // googleWalletError with occurence maskedWallet and an empty description.
        shadowOf(activity).callOnActivityResult(1002, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("SGJavascriptBridgeDispatchEvent(\"googleWalletError\",[{\"error\":\"GoogleWalletErrorBuyerCancelled\","
                + "\"occurence\":\"maskedWallet\",\"errorDescription\":\"\"}]);", pageEvents("googleWalletError").get(0));
    }

    @Test
    public void pushTokenIsRegisteredStoredAndSentAndLaterSentFromTheStore() throws Exception {
        start(null);
        // Set after start, so only the token step sees Facebook enabled.
        AppConfig.facebookEnabled = true;
        send("getPushNotificationToken", "{}");
        String first = awaitServerCall("setPushToken");
        // Cleared so that the second wait can only match a fresh setPushToken call.
        serverCalls.clear();
        send("getPushNotificationToken", "{}");
        // The second request sends the same token while registration is logged only once, so the
        // token came from the store rather than from a new registration.
        assertEquals(first, awaitServerCall("setPushToken"));
        // The token must be 32 lowercase hex characters.
        assertTrue(first, first.matches(".*\"token\":\"[0-9a-f]{32}\".*"));
        assertEquals(1, logs("GCM", "register").size());
        // with Facebook enabled, the new token also goes to its app events
        assertEquals(1, logs("AppEvents", "setPushNotificationsRegistrationId").size());
    }

    @Test
    public void receivedPushIsShownAsNotificationThatOpensTheLauncherWithTheMessage() {
        // A raw receive intent. The telbero extra carries the notification id, text carries the
        // message and link carries the target address.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "sender").putExtra("telbero", "n1").putExtra("text", "Hi").putExtra("link", "https://shop.example/a");
        // The message is handed to the service through startCommand.
        Robolectric.buildService(PushListenerService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hi", shadowOf(shown.get(0)).getContentText());
        // The pending intent's saved intent shows where a tap leads and which extras it forwards.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SGNavigationStackController.class.getName(), tap.getComponent().getClassName());
        assertEquals("n1", tap.getStringExtra("telbero"));
        assertEquals("https://shop.example/a", tap.getStringExtra("link"));
    }

    @Test
    public void openedLinkPushShowsTheInterjectionWhenTheSplashHides() throws Exception {
        // The notification's extras are passed in the launch intent. Nothing is dispatched to the
        // page until the splash screen hides.
        start(new Intent().putExtra("telbero", "n1").putExtra("text", "Hi").putExtra("link", "https://shop.example/a"));
        assertEquals(0, pageEvents("applicationDidReceivePushNotification").size());
        send("hideSplashScreen", "{}");
        // The slashes in the link are escaped as \/ in the dispatched JSON.
        assertEquals("SGJavascriptBridgeDispatchEvent(\"applicationDidReceivePushNotification\",[{\"text\":\"Hi\","
                + "\"link\":\"https:\\/\\/shop.example\\/a\",\"notificationId\":\"n1\"}]);",
                pageEvents("applicationDidReceivePushNotification").get(0));
    }

    @Test
    public void openedIdPushAsksTheServerUnderTheOverlayUntilTheResponseIsFinished() throws Exception {
        start(new Intent().putExtra("telbero", "n2"));
        // Both halves are written with single quotes and turned into double quotes before being
        // joined. The commands response comes first, then the finished marker.
        serverAnswer = "[{'c':'pushNotificationResponse','p':{'notificationId':'n2','cmds':[{'c':'setAutologinKey','p':{'key':'fromPush'}}]}},"
                .replace('\'', '"') + "{'c':'pushNotificationResponseFinished','p':{'notificationId':'n2'}}]".replace('\'', '"');
        // The gate holds the server's answer back, so the overlay can be seen while the request is
        // still outstanding.
        answerGate = new CountDownLatch(1);
        send("hideSplashScreen", "{}");
        assertTrue(awaitServerCall("pushMessageRequest").contains("\"notificationId\":\"n2\""));
        assertEquals(View.VISIBLE, activity.getInterjectionOverlay().getVisibility());
        answerGate.countDown();

        // the server's answer runs its commands and then hides the overlay
        for (int i = 0; i < 500 && activity.getInterjectionOverlay().getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, activity.getInterjectionOverlay().getVisibility());
        // The setAutologinKey command inside the push response stores its key as the autoLoginKey
        // variable for appStart.
        assertEquals("fromPush", AppRegistry.cacheStore.getVariable("autoLoginKey", "appStart").value);
        assertTrue(activity.controllers.pushHandler.ready);
    }

    @Test
    public void openedFacebookPushIsLoggedAndPresented() throws Exception {
        // A Facebook push carries its payload and its card as extras. The campaign inside the
        // payload shows up in the logged open event.
        start(new Intent().putExtra("fb_push_payload", "{\"campaign\":\"c7\"}").putExtra("fb_push_card", "card"));
        send("hideSplashScreen", "{}");
        assertEquals(1, logs("AppEvents", "logEvent fb_mobile_push_opened").size());
        assertTrue(logs("AppEvents", "logEvent fb_mobile_push_opened").get(0).contains("fb_push_campaign=c7"));
        assertEquals(1, logs("NotificationsManager", "presentCard card presentable=true").size());
    }

    @Test
    public void facebookLoginCompletesWithTheLoginResultAndLogoutClearsIt() throws Exception {
        start(null);
        send("logInWithIdentityService", "{'service':'facebook','broadcastProfile':true}");
        // A login request starts a Facebook login with public_profile and email, and dispatches
        // nothing yet.
        assertEquals(1, logs("LoginManager", "logInWithReadPermissions [public_profile, email]").size());
        assertEquals(0, pageEvents("identityServiceDidLogIn").size());

        // The login result arrives under request code 0xface, with token, user id and lifetime
        // extras.
        shadowOf(activity).callOnActivityResult(0xface, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "tok").putExtra("user_id", "u1").putExtra("expires_in", 3600L));
        idle();
        String login = pageEvents("identityServiceDidLogIn").get(0);
        assertTrue(login, login.contains("[\"facebook\",{\"accessToken\":\"tok\"") && login.contains("\"profile\":{\"id\":\"u1\"}"));

        // a valid token is reused without a new login
        send("logInWithIdentityService", "{'service':'facebook'}");
        // The second login is answered from the current token, giving a second event while the
        // login request count stays at one.
        assertEquals(2, pageEvents("identityServiceDidLogIn").size());
        assertEquals(1, logs("LoginManager", "logInWithReadPermissions").size());

        send("logOutFromIdentityService", "{'service':'facebook'}");
        // Logging out clears the SDK's current access token.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("SGJavascriptBridgeDispatchEvent(\"identityServiceDidLogOut\",[\"facebook\"]);",
                pageEvents("identityServiceDidLogOut").get(0));
    }

    @Test
    public void facebookLoginCancelIsReportedToThePage() throws Exception {
        start(null);
        send("logInWithIdentityService", "{'service':'facebook'}");
        // A cancelled result with no data reaches the page as a failed login, with reason
        // cancelled.
        shadowOf(activity).callOnActivityResult(0xface, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("SGJavascriptBridgeDispatchEvent(\"identityServiceDidFailLogIn\",[\"facebook\",\"cancelled\"]);",
                pageEvents("identityServiceDidFailLogIn").get(0));
    }

    @Test
    public void nonDebugStartSetsUpCrashReportingWithItsKeys() {
        // the application of this test has started (debug is false in the resources)
        List<String> keys = logs("CrashlyticsCore", "setString ");
        // No command is sent here, because crash reporting is set up while the application starts.
        // Seven string keys are expected in all, and one SGC-1 entry in the SG log.
        assertEquals(7, keys.size());
        // The keys come in a fixed order, with appIdentifier second and the library version third.
        assertEquals("setString appIdentifier=" + com.telbero.android.lib.config.AppConfig.appIdentifier, keys.get(1));
        assertEquals("setString sgLibVersion=1.2", keys.get(2));
        assertEquals(1, logs("SG", "SGC-1").size());
    }
}
