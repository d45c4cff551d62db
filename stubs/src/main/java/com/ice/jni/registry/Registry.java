/*
 * Stand-in for the outside JNI Windows registry library (com.ice.jni.registry), which no registry serves.
 * It answers as on a machine without a Windows registry: the root keys exist, but no subkey can be opened
 * and no value written (RegistryException).
 */
package com.ice.jni.registry;

public class Registry {
	/**
	 * This stub defines only this root key; the real library also offers the other Windows root
	 * keys, such as HKEY_CURRENT_USER and HKEY_LOCAL_MACHINE.
	 */
	public static final RegistryKey HKEY_CLASSES_ROOT = new RegistryKey("HKEY_CLASSES_ROOT");
}
