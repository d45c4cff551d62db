package com.quanora.devicecomm.usb.driver;

/**
 * The USB driver calls that the device session shares with other components through
 * HobowareBridge: open, close and query a device by location ID, and exchange commands with it.
 */
public interface MacUSBDriverXface {

    short open(int loc);

    short close(int loc);

    short isOpen(int loc);

    /**
     * The two command calls differ in their last argument: a short time here, an int len in
     * executeCommand3.
     */
    int executeCommand(int loc, byte[] send, byte[] recv, short time);

    int executeCommand3(int loc, byte[] send, byte[] recv, int len);

    int receiveMessage(int loc, byte[] recv, int time);

    int getLocationID(short index);
}
