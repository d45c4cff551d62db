package RalreVan;

import Milebex.view.Brand;

import RalreVan.connect.OConnect;
import RalreVan.connect.OConnectLinuxUSB;
import RalreVan.connect.OConnectMacOSER;
import RalreVan.connect.OConnectMacUSB;
import RalreVan.connect.OConnectOSER;
import RalreVan.connect.OConnectPCOSER;
import RalreVan.connect.OConnectPCUSB;

import java.lang.reflect.Method;

public class ODevice {
    /**
     * Constructor
     */
    public ODevice() {
        this.setDeviceHandle(0);
        this.initialize();
    }

    public ODevice(int handle) {
        this.setDeviceHandle(handle);
        this.initialize();
    }

    public ODevice(String modelNumber, int commType) {
        this.setModelNumber(modelNumber);
        this.setCommClass(commType);
        this.setDeviceHandle(-1);
        this.initialize();
    }

    /**
     * Initializes library data on the device object.
     */
    private void initialize() {
        this.setOpen(false);
        this.supported = true;
        this.setBadBattery(false);
        this.blinkable = true;
        // Runs after the constructors set the model number, so only the (modelNumber, commType)
        // form can mark a shuttle here; the other constructors leave the model empty, getPID
        // returns -1 and the flag starts false.
        this.setCheckShuttle(this.getPID());
    }

    /**
     * getDescription Returns the device description.
     *
     * @return The device description.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the modelNumber.
     */
    public String getModelNumber() {
        return this.modelNumber;
    }

    /**
     * Returns the productID in decimal for later use.
     */
    public int getPID() {
        int idPid = -1;

        try {
            if (this.getModelNumber() != null) {
                // The model number is parsed as decimal, so "512" gives 512 (0x200) while a
                // hex-looking string such as "1A0" throws and yields -1; an empty model number
                // also throws, so a default-constructed device reports -1.
                idPid = Integer.parseInt(this.getModelNumber());
            }
        } catch (NumberFormatException ex) {
            System.out.println(ex.getMessage());
            idPid = -1;
        }

        return idPid;
    }

    /**
     * Returns the productID in hex string for later use.
     */
    public String getPIDHexString() {
        String PIDHex = "";

        try {
            // Unlike getPID there is no null check; a null model number makes parseInt throw
            // NumberFormatException, which is caught and the null returned as is.
            int idPid = Integer.parseInt(this.getModelNumber());
            PIDHex = Integer.toHexString(idPid);
        } catch (NumberFormatException ex) {
            System.out.println(ex.getMessage());
            // For a non-numeric model number the raw string is returned unchanged, so callers may
            // get text that is not hexadecimal.
            PIDHex = this.getModelNumber();
        }
        return PIDHex;
    }

    /**
     * Returns the realPID in hex string for later use.
     */
    public String getRealPIDHexString() {
        String PIDHex = "";

        // getRealPID does no parsing, so this catch is never reached; the result is always the hex
        // of realPID, e.g. 4097 gives "1001".
        try {
            int idPid = this.getRealPID();
            PIDHex = Integer.toHexString(idPid);
        } catch (NumberFormatException ex) {
            System.out.println(ex.getMessage());
            PIDHex = this.getModelNumber();
        }
        return PIDHex;
    }

    /**
     * Returns the serialNumber.
     */
    public String getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Returns the vendorNumber.
     */
    public String getVendorNumber() {
        return this.vendorNumber;
    }

    /**
     * Returns the vendorName.
     */
    public String getVendorName() {
        return this.vendorName;
    }

    /**
     * Returns the commPort.
     */
    public String getCommPort() {
        return this.commPort;

    }

    /**
     * Sets the commPort.
     */
    public void setCommPort(String CommPort) {
        this.commPort = CommPort;
    }

