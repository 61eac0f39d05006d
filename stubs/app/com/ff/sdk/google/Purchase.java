/* Part of the Google Play billing stand-in (stubs/): one purchase of a product. */
package com.ff.sdk.google;

public class Purchase {
	private final String sku;
	private final String originalJson;
	private final String signature;
	private final String developerPayload;

	public Purchase(String sku, String originalJson, String signature, String developerPayload) {
		this.sku = sku;
		this.originalJson = originalJson;
		this.signature = signature;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + originalJson;
	}
}
