package com.ff.sdk.exception;

/**
 * A value the game passed to the SDK is not usable.
 */
public class DataException extends Exception {
	public DataException(String message) {
		super(message);
	}
}