    /**
     * blinkLogger sends the blink command to the logger, over the serial port for serial devices
     * (closing the port afterwards) or over USB otherwise.
     *
     * @return false if the blink command could not be sent (or, over USB, was not acknowledged),
     * true otherwise.
     */
    public boolean blinkLogger(OnsetSystem library) {
        OConnect oconnect = null;
        boolean success = false;
        byte[] response = new byte[64];
        byte[] sendBuf1 = new byte[8];

        // Serial blinking supports only platforms 1 and 3; on any other platform no connection is
        // made and false is returned.
        if (this.getCommClass() == ODevice.COMM_SERIAL) {
            OResponseData oResponseData = new OResponseData(100);
            switch (OnsetSystem.getPlatform()) {
                case 1:
                    oconnect = new OConnectMacOSER(oResponseData, library, this.getCommPort());
                    break;
                case 3:
                    oconnect = new OConnectPCOSER(oResponseData, library, this.getCommPort());
                    break;
            }

            if (oconnect != null) {
                //blink the light
                byte[] cmd = new byte[2];

                cmd[0] = (byte) 0x54;
                cmd[1] = (byte) 0xFF;
                // The cast holds because both serial classes created above are used as
                // OConnectOSER.
                if (((OConnectOSER) oconnect).transmitCommand(cmd, 10, 10, 10) == false) {
                    library.writeLoggingMessage("Error Sending Blink Command");

                    success = false;
                } else {
                    success = true;
                }
                // The serial port is closed whether or not the command succeeded; the USB
                // connection below is not closed here.
                oconnect.close();
            }
        } else {
            // Unknown platforms fall back to the Mac USB connection rather than failing.
            switch (OnsetSystem.getPlatform()) {
                case 1:
                    oconnect = new OConnectMacUSB(library, this);
                    break;
                case 2:
                    oconnect = new OConnectLinuxUSB(library, this);
                    break;
                case 3:
                    oconnect = new OConnectPCUSB(library, this);
                    break;
                default:
                    oconnect = new OConnectMacUSB(library, this);
                    break;
            }

            sendBuf1[0] = (byte) 0x01;
            sendBuf1[1] = (byte) 0x02;
            // Success over USB requires a non-empty reply whose first byte echoes the 0x01 command
            // byte; the return of transmitCommand itself is ignored.
            oconnect.transmitCommand(sendBuf1, response, (short) 200, 2);
            if (oconnect.getDataSize() > 0) {
                if (response[0] == 0x01) {
                    success = true;
                }
            }
        }

        return success;
    }

    /**
     * Sets the description.
     */
    public void setDescription(String Description) {
        // Trimmed so stored descriptions carry no surrounding whitespace; null is kept as null.
        if (Description != null) {
            this.description = Description.trim();
        } else {
            this.description = Description;
        }
    }

    /**
     * Sets the productID.
     */
    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    /**
     * Sets the serialNumber.
     */
    public void setSerialNumber(String SerialNumber) {
        // Throws NullPointerException on null, unlike setDescription which accepts null.
        this.serialNumber = SerialNumber.trim();
    }


    /**
     * Sets the vendorName.
     */
    public void setVendorName(String VendorName) {
        this.vendorName = VendorName;
    }

    /**
     * Sets the vendorNumber.
     */
    public void setVendorNumber(String VendorNumber) {
        this.vendorNumber = VendorNumber;
    }

    /**
     * isOpen() A flag indicating whether or not the device has been opened.
     *
     * @return true for device opened, false for not open.
     */
    public boolean isOpen() {
        return this.open;
    }

    /**
     * Sets a flag indicating whether or not the device has been opened.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Returns a handle used to access the device.
     *
     * @return The handle to the device.
     */
    public int getDeviceHandle() {
        return this.deviceHandle;
    }

    /**
     * Sets the deviceHandle
     */
    public void setDeviceHandle(int deviceHandle) {
        this.deviceHandle = deviceHandle;
    }

    /**
     * isSupported
     */
    public boolean isSupported() {
        return this.supported;
    }

    /**
     * Sets a flag indicating the device is supported.
     */
    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    /**
     * Returns the communication class.
     *
     * @return The communication class to the device.
     */
    public int getCommClass() {
        return this.commClass;
    }

