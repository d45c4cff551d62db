package RalreVan.connect;

import java.util.logging.Level;

/**
 * Base class for connections that speak the HOBOtalk protocol over a named port; subclasses
 * supply the port I/O.
 */
public abstract class OConnectHOBOtalk extends OConnect {

    // Comm port name
    protected String m_strCommPortName;
    /**
     * Default port speed; the no-argument open() always uses whatever is set here.
     */
    protected int m_iCurrentBaudRate = 38400;

    public OConnectHOBOtalk(String strCommPortName) {
        m_strCommPortName = strCommPortName;
    }

    public abstract boolean open(String strCommPortName, int baudRate);

    /**
     * Opens the port with the stored name and speed.
     */
    @Override
    public boolean open() {
        // Subclasses supply the two-argument open that does the work.
        return open(m_strCommPortName, m_iCurrentBaudRate);
    }

    /**
     * Not implemented for HOBOtalk connections.
     */
    @Override
    public boolean transmitCommand(byte[] command, byte[] response, short timeout, int retries) {
        // Always false; HOBOtalk callers must use one of the other transmitCommand forms.
        getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectHOBOtalk: This variant of transmitCommand() not implemented");
        return false;
    }

    public String getCommPortName() {
        return m_strCommPortName;
    }

    public int getSpeed() {
        return m_iCurrentBaudRate;
    }
}
