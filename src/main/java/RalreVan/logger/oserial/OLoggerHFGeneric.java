package RalreVan.logger.oserial;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OnsetSystem;

/**
 * Reads the header of a serial logger data file whose logger type is not known yet: the product
 * tag gives the product ID (getProductIDString) from which the specific logger that parses the
 * file is built.
 */
public class OLoggerHFGeneric extends OLoggerOSER {

    public OLoggerHFGeneric(OnsetSystem system, ODevice device) {
        super(system, device);
        initObject(system, device);
        setStatic(true);
    }

    @Override
    public String getProductIDString() {
        // Short.toString is signed, so an ID of 0x8001 reads "-32767".
        return Short.toString(getProductID());
    }

    /**
     * The program number stored in the file's header.
     */
    @Override
    public int getProgramNumber() {
        return m_iLoggerProgram;
    }

    /**
     * Takes the header from the file's data.
     *
     * @throws OException 2015 when there is no data
     */
    @Override
    public boolean getLoggerInfo(byte[] byLoggerHeader) throws OException {
        // Cleared before the null check, so a throwing call also leaves 0.
        m_iLastStatus = 0;
        if (byLoggerHeader == null) {
            getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(2015));
            throw new OException(2, 2015, OMessageLibrary.getMessage(2015));
        }
        setResponseData(byLoggerHeader);
        // A copy, so later changes to the caller's array do not reach the stored header.
        m_byLoggerHeader = byLoggerHeader.clone();
        extractHeaderData();
        return true;
    }
}