    /**
     * Sets the communications class.
     */
    public void setCommClass(int commClass) {
        this.commClass = commClass;
    }

    /**
     * Returns the flag indicating the batteries are dead or low.
     */
    public boolean isBadBattery() {
        return this.badBattery;
    }

    /** Sets the flag indicating the batteries are dead or low.
     *  @param badbat Flag indicating the batteries are dead or low
     */
    public void setBadBattery(boolean badbat) {
        this.badBattery = badbat;
    }

    /**
     * Returns the version number.
     */
    public int getVersionNumber() {
        return this.versionNumber;
    }

    /**
     * Sets the version number; for UX100 and MX devices the value is split into the device
     * and USB PIC versions.
     */
    public void setVersionNumber(int versionNumber) {
        // Depends on the model number already being set, since the family is derived from it; set
        // the model before the version or the split is skipped.
        if (this.isUX100Device() || this.isMXDevice()) {
            //low byte = device pic version
            this.versionNumber = versionNumber & 0x000000ff;
            //second byte = usb pic version
            int usbPicVersion = (versionNumber >> 8) & 0x000000ff;
            this.setUSBPicVersionNumber(usbPicVersion);
        } else {
            this.versionNumber = versionNumber;
            // Outside these families the whole value is the device version and any earlier USB PIC
            // version is reset to 0.
            this.setUSBPicVersionNumber(0);
        }
    }

    public void setVersionNumber(int usbPicVersionNumber, int versionNumber) {
        this.versionNumber = versionNumber;
        this.setUSBPicVersionNumber(usbPicVersionNumber);
    }

    /**
     * Returns the device's communication speed.
     */
    public int getCommSpeed() {
        return this.commSpeed;
    }

    /**
     * Sets the device's communication speed.
     */
    public void setCommSpeed(int CommSpeed) {
        this.commSpeed = CommSpeed;
    }

    /**
     * The DeviceCommClose function closes the driver for this device if it is open.
     *
     * @param _library This is the onsetSystem instance.
     */
    public void deviceCommClose(OnsetSystem _library) {
        try {
            // Only a device marked open is closed, so repeated calls are harmless; errors from the
            // driver are swallowed and the open flag then stays true.
            if (this.isOpen()) {
                _library.getDriverInterface().close(this.getDeviceHandle());
                this.setOpen(false);
            }
        } catch (Exception ex) {
            System.out.println("Exception thrown from device close");
        }
    }

    /**
     * Indicates whether the device is equipped with the blinkLogger function.
     */
    public boolean isBlinkable() {
        return this.blinkable;
    }

    /**
     * Indicates whether the device is equipped with the blinkLogger function. This is called to
     * set that ability accordingly
     */
    public void setBlinkable() {
        boolean bl = true;

        // Null or empty model numbers fall through to the default of blinkable.
        if ((this.getModelNumber() != null) &&
                (this.getModelNumber().equals("") == false)) {
            //serial devices are always treated as blinkable
            if (this.getCommClass() == ODevice.COMM_SERIAL) {
                this.blinkable = true;
            } else {
                try {
                    Class oLoggerClass;
                    // The class is looked up by name from the model number, e.g. model "4097"
                    // loads OLoggerUF4097, whose static isBlinkable method decides the flag.
                    String className = "OLoggerUF" + this.getModelNumber();
                    oLoggerClass = OnsetClassLoader.createClass(className);

                    if (oLoggerClass != null) {
                        Method m = oLoggerClass.getMethod("isBlinkable", (Class[]) null);
                        this.blinkable = ((Boolean) m.invoke((Object) null, (Object[]) null)).
                                booleanValue();
                    } else {
                        throw new OException(3, 3004, OMessageLibrary.getMessage(3004));
                    }

                } catch (Exception ex) {
                    this.blinkable = bl;
                }
            }
        } else {
            this.blinkable = bl;
        }
    }

    public boolean isShuttle() {
        return this.shuttle;
    }

    public void setIsShuttle(boolean value) {
        this.shuttle = value;
    }

