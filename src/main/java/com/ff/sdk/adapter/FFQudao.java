package com.ff.sdk.adapter;

import org.json.JSONObject;

/**
 * One payment channel, made from one entry of FFPaymetManager's QUDAO JSON.
 */
public class FFQudao {
	private String qudao_id;
	private String qudao_name;
	private String pay_money;
	private String bi_per_rmb;
	private String bi_name;
	private String dlink;
	private String type;

	public FFQudao(JSONObject json) {
		qudao_id = json.optString("QUDAO_ID");
		qudao_name = json.optString("QUDAO_NAME");
		pay_money = json.optString("PAY_MONEY");
		bi_per_rmb = json.optString("BI_PER_RMB");
		bi_name = json.optString("BI_NAME");
		dlink = json.optString("DLINK");
		type = json.optString("PAY_TYPE");
	}

	public String getQudao_id() {
		return qudao_id;
	}

	public String getQudao_name() {
		return qudao_name;
	}

	public String getPay_money() {
		return pay_money;
	}

	public String getBi_per_rmb() {
		return bi_per_rmb;
	}

	public String getBi_name() {
		return bi_name;
	}

	public String getDlink() {
		return dlink;
	}

	public String getType() {
		return type;
	}
}
