/*
 * Turns checkout data into Google Wallet request objects and parses line items from JSON. Each
 * builder's request or cart is filled by direct field writes and returned as is.
 * createFullWalletRequest converts SGLineItem entries to wallet LineItems through buildLineItems,
 * and getItemList builds those SGLineItem entries from a JSON array string. The class has only
 * static members and a private constructor.
 */
package com.telbero.android.google.wallet;

import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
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

	private static final BigDecimal MICROS = new BigDecimal( 1.0 );

	private SGWalletUtil() {

	}

	public static MaskedWalletRequest createMaskedWalletRequest(
			final String totalPrice, final String currencyCode,
			String merchantTransactionId) {

		MaskedWalletRequest.Builder builder = MaskedWalletRequest.newBuilder();
		builder.request.merchantTransactionId = merchantTransactionId;
		builder.request.currencyCode = currencyCode;
		// A phone number is always requested; the price and currency are passed through as strings
		// without checks.
		builder.request.phoneNumberRequired = true;
		builder.request.estimatedTotalPrice = totalPrice;

		return builder.request;
	}

	public static FullWalletRequest createFullWalletRequest(
			final List<SGLineItem> lineItems, 
			final String googleTransactionId, final String totalPrice,
			final String currencyCode) {
		
		List<LineItem> cartItems = buildLineItems( lineItems );
		
		Cart.Builder cartBuilder = Cart.newBuilder();
		cartBuilder.cart.currencyCode = currencyCode;
		cartBuilder.cart.totalPrice = totalPrice;
		// The list is cleared before the items are added, so the cart holds exactly the converted
		// items in input order, including a null entry for each unknown role.
		cartBuilder.cart.lineItems.clear();
		cartBuilder.cart.lineItems.addAll( cartItems );

		FullWalletRequest.Builder requestBuilder = FullWalletRequest.newBuilder();
		requestBuilder.request.googleTransactionId = googleTransactionId;
		requestBuilder.request.cart = cartBuilder.cart;

		return requestBuilder.request;
	}

	private static List<LineItem> buildLineItems(
			final List<SGLineItem> lineItems) {
		List<LineItem> cartItems = new ArrayList<LineItem>();
		LineItem lineItem = null;
		// Adds one output entry per input, so the sizes match: the roles regular, tax and gift
		// give a regular item, a tax item and null.
		for ( int i = 0, size = lineItems.size(); i < size; i++ ){
			SGLineItem sgLineItem = lineItems.get( i );
			final String itemRole = sgLineItem.getItemRole();
			// Role names are compared exactly and case-sensitively, and getItemRole must not
			// return null.
			if ( itemRole.equals( "regular" ) ){
				LineItem.Builder builder = LineItem.newBuilder()
						.setDescription( sgLineItem.getDescription() );
				// Only regular items carry a quantity and a unit price; shipping and tax items
				// keep just the description, role and total.
				builder.lineItem.quantity = sgLineItem.getItemQuantity();
				builder.lineItem.unitPrice = sgLineItem.getItemUnitPrice();
				lineItem = builder.setTotalPrice( sgLineItem.getItemTotalPrice() ).lineItem;
			} else if ( itemRole.equals( "shipping" ) ){
				// role 2: shipping
				lineItem = LineItem.newBuilder()
						.setDescription( sgLineItem.getDescription() )
						.setRole( 2 )
						.setTotalPrice( sgLineItem.getItemTotalPrice() ).lineItem;
			} else if ( itemRole.equals( "tax" ) ){
				// role 1: tax
				lineItem = LineItem.newBuilder()
						.setDescription( sgLineItem.getDescription() )
						.setRole( 1 )
						.setTotalPrice( sgLineItem.getItemTotalPrice() ).lineItem;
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
				.newBuilder();
		builder.request.googleTransactionId = googleTransactionId;
		builder.request.status = status;
		// Both checks run after the fields are set: an empty id, or a status outside 1 to 8 such
		// as 0 or 9, throws IllegalArgumentException.
		Preconditions.checkArgument(!TextUtils.isEmpty(builder.request.googleTransactionId), "googleTransactionId is required");
		Preconditions.checkArgument(builder.request.status > 0 && builder.request.status <= 8, "status is an unrecognized value");

		return builder.request;

	}

	public static List<SGLineItem> getItemList(final String lineItems) {

		List<SGLineItem> items = new ArrayList<SGLineItem>();
		try {

			// A null or whitespace-only string gives an empty list without any parsing.
			if (lineItems != null && lineItems.trim().length() > 0) {
				JSONArray itemsArray = new JSONArray(lineItems);
				int size = itemsArray.length();
				for (int i = 0; i < size; i++) {

					// Each array element must be a JSON object; an element that is not one ends
					// parsing at that index.
					SGLineItem lineItem = new SGLineItem( itemsArray.getJSONObject( i ) );
					items.add( lineItem );
				}
			}
		} catch (JSONException e) {
			// On malformed JSON the trace is printed and the items parsed before the failure are
			// returned, so a string that cannot be parsed at all gives an empty list.
			e.printStackTrace();
		}
		return items;
	}

}