    public void setCheckShuttle(int PID) {
        switch (PID) {
            case 0x200:
            case 0x201:
            case 0x204:
            case 0xA00:
            case 0xA01:
            case 0xA04:
                this.setIsShuttle(true);
                break;
            default:
                this.setIsShuttle(false);
                break;
        }
    }

    public boolean isUX100Device() {
        return isDeviceInFamily(ONSET_UX100);
    }

    /**
     * @return True if the current device is either a UX100 or UX120.
     */
    public boolean isUX100_120Device() {
        return isDeviceInFamily(ONSET_UX100_UX120);
    }

    public boolean isMXDevice() {
        return isDeviceInFamily(ONSET_MX);
    }

    public boolean isUX120() {
        return isDeviceInFamily(ONSET_UX120);
    }

    public boolean isPendantDevice() {
        return isDeviceInFamily(ONSET_PENDANT);
    }

    public int getRealPID() {
        return realPID;
    }

    public void setRealPID(int realPid) {
        this.realPID = realPid;
    }

    public Boolean isPhoenixDevice() {
        boolean rc = false;

        // Bit 0x1000 of the real PID, or bit 0x2000 through isImpDevice, marks the device; e.g.
        // 0x2201 counts as both.
        if (((this.getRealPID() & 0x1000) > 0) || (this.isImpDevice())) {
            rc = true;
        }

        return rc;
    }

