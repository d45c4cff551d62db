/*
 * Stand-in for the outside usage-analytics SDK (com.revulytics.rui.sdk), which is not rebuilt here: the
 * protocol its configuration names. The stand-in SDK sends nothing.
 */
package com.revulytics.rui.sdk;

public enum RUIProtocol {
	HTTP_PLUS_ENCRYPTION
}
