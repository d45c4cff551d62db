/*
 * Stand-in for the outside usage-analytics SDK's implementation, which is not rebuilt here. It sends
 * nothing and keeps nothing: configuration, start and stop have no server to reach, and every event is
 * dropped.
 */
package com.revulytics.rui.sdk.core;

import java.util.List;

import com.revulytics.rui.sdk.RUIProtocol;
import com.revulytics.rui.sdk.RUISDK;

public class SDKImpl implements RUISDK {
	/** @param registerDefaultReachOutHandler ignored: the stand-in shows no messages */
	public SDKImpl(boolean registerDefaultReachOutHandler) {
	}

	public void createConfig(String configFolder, String appId, String productId, String serverUrl,
			RUIProtocol protocol, String key, boolean multiSessionEnabled, boolean reachOutOnAutoSync) {
		// no server is contacted
	}

	public void setProductData(String edition, String language, String version, String build) {
		// product data would travel with the events, which are not sent
	}

	public void startSDK() {
		// no session is opened
	}

	public void stopSDK(int flushSeconds) {
		// nothing is pending to flush
	}

	public void trackEvent(String category, String name) {
		// events are dropped: nothing is sent
	}

	public void trackEventNumeric(String category, String name, double value) {
		// events are dropped: nothing is sent
	}

	public void trackEventText(String category, String name, String text) {
		// events are dropped: nothing is sent
	}

	public void trackEventCustom(String category, String name, List list) {
		// events are dropped: nothing is sent
	}
}
