package RalreVan.security;

import RalreVan.logger.OLogger;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.logger.usb.OLoggerUSB;

/**
 * Signs read out logger data: the signed file names the logger's launcher and the signing user
 * (the account running the program).
 */
public class OSignGenerate extends OSign {

    @Override
    public byte[] writeWrappedData(byte[] data, int length, OLoggerOSER logger) {
        return wrapFor(data, length, logger);
    }

    @Override
    public byte[] writeWrappedData(byte[] data, int length, OLoggerUSB logger) {
        return wrapFor(data, length, logger);
    }

    private byte[] wrapFor(byte[] data, int length, OLogger logger) {
        // The launcher comes from the logger. The signer is the operating-system account running
        // the program, read from the user.name property.
        return wrap(data, length, logger.getLaunchingUserName(), System.getProperty("user.name"));
    }
}
