/*
 * Registers a new account. register checks the credentials, belribex_postRegister builds a SOAP
 * customer-create envelope from them and the platform session id, and belribex_post_register posts
 * it asynchronously. On success the raw response and the original credentials go to
 * FFHttpResultCallBack. postRegister instead sends the credentials as form fields to a separate
 * endpoint and parses a JSON reply. Failures in either path are reported through dealRequestError.
 */
package com.ff.sdk.services;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ff.sdk.listener.FFHttpResultCallBack;
import com.ff.sdk.platform.FFConfigManager;
import com.ff.sdk.platform.FFPlatform;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterService {
	/**
	 * Every handler checks this before use, so a null callback means results and errors are
	 * dropped.
	 */
	private FFHttpResultCallBack callBack;

	public RegisterService(FFHttpResultCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 用户注册
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	public void register(String username, String password) {
		// Null or empty input returns without a request or any callback, unlike
		// LoginService.login, which reports an error.
		if (username != null && !"".equals(username) && password != null && !"".equals(password)) {
			belribex_postRegister(username, password);
		}
	}

	private void belribex_postRegister(String username, String password) {
		// 未设置会话ID时在此处直接失败
		String sessionId = FFPlatform.ff_sessionid;
		int sessionIdLength = sessionId.length();
		String param = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:urn=\"urn:Magento\">";
		param += "<soapenv:Header/>";
		param += "<soapenv:Body>";
		param += "<urn:customerCustomerCreate soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">";
		param += ("<sessionId xsi:type=\"xsd:string\">" + FFPlatform.ff_sessionid + "</sessionId>");
		param += "<customerData xsi:type=\"urn:customerCustomerEntityToCreate\">";
		// Username and password are escaped, the first and last name fields are sent empty, and
		// the website, store and group ids are fixed at 1.
		param += "<email xsi:type=\"xsd:string\">"+escapeXml(username)+"</email>";
		param += "<firstname xsi:type=\"xsd:string\"></firstname>";
		param += "<lastname xsi:type=\"xsd:string\"></lastname>";
		param += "<password xsi:type=\"xsd:string\">"+escapeXml(password)+"</password>";
		param += "<website_id xsi:type=\"xsd:int\">1</website_id>";
		param += "<store_id xsi:type=\"xsd:int\">1</store_id>";
		param += "<group_id xsi:type=\"xsd:int\">1</group_id>";
		param += "</customerData>";
		param += "</urn:customerCustomerCreate>";
		param += "</soapenv:Body>";
		param += "</soapenv:Envelope>";
		
		// The credentials are passed along so the success handler can give them to the callback
		// with the response.
		belribex_post_register(param, username, password);
	}

	/**
	 * 转义XML特殊字符，防止用户输入破坏请求结构
	 */
	private static String escapeXml(String value) {
		// & is replaced first so added entities are not escaped again. For example, "x&y<z"
		// becomes "x&amp;y&lt;z".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void belribex_post_register(String param, final String username, final String password) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = FFGameApi.SOAPURL;
		HttpEntity xmlentity = null;
		try {
			xmlentity = new StringEntity(param, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns before the server answers. The response is not parsed here; it is passed
		// unchanged to belribex_reg_result.
		client.post(null, url, xmlentity, "text/xml;charset=UTF-8", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String data) {
				if (callBack != null) {
					callBack.belribex_reg_result(username, password,data);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Every transport failure maps to one fixed message, and the Throwable is not
				// logged or passed on.
				if (FFConfigManager.isDebug) {
					Log.i("REGISTER", "注册失败");
				}
				if (callBack != null) {
					callBack.dealRequestError("注册失败");
				}
			}
		});
	}
	
	
	/**
	 * Sends account, passwd and agenttype as form parameters rather than XML, and expects a JSON
	 * object back.
	 */
	private void postRegister(String username, String password) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("account", username);
		params.put("passwd", password);
		params.put("agenttype", FFGameApi.iQiyiAgentType);
		// 发送注册请求
		client.post(FFGameApi.iQiyiRegister, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if (FFConfigManager.isDebug) {
					Log.i("REGISTER", "注册结果：" + data);
				}

				try {
					// A reply that is not valid JSON becomes an error message and never reaches
					// dealRegisterResult.
					JSONObject json = new JSONObject(data);
					if (callBack != null) {
						callBack.dealRegisterResult(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callBack != null) {
						callBack.dealRequestError("注册请求异常");
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (FFConfigManager.isDebug) {
					Log.i("REGISTER", "注册失败");
				}
				if (callBack != null) {
					callBack.dealRequestError("注册失败");
				}
			}
		});
	}
	
	
}
