package com.telbero.android.google.wallet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One element of the page's lineItems array, e.g.
 * {"description":"Shirt","quantity":"2","unitPrice":"10.00","totalPrice":"20.00","role":"regular"}.
 * A missing role counts as "regular"; the prices stay the strings the page sent.
 */
public class SGLineItem {

	private final String description;
	private final String itemQuantity;
	private final String itemUnitPrice;
	private final String itemTotalPrice;
	private final String itemRole;

	public SGLineItem(JSONObject item) throws JSONException {
		// description and totalPrice are required: getString throws JSONException when either is
		// missing, and the item is refused.
		description = item.getString("description");
		// Quantity and unit price may be absent and are then null.
		itemQuantity = item.optString("quantity", null);
		itemUnitPrice = item.optString("unitPrice", null);
		itemTotalPrice = item.getString("totalPrice");
		itemRole = item.optString("role", "regular");
	}

	public String getDescription() {
		return description;
	}

	public String getItemQuantity() {
		return itemQuantity;
	}

	public String getItemUnitPrice() {
		return itemUnitPrice;
	}

	public String getItemTotalPrice() {
		return itemTotalPrice;
	}

	public String getItemRole() {
		return itemRole;
	}
}
