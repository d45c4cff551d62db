package RalreVan.logger.usb;

public class OLoggerUSB$CorruptBlockEventHeaderException extends Exception {
    public OLoggerUSB$CorruptBlockEventHeaderException(OLoggerUSB usb) { }
    public OLoggerUSB$CorruptBlockEventHeaderException(OLoggerUSB usb, String s) {
        super(s);
    }
}
