package com.zalrilin.qile;

/**
 * An error the native game reports to Java.
 */
public class CocosException extends Exception {
	public CocosException(String message) {
		super(message);
	}
}