    public Boolean isImpDevice() {
        boolean rc = false;

        if ((this.getRealPID() & 0x2000) > 0) {
            rc = true;
        }

        return rc;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public void setIPAddress(String address) {
        this.ipAddress = address;
    }

    public int getTCPPort() {
        return tcpPort;
    }

    public void setTCPPort(int port) {
        this.tcpPort = port;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ODevice (");
        sb.append("model: " + this.modelNumber);
        sb.append("; realPID: " + this.realPID);
        sb.append("; S/N: " + this.serialNumber);
        sb.append("; desc.: " + this.description);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Returns true if the device, identified by its PID, uses a coupler.
     */
    public boolean hasCoupler() {
    	// Like the families, these cases compare against the decimal-parsed model number, so model
    	// "262" matches 0x0106.
    	switch (this.getPID()) {
			case 0x0106:
			case 0x010A:
			case 0x010B:
			case 0x010D:
			case 0x010E:
			case 0x010F:
			case 0x011D:
			case 0x011E:
			case 0x011F:
			case 0x0121:
			case 0x0123:
			case 0x0125:
			case 0x0126:
			case 0x0127:
			case 0x0128:
			case 0x012A:
			case 0x012B:
			case 0x012C:
			case 0x0151:
			case 0x0153:
			case 0x0154:
			case 0x0160:
			case 0x0161:

        		return true;
			default:
				return false;
		}
    }

    /*
    Returns the USB PIC version number of this device.
    */
    public int getUSBPicVersionNumber() {
        return usbPicVersionNumber;
    }

    public void setUSBPicVersionNumber(int usbPicVersionNumber) {
        this.usbPicVersionNumber = usbPicVersionNumber;
    }

    //Logger family identifiers used by isDeviceInFamily
    public static final byte ONSET_UNKNOWN = 0x00;
    public static final byte ONSET_UX90 = 0x01;
    public static final byte ONSET_UX100 = 0x02;
    public static final byte ONSET_UX120 = 0x03;
    public static final byte ONSET_SHUTTLE = 0x04;
    public static final byte ONSET_PENDANT = 0x05;
    public static final byte ONSET_UX100_UX120 = 0x06;
    public static final byte ONSET_MX = 0x07;
    public static final byte ONSET_CX = 0x08;

    /**
     * Utility function to identify the family of logger it is using the PID. The users will use this
     * method to verify the family of the logger device
     *
     * @param familyId One of the ONSET_ family constants
     */
    public boolean isDeviceInFamily(byte familyId) {
        int deviceFamilyId = 0x00;
        // Every family test parses the model number again through getPID; a PID in no case leaves
        // the family as ONSET_UNKNOWN (0), so asking for ONSET_UNKNOWN returns true for any
        // unlisted or unparsable model.
        switch (this.getPID()) {
            /*Pendant device family*/
            case 0x106:
            case 0x121:
            case 0x123:
            case 0x151:
            case 0x153:
            case 0x154:
            case 0x906:
            case 0x921:
            case 0x923:
            case 0x951:
            case 0x953:
            case 0x954:
                deviceFamilyId = ONSET_PENDANT;
                break;
            //Shuttle Device
            case 0x200:
            case 0x201:
            case 0x204:
            case 0xA00:
            case 0xA01:
            case 0xA04:
                // Asking about any family has the side effect of setting the shuttle flag for
                // these PIDs, but it never clears it for other PIDs.
                this.setIsShuttle(true);
                deviceFamilyId = ONSET_SHUTTLE;
                break;
            //UX120 device row
            case 0x1001:
            case 0x1002:
                deviceFamilyId = ONSET_UX120;
                break;
            //UX90 device row
            case 0x1003:
            case 0x1023:
            case 0x1107:
            case 0x1108:
            case 0x1109:
            case 0x1127:
            case 0x1128:
            case 0x1129:
                deviceFamilyId = ONSET_UX90;
                break;
            //UX100/UX120 device row
            case 0x1004:
            case 0x1005:
                deviceFamilyId = ONSET_UX100_UX120;
                break;
            /*MX device row*/
            case 0x1104:
            case 0x1105:
            case 0x2201:
            case 0x2202:
            case 0x2203:
            case 0x2204:
            case 0x2205:
            case 0x223A:
            case 0x223B:
            case 0x223C:
            case 0x223D:
            case 0x2301:
            case 0x2302:
            case 0x2303:
            case 0x2304:
            case 0x2305:
            case 0x2306:
            case 0x2307:
            case 0x2402:
            case 0x2403:
            case 0x2406:
            case 0x2500:
            case 0x2504:
                deviceFamilyId = ONSET_MX;
                break;
            //UX100 device row
            case 0x1110:
            case 0x1111:
            case 0x1112:
            case 0x1113:
            case 0x1114:
            case 0x1115:
            case 0x1130:
            case 0x1131:
            case 0x1132:
            case 0x1133:
            case 0x1134:
            case 0x1135:
            case 0x1140:
                deviceFamilyId = ONSET_UX100;
                break;
            /*CX device family*/
            case 0x2411:
            case 0x2413:
            case 0x2501:
            case 0x2502:
            case 0x2503:
                deviceFamilyId = ONSET_CX;
                break;
        }
        if (deviceFamilyId == familyId) {
            return true;
        }
        return false;
    }

    private String serialNumber = "";
    private String description = "";
    /**
     * Defaults that every constructor keeps unless a setter changes them.
     */
    private String vendorNumber = "3867";
    private String vendorName = Brand.COMPANY_NAME;
    private String modelNumber = "";
    private String commPort = "";
    private int realPID;
    private boolean open;
    private int deviceHandle;
    private boolean supported;
    private int commClass;
    private int commSpeed;
    private boolean badBattery;
    private int versionNumber;
    private int usbPicVersionNumber;
    private boolean blinkable;
    private boolean shuttle;
    private String ipAddress;
    private int tcpPort;

    /**
     * Values for commClass; only COMM_SERIAL changes behaviour in this class, any other value is
     * treated as USB by blinkLogger.
     */
    public static final int COMM_SERIAL = 0;
    public static final int COMM_IR = 1;
    public static final int COMM_USB = 2;
    public static final int COMM_RF = 4;
    public static final int COMM_TCP = 5;

	/**
	 * Values for commSpeed, kept separate from the commClass constants although some numbers
	 * overlap.
	 */
	public static final int COMM_USB_LOW = 1;
	public static final int COMM_USB_FULL = 2;
	public static final int COMM_USB_HIGH = 3;

    public static final String GENERIC_MODEL_NUMBER = "999";
}
