/*
 * Stand-in for the outside JNI Windows registry library's RegStringValue (see Registry): a named string
 * value of a registry key.
 */
package com.ice.jni.registry;

public class RegStringValue {
	private final RegistryKey key;
	private final String name;
	private final String data;

	public RegStringValue(RegistryKey key, String name, String data) {
		this.key = key;
		this.name = name;
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
