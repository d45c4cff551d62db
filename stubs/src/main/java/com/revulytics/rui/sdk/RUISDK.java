/*
 * Stand-in for the outside usage-analytics SDK's interface (com.revulytics.rui.sdk), which is not rebuilt
 * here: configuration, start/stop and the event calls the program makes. The stand-in (core.SDKImpl)
 * sends nothing.
 */
package com.revulytics.rui.sdk;

import java.util.List;

public interface RUISDK {
	void createConfig(String configFolder, String appId, String productId, String serverUrl, RUIProtocol protocol,
			String key, boolean multiSessionEnabled, boolean reachOutOnAutoSync);

	void setProductData(String edition, String language, String version, String build);

	void startSDK();

	void stopSDK(int flushSeconds);

	void trackEvent(String category, String name);

	void trackEventNumeric(String category, String name, double value);

	void trackEventText(String category, String name, String text);

	void trackEventCustom(String category, String name, List list);
}
