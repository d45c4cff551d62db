/*
 * Stand-in for the outside JNI Windows registry library's RegistryKey (see Registry): a key by its path;
 * with no Windows registry on this machine, opening a subkey or writing a value throws RegistryException.
 */
package com.ice.jni.registry;

public class RegistryKey {
	private final String path;
	private boolean open = true;

	RegistryKey(String path) {
		this.path = path;
	}

	public RegistryKey openSubKey(String name) throws RegistryException {
		return openSubKey(name, 0);
	}

	/** @param access the access wanted (the native library's access mask) */
	public RegistryKey openSubKey(String name, int access) throws RegistryException {
		throw new RegistryException("no Windows registry on this machine: cannot open " + path + "\\" + name);
	}

	public void setValue(String name, RegStringValue value) throws RegistryException {
		throw new RegistryException("no Windows registry on this machine: cannot write " + path + "\\" + name);
	}

	public void closeKey() throws RegistryException {
		if (!open) {
			throw new RegistryException("key already closed: " + path);
		}
		open = false;
	}
}
