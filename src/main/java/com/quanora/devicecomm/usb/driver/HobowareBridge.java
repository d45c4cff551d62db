/*
 * Keeps one shared, lazily created holder for the current USB driver, the active device session's
 * parameters and the application properties, so separate parts of the program reach the same state
 * through getInstance. Its methods only get and set these fields; reset discards the holder so the
 * next getInstance starts with all three null.
 */
package com.quanora.devicecomm.usb.driver;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HobowareBridge {
    
    private static Logger logger = LogManager.getLogger(HobowareBridge.class);
    
    // 1. Singleton インスタンス
    private static HobowareBridge instance;

    // 2. プロパティ（状態を持つフィールド）
    private MacUSBDriverXface usbDriver;
    private UsbSessionParams sessionParams;
    private Properties appProperties;

    // 3. コンストラクタまたは staticイニシャライザ
    private HobowareBridge() {
    }

    // 4. ファクトリメソッド／アクセサ
    /**
     * Retrieve the one and only singleton instance of this bridge class.  
     * 
     * @return The bridge object
     */
    public static HobowareBridge getInstance() {
        // Builds the bridge on the first call, and again on the first call after reset.
        if (instance == null) {
       	 	logger.info("Creating HobowareBridge");
            instance = new HobowareBridge();
        } 
        return instance;
    }

    /**
     * Reset this singleton; the next call to getInstance creates a new one.
     */
    public static void reset() {
        // Callers still holding the old bridge keep its driver, session params and properties.
        instance = null;
    }    
    
    public MacUSBDriverXface getUsbDriver() {
        return usbDriver;
    }

    public void setUsbDriver(MacUSBDriverXface usbDriver) {
    	logger.debug("Setting USB driver");
        this.usbDriver = usbDriver;
    }

    public UsbSessionParams getDeviceSessionParams() {
        return sessionParams;
    }

    public void setDeviceSessionParams(UsbSessionParams params) {
    	this.sessionParams = params;
    	// Null is accepted and clears the session; the log line tells the two cases apart.
    	if (params == null) {
    		logger.info("Cleared params for USB device session");
    	} else {
    		logger.info("Set params for USB device session for " + params.serialNumber);
    	}
    
    }

    public Properties getAppProperties() {
        return appProperties;
    }
    public void setAppProperties(Properties props) {
    	this.appProperties = props;
    }

    // 1. 状態保持用のVO的クラス
    public static class UsbSessionParams {
        public String serialNumber;
        public int deviceHandle;
        /**
         * Stored as one byte, so it holds -128 to 127.
         */
        public byte sessionId;
    }
}
