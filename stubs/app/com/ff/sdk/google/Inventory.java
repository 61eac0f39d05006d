/* Part of the Google Play billing stand-in (stubs/): the purchases the user owns, none here. */
package com.ff.sdk.google;

public class Inventory {
	public Purchase getPurchase(String sku) {
		return null;
	}
}
