package com.ff.sdk.exception;

public class RoleIdException extends DataException {
	public RoleIdException(String message) {
		super(message);
	}
}
