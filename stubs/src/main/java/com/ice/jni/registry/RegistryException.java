/*
 * Stand-in for the outside JNI Windows registry library's RegistryException (see Registry).
 */
package com.ice.jni.registry;

public class RegistryException extends Exception {
	public RegistryException(String message) {
		super(message);
	}
}
