/*
 * Stand-in for Google Play in-app billing (stubs/, not Google's library): no store is reached.
 * Setup succeeds and the inventory is empty. A purchase flow finishes as a failure, unpaid, unless
 * a test's own call to setNextPurchasePaid has said that the next purchase of its SKU is paid; that
 * purchase is made from the flow's own SKU and developer payload, with an order id and a purchase
 * token of its own, in Google's purchase data format. Consuming a purchase succeeds.
 */
package com.ff.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static String paidSku;

	private boolean disposed;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the next purchase flow of this SKU is paid (by default none is). */
	public static void setNextPurchasePaid(String sku) {
		paidSku = sku;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				new Inventory());
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		boolean paid = !disposed && sku.equals(paidSku);
		paidSku = null;
		if (!paid) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"No purchase was made."), null);
			return;
		}
		String token = UUID.randomUUID().toString();
		String json = "{\"orderId\":" + JSONObject.quote("GPA." + UUID.randomUUID()) + ",\"packageName\":"
				+ JSONObject.quote(act.getPackageName()) + ",\"productId\":" + JSONObject.quote(sku)
				+ ",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"developerPayload\":"
				+ JSONObject.quote(extraData) + ",\"purchaseToken\":" + JSONObject.quote(token) + "}";
		String signature;
		try {
			// a digest of the data in place of Google's signature, which needs Google's key
			signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")),
					Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
				new Purchase(sku, json, signature, extraData));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK,
				"Successful consume of sku " + purchase.getSku()));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		disposed = true;
	}
}
