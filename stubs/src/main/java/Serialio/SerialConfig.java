package Serialio;

/**
 * Stand-in for the Serialio serial-port library (not served by any registry): the settings a
 * SerialPortLocal opens its port with.
 */
public class SerialConfig {

    private final String portName;
    private int dataBits = 3;
    private int stopBits;
    private int parity;
    private int bitRate = 9;
    private int rxLen = 512;

    public SerialConfig(String portName) {
        this.portName = portName;
    }

    public String getPortName() {
        return portName;
    }

    /** Library code: 0..3 for 5..8 data bits. */
    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    /** Library code: 0 for one stop bit, 1 for two. */
    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    /** Library code: 0 none, 1 odd, 2 even. */
    public void setParity(int parity) {
        this.parity = parity;
    }

    /** Either a library rate code (9 = 38400, 10 = 57600, 11 = 115200) or a rate in bits/s. */
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setRxLen(int rxLen) {
        this.rxLen = rxLen;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }

    public int getParity() {
        return parity;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getRxLen() {
        return rxLen;
    }
}
