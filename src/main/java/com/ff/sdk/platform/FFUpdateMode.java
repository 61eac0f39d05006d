/*
 * Three named update modes, held as enum constants with no other fields or behaviour.
 */
package com.ff.sdk.platform;

public enum FFUpdateMode {
	FFUPDATE,
	GAMEUPDATE,
	NOTUPDATE
}
