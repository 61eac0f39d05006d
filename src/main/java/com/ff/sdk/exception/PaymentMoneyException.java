package com.ff.sdk.exception;

public class PaymentMoneyException extends DataException {
	public PaymentMoneyException(String message) {
		super(message);
	}
}
