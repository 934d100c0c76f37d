package com.telbero.android.google.wallet;

import android.text.TextUtils;

import com.google.android.gms.common.internal.zzaa;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.NotifyTransactionStatusRequest;
import com.telbero.android.lib.common.CacheService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SGWalletUtil implements SGWalletConstants, CacheService {

	/**
	 * Value 1, so any scaling by it leaves amounts unchanged.
	 */
	private static final BigDecimal MICROS = new BigDecimal( 1.0 );

	private SGWalletUtil() {

	}

	public static MaskedWalletRequest createMaskedWalletRequest(
			final String totalPrice, final String CurrencyCode,
			String merchantTransactionId) {

		MaskedWalletRequest.Builder builder = MaskedWalletRequest.a();
		// Fields are written directly into the request held by the builder, so that builder's
		// object is returned as is.
		builder.a.h = merchantTransactionId;
		builder.a.g = CurrencyCode;
		builder.a.d = true;
		builder.a.f = totalPrice;
		MaskedWalletRequest request = builder.a;

		return request;
	}

	public static FullWalletRequest createFullWalletRequest(
			final List<SGLineItem> lineItems, 
			final String googleTransactionId, final String totalPrice,
			final String currencyCode) {
		
		List<LineItem> cartItems = buildLineItems( lineItems );
		
		Cart.Builder cartBuilder = Cart.a();
		cartBuilder.a.c = currencyCode;
		cartBuilder.a.b = totalPrice;
		// Cleared before filling so only the items converted here end up in the cart.
		cartBuilder.a.d.clear();
		cartBuilder.a.d.addAll( cartItems );
		Cart cart = cartBuilder.a;

		FullWalletRequest.Builder requestBuilder = FullWalletRequest.a();
		requestBuilder.a.b = googleTransactionId;
		requestBuilder.a.d = cart;
		FullWalletRequest request = requestBuilder.a;

		return request;
	}

	/**
	 * Output has the same size and order as the input; each role must be non-null, and an unknown
	 * role adds a null entry rather than being skipped.
	 */
	private static List<LineItem> buildLineItems(
			final List<SGLineItem> lineItems) {
		List<LineItem> cartItems = new ArrayList<LineItem>();
		LineItem lineItem = null;
		for ( int i = 0, size = lineItems.size(); i < size; i++ ){
			SGLineItem sgLineItem = lineItems.get( i );
			final String itemRole = sgLineItem.getItemRole();
			if ( itemRole.equals( "regular" ) ){
				LineItem.Builder builder = LineItem.a()
						.a( sgLineItem.getDescription() );
				builder.a.c = sgLineItem.getItemQuantity();
				builder.a.d = sgLineItem.getItemUnitPrice();
				lineItem = builder.b( sgLineItem.getItemTotalPrice() ).a;
			} else if ( itemRole.equals( "shipping" ) ){
				// role 2: shipping
				lineItem = LineItem.a()
						.a( sgLineItem.getDescription() )
						.a( 2 )
						.b( sgLineItem.getItemTotalPrice() ).a;
			} else if ( itemRole.equals( "tax" ) ){
				// role 1: tax
				lineItem = LineItem.a()
						.a( sgLineItem.getDescription() )
						.a( 1 )
						.b( sgLineItem.getItemTotalPrice() ).a;
			} else {
				lineItem = null;
			}

			cartItems.add( lineItem );
		}

		return cartItems;
	}

	public static NotifyTransactionStatusRequest createNotifyTransactionStatusRequest (
			String googleTransactionId, int status) {

		NotifyTransactionStatusRequest.Builder builder = NotifyTransactionStatusRequest
				.a();
		builder.a.b = googleTransactionId;
		builder.a.c = status;
		zzaa.b(!TextUtils.isEmpty(builder.a.b), "googleTransactionId is required");
		// Status must be between 1 and 8 inclusive; a value outside that range, or an empty
		// transaction id, fails the check.
		zzaa.b(builder.a.c > 0 && builder.a.c <= 8, "status is an unrecognized value");
		NotifyTransactionStatusRequest request = builder.a;

		return request;

	}

	/**
	 * Null or blank input gives an empty list; a JSON error keeps the items parsed so far and
	 * drops the rest.
	 */
	public static List<SGLineItem> getItemList(final String lineItems) {

		List<SGLineItem> items = new ArrayList<SGLineItem>();
		try {

			if (lineItems != null && lineItems.trim().length() > 0) {
				JSONArray itemsArray = new JSONArray(lineItems);
				int size = itemsArray.length();
				for (int i = 0; i < size; i++) {

					SGLineItem lineItem = new SGLineItem( itemsArray.getJSONObject( i ) );
					items.add( lineItem );
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

}
