package RalreVan.connect;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLoggerUtilities;

import java.util.logging.Level;

/**
 * USB connection that sends commands through the driver's executeCommand5 call.
 */
public class OConnectPCPhx extends OConnectPCUSB {

  private byte[] commandBuffer = new byte[40];
  private byte[] responseBuffer = new byte[520];

  public OConnectPCPhx(final OnsetSystem onsetSystem, final ODevice device) {
    super(onsetSystem, device);
    setOnsetSystem(onsetSystem);
    setODevice(device);
  }

  public OConnectPCPhx(final OnsetSystem onsetSystem, final ODevice device, final int commandBufferSize, final int responseBufferSize) {
    super(onsetSystem, device);
    setOnsetSystem(onsetSystem);
    setODevice(device);
    setCommandBufferSize(commandBufferSize);
    setResponseBufferSize(responseBufferSize);
  }

  @Override
  public boolean transmitCommand(final byte[] writeBuffer, final byte[] readBuffer, final short delay, final int retriesLeft) {

    // UX100 devices get a 50 ms device-specific delay; other devices get 0.
    final short DEVICE_SPECIFIC_DELAY = getODevice().isUX100Device() ? (short) 50 : 0;

    return transmitCommand(writeBuffer, readBuffer, delay, DEVICE_SPECIFIC_DELAY, retriesLeft);

  }

  public boolean transmitCommand(final byte[] writeBuffer, final byte[] readBuffer, final short delay, final short sleepMs, final int retriesLeft)
  {
    final String METHOD_HEAD = "OConnectPCPhx.executeCommand5: ";
    boolean isConnected;
    short timeout;
    int connAttempt;
    int iResult;

    // setup status info; the delay parameter replaces the default USB read timeout
    timeout = getUSBReadTimeout();
    // The delay argument applies only while the read timeout is still at the device default of 500
    // for UX100 devices or 300 otherwise; a timeout that was set on purpose is kept.
    if(timeout == (getODevice().isUX100Device() ? (short) 500 : (short) 300)) {
      timeout = delay;
    }
    getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "timeout (delay) value = " + timeout);
    setStatusSeverity(0);
    setReadDataLength(0);
    setLastStatus(0);

    // before we begin, if the device is not connected, open it
    isConnected = getOnsetSystem().isPlatformWindows() ? isOpen() : getODevice().isOpen();

    if (!isConnected) {
      if (!open()) {
        return false;
      }
    } else {
      getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "device is already open ");
    }

    // copy the command over into the buffer to execute the command (+1 is to leave room for the reserved byte)
    System.arraycopy(writeBuffer, 0, commandBuffer, 1, writeBuffer.length);

    // Log the command header bytes.
    if (getOnsetSystem().isUSBLoggingEnabled() || getOnsetSystem().getLogMessageLevel().intValue() < Level.CONFIG.intValue()) {
      writeUSBLoggingMessage(writeBuffer, new byte[] { writeBuffer[0], writeBuffer[1], }, true);
    }

    // try the command the number of times passed in as a parameter
    for (connAttempt = 0; connAttempt < retriesLeft; connAttempt++) {
      int address;

      // must clear all previously returned bytes in case fewer come back now
      nullOutBuffer(responseBuffer, responseBuffer.length);

      // give the device its specific delay before the command goes out
      try { Thread.sleep(sleepMs); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }

      // execute the command
      iResult = getOnsetSystem().getDriverInterface().executeCommand5(getODevice().getDeviceHandle(), commandBuffer, responseBuffer, timeout);
      getOnsetSystem().writeLoggingMessage(
        METHOD_HEAD + "returned - command=" + writeBuffer[0] + "-" + writeBuffer[1] + ", iResult=" + iResult);

      // A positive result is the byte count; readBuffer must hold that many bytes.
      if (iResult > 0) {
        // something came back, so all must be well
        // copy the response into the caller's buffer
        System.arraycopy(responseBuffer, 0, readBuffer, 0, iResult);
        setReadDataLength(iResult);

        setStatusSeverity(0);

        return true;
      } else if (iResult < 0) {
        getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "returned no data: iResult = " + iResult);
        
        // Negative driver codes are mapped to the last status; severity 3 marks a lost or absent
        // logger.
        switch (iResult) {
          case -2:
            getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "Setting Last Status to COULD_NOT_OPEN_LOGGER");
            setLastStatus(2011);
            break;
          case -121:
          case -1167:
            getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "Setting Last Status to COULD_NOT_OPEN_LOGGER, severity NoLogger");
            setLastStatus(2011);
            setStatusSeverity(3);
            break;
          case -1:
            getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "Setting Last Status to OUT_OF_MEMORY");
            setLastStatus(3009);
            break;
          case -31:
            getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "Setting Last Status to COULD_NOT_COMMUNICATE_WITH_LOGGER");
            setLastStatus(2014);
            setStatusSeverity(3);
            break;
          default:
            getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "Setting Last Status to iResult");
            setLastStatus(iResult);
        }

        // A negative result ends the command at once without a retry; only a zero result is
        // retried.
        return false;

      } else {
        // nothing returned, so retry unless we're at the last attempt (see loop exit below)
        getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "executeCommand returned zero bytes, iResult=0");
        getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "retrying - try # " + (connAttempt + 1));

        // add 25 percent more time for next try
        timeout = (short) (timeout + (timeout * (.25)));

        // debugging message prior to retry
        if ((writeBuffer[0] == (byte) 0x03) || (writeBuffer[0] == (byte) 0x04) || (writeBuffer[0] == (byte) 0x05)) {
          // read, write, or erase command so address is within the buffer
          address = OLoggerUtilities.convertToInteger(writeBuffer, 2, 2);
        } else {
          address = 0;
        }

        getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "Retrying cmd=" + writeBuffer[0] + "-" + writeBuffer[1] + ", try #=" + (connAttempt + 1) + ", addr=" + address);
      }
    } // end of retry loop

    getOnsetSystem().writeLoggingMessage(METHOD_HEAD + "Retries exhausted, status = " + getLastStatus());
    return false;
  }

}
