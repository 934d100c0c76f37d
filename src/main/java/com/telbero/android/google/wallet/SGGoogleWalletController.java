/*
 * Drives a Google Wallet checkout through one shared GoogleApiClient. Only setUpApiClient creates
 * that client, and makeMaskedWalletRequest calls it. changeMaskedWallet,
 * makeFullWalletRequestToGoogle and notifyGoogleOnTransaction use mGoogleApiClient as it stands,
 * so setup must run before them. Request objects come from SGWalletUtil, and wallet results go on
 * to the server through AppRegistry.dispatcher. Failures become named error strings, which are
 * fired as a googleWalletError event on the current activity's event registry.
 */
package com.telbero.android.google.wallet;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.NotifyTransactionStatusRequest;
import com.google.android.gms.wallet.Wallet;
import com.telbero.android.app.AppRegistry;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.common.CacheService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGGoogleWalletController implements ConnectionCallbacks,
		OnConnectionFailedListener, SGWalletConstants, CacheService {

	private static SGGoogleWalletController sSgGoogleWalletController = null;

	protected String TAG = getClass().getSimpleName();

	/**
	 * Stays null until setUpApiClient runs; once set, it is reused by every later call.
	 */
	protected GoogleApiClient mGoogleApiClient = null;

	private MaskedWalletRequest mMaskedWalletRequest = null;

	String mGoogleTransactionId = null;

	private SGGoogleWalletController() {
	}

	/**
	 * Synchronized, so two threads that race on first use still get a single instance.
	 */
	public static synchronized SGGoogleWalletController getInstance() {
		if (sSgGoogleWalletController == null) {
			sSgGoogleWalletController = new SGGoogleWalletController();
		}
		return sSgGoogleWalletController;
	}

	public void makeMaskedWalletRequest( String totalPrice, String currencyCode, String merchantTransactionId  ){
		setUpApiClient();
		new StringBuilder( "TotalPrice : ").append( totalPrice  ).append( " currencyCode : " ).append( currencyCode );
		mMaskedWalletRequest = SGWalletUtil.createMaskedWalletRequest( totalPrice, currencyCode, merchantTransactionId );
		// Returns at once; the outcome arrives later under the request code passed as the last
		// argument.
		Wallet.loadMaskedWallet( mGoogleApiClient, mMaskedWalletRequest, 1001 );

	}

	public void changeMaskedWallet( String googleTransactionId ){
		new StringBuilder( "ChangeMaskedWallet with transactionId " ).append( googleTransactionId );
		// Uses the client created by an earlier makeMaskedWalletRequest or setUpApiClient.
		Wallet.changeMaskedWallet(mGoogleApiClient, googleTransactionId, "", 1002 );
		
	}

	public void makeFullWalletRequestToGoogle(List<SGLineItem> lineItems,
			final String googleTransactionId, final String totalPrice,
			final String currencyCode) {
		mGoogleTransactionId = googleTransactionId;
		FullWalletRequest fullWalletRequest = SGWalletUtil
				.createFullWalletRequest(lineItems, googleTransactionId,
						totalPrice, currencyCode);

		// Like changeMaskedWallet, this needs a client that already exists.
		Wallet.Payments.loadFullWallet(mGoogleApiClient, fullWalletRequest,
				1004);
	}

	public void setUpApiClient() {
		// Only the first call builds and connects the client; later calls leave the existing
		// client untouched, whether it is connected or not.
		if (mGoogleApiClient == null) {
			Log.e( TAG, "google api is null" );
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
					SGAbstractApplication.getContext() )
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this);
			Api<Wallet.WalletOptions> walletApi = Wallet.API;
			Wallet.WalletOptions.Builder optionsBuilder = new Wallet.WalletOptions.Builder();
			optionsBuilder.environment = 1;
			optionsBuilder.theme = 1;
			Wallet.WalletOptions options = new Wallet.WalletOptions(optionsBuilder);
			Preconditions.checkNotNull(walletApi, "Api must not be null");
			Preconditions.checkNotNull(options, "Null options are not permitted for this Api");
			// The Wallet API and its options are put straight into the builder's map, after the
			// not-null checks above.
			builder.apis.put(walletApi, options);
			List<Scope> scopes = Api.BaseClientBuilder.getImpliedScopes();
			// The implied scopes are added to both scope sets.
			builder.impliedScopes.addAll(scopes);
			builder.scopes.addAll(scopes);
			mGoogleApiClient = builder.build();
			// connect() only starts the connection; the callbacks below report the outcome, and
			// they only log it.
			mGoogleApiClient.connect();
		}
	}

	public void sendFullWalletResponseToServer(FullWallet fullWallet) {
		// Forwards the proxy card's number, verification code and expiry to the dispatcher;
		// fullWallet and its proxyCard must be non-null.
		AppRegistry.dispatcher.sendFullWalletResponse(fullWallet.proxyCard.pan, fullWallet.proxyCard.cvn,
				fullWallet.proxyCard.expirationMonth, fullWallet.proxyCard.expirationYear);
	}

	public void sendGoogleWalletUpdateRequestToServer(MaskedWallet maskedWallet) {
		// Forwards the email, the shipping and billing addresses, the payment descriptions and the
		// Google transaction id from the masked wallet.
		AppRegistry.dispatcher.sendMaskedWalletUpdate(maskedWallet.email, maskedWallet.shippingAddress,
				maskedWallet.billingAddress, maskedWallet.paymentDescriptions, maskedWallet.googleTransactionId);
	}

	public void notifyGoogleOnTransaction(boolean isSuccess,
			String googleTransactionId) {
		// Sends the fixed status 1 for the given id; SGWalletUtil throws IllegalArgumentException
		// when the id is empty.
		NotifyTransactionStatusRequest notifyTransactionStatusRequest = SGWalletUtil
				.createNotifyTransactionStatusRequest(
						googleTransactionId, 1);
		Wallet.Payments.notifyTransactionStatus(mGoogleApiClient,
				notifyTransactionStatusRequest);
	}

	public void sendGoogleWalletCancel(String event) {
		Log.w(TAG, "GoogleWallet cancelled.");
		// The error name is fixed, so sendGoogleWalletCancel("checkout") fires a single object
		// with error GoogleWalletErrorBuyerCancelled and occurence checkout.
		dispatchGoogleWalletEvent(event, "GoogleWalletErrorBuyerCancelled");
	}

	/**
	 * Codes outside the listed ones are reported as unknown.
	 */
	public void checkErrorCode(String event, int errorCode) {
		String errorMessage = null;
		// For example, 406 gives GoogleWalletErrorSpendingLimitExceeded, while 413 and any
		// unlisted code, such as 500, give GoogleWalletErrorUnknown.
		switch (errorCode) {
		case 410:
			errorMessage = "GoogleWalletErrorInvalidTransaction";
			break;
		case 406:
			errorMessage = "GoogleWalletErrorSpendingLimitExceeded";
			break;
		case 404:
			errorMessage = "GoogleWalletErrorInvalidParameters";
			break;
		case 411:
			errorMessage = "GoogleWalletErrorAuthenticationFailure";
			break;
		case 409:
			errorMessage = "GoogleWalletErrorBuyerAccountError";
			break;
		case 405:
			errorMessage = "GoogleWalletErrorMerchantAccountError";
			break;
		case 402:
			errorMessage = "GoogleWalletErrorServiceUnavailable";
			break;
		case 412:
			errorMessage = "GoogleWalletErrorUnsupportedAPIVersion";
			break;
		case 413:
		default:
			errorMessage = "GoogleWalletErrorUnknown";
			break;

		}
		Log.e(TAG, errorMessage);
		dispatchGoogleWalletEvent(event, errorMessage);
	}

	private void dispatchGoogleWalletEvent(String event, String error) {
		// Builds a one-element array holding the error, the occurence and an empty
		// errorDescription. A JSONException only prints a trace, and the event is still fired with
		// whatever was added.
		JSONObject errorObject = new JSONObject();
		JSONArray parameters = new JSONArray();
		try {
			errorObject.put("error", error);
			errorObject.put("occurence", event);
			errorObject.put("errorDescription", "");
			parameters.put(errorObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Needs a current activity that is registered and not yet collected, because its
        // controllers are reached directly.
        AppRegistry.getCurrentActivity().controllers.eventRegistry.fireEvent("googleWalletError",parameters );
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.e(TAG, "Connection failed");
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.e(TAG, "Connected google api client");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.e(TAG, "Connection failed");
	}


}
