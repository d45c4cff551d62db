package RalreVan.logger.usb;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import java.io.DataOutputStream;

/**
 * Reads the header of a USB logger data file whose logger type is not known yet: it finds the
 * product ID (getProductIDString), from which the specific logger that parses the file is built.
 * It knows no channel layout of its own.
 */
public class OLoggerUFGeneric extends OLoggerUSB
{
    public OLoggerUFGeneric(OnsetSystem system, ODevice device)
    {
        super(system, device);
        // Starts with new response data of its own.
        m_objResponseData = new OResponseData();
        setStatic(true);
    }

    /**
     * The generic reader sets up no channels; the logger built from the product ID does.
     */
    @Override
    public int setUpChannels()
    {
        // Adds no channels; the count is that of any channels already present, so 0 when there are
        // none.
        return getChannels().size();
    }

    /**
     * Without a known logger type there is no default sensor layout to write; false.
     */
    @Override
    public boolean constructSensorData(DataOutputStream out)
    {
        // False tells the caller that no sensor section was written.
        return false;
    }

    @Override
    public String[] getExternalSensors()
    {
        // A one-element array with a null entry, standing for no external sensors.
        return new String[1];
    }

    @Override
    public boolean hasButton()
    {
        return false;
    }

    @Override
    public boolean supportsTriggeredStart()
    {
        return false;
    }

    @Override
    public boolean hasLED()
    {
        return false;
    }

    @Override
    public boolean hasStateBattery()
    {
        return false;
    }

    @Override
    public boolean hasCoupler()
    {
        return false;
    }
}
