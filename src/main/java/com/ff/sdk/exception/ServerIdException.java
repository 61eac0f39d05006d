package com.ff.sdk.exception;

public class ServerIdException extends DataException {
	public ServerIdException(String message) {
		super(message);
	}
}
