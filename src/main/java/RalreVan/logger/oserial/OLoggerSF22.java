package RalreVan.logger.oserial;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.connect.OConnectMacOSER;
import RalreVan.connect.OConnectOSERTCP;
import RalreVan.connect.OConnectPCOSER;

/**
 * The H22 logger with flexible smart sensor modules: it configures its modules, sensors and
 * excitation as OLoggerUF769 does, and is reached over a serial port or TCP.
 */
public class OLoggerSF22 extends OLoggerUF769 {

    @Override
    public void initObject(OnsetSystem system, ODevice device) {
        super.initObject(system, device);
        // Comm class 0 gets a serial connection on the device's port, and 5 gets a TCP connection.
        // Any other class keeps whatever connection super.initObject left.
        if (device.getCommClass() == 0) {
            // Platform 3 gets the PC serial connection, and 1 and every other value get the Mac
            // one.
            switch (OnsetSystem.getPlatform()) {
                case 1:
                    setOConnect(new OConnectMacOSER(m_objResponseData, system, device.getCommPort()));
                    break;
                case 3:
                    setOConnect(new OConnectPCOSER(m_objResponseData, system, device.getCommPort()));
                    break;
                default:
                    setOConnect(new OConnectMacOSER(m_objResponseData, system, device.getCommPort()));
                    break;
            }
        } else if (device.getCommClass() == 5) {
            setOConnect(new OConnectOSERTCP(m_objResponseData, system, device.getIPAddress(), device.getTCPPort()));
        }
    }

    /** The relays belong to the U30's relay manager, which only its HT connection reaches. */
    @Override
    public boolean hasRelays() {
        return false;
    }

    @Override
    public String getProductIDString() {
        return "H22-001";
    }

    @Override
    public String getModel() {
        return "H22-001";
    }
}
