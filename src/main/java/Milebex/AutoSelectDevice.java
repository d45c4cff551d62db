/*
 * Lists the attached devices through the system object, reports the count to the frame, and, when
 * exactly one supported device is present, picks it at once through selectLogger. selectLogger
 * then routes the chosen device by loggerMode: to an EEPROM dialog, to one of two firmware
 * updates, or to setDeviceAndLogger followed by deviceSelectedCallback. initComponents must run
 * first, because it fills devices, deviceCount and unsupportedOnly, which the other methods read.
 * With several supported devices, selectLogger takes the index of the selected toggle button in
 * buttonList, so that list must line up with devices index by index.
 */
package Milebex;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

import lombok.SneakyThrows;

public class AutoSelectDevice
{
  /**
   * Loaded once when the class loads; ResourceBundle.getBundle throws MissingResourceException if
   * the bundle cannot be found.
   */
  protected static ResourceBundle selectDeviceBundle = ResourceBundle.getBundle("Milebex/SelectDevice");
  private MilebexFrame frame = null;
  /**
   * Raw list of JToggleButton objects. selectLogger casts each entry and treats the position of
   * the selected button as the index into devices.
   */
  private ArrayList buttonList = new ArrayList();
  private ButtonGroup deviceButtonGroup = new ButtonGroup();
  private OnsetSystem system = null;
  private ODevice[] devices = null;
  private int deviceCount = 0;
  /**
   * Starts at -1. selectLogger and initComponents compare it against -4, -3, -2, 0, 4 and 6.
   */
  private int loggerMode = -1;
  private int selectedIndex = -1;
  /**
   * Starts true and is cleared by initComponents as soon as one supported device is seen, so
   * noSupportedDevices reports true until then.
   */
  private boolean unsupportedOnly = true;
  /**
   * Holds ALL_DEVICES (0) or NO_SHUTTLES (1), as set through setDisplayMode.
   */
  private int displayMode = 0;
  public static final int ALL_DEVICES = 0;
  public static final int NO_SHUTTLES = 1;
  
  /**
   * Lombok's SneakyThrows lets the checked Exception rethrown in the catch blocks leave this
   * method without a throws clause.
   */
  @SneakyThrows
  public void initComponents(MilebexFrame frame)
  {
    ArrayList tfdvList = new ArrayList();
    ArrayList teeList = new ArrayList();
    
    this.frame = frame;
    this.system = frame.getOnsetSystem();
    this.frame.getPreferences();
    

    this.devices = this.system.listDevices(1);
    int supportedCount = 0;
    try
    {
      // If listDevices returned null, this line throws NullPointerException. The catch below logs
      // "No devices in collection" and rethrows it.
      this.deviceCount = this.devices.length;
      this.system.getMilebexFrame().updateDeviceCount(this.deviceCount);
      // An empty device list is an error only when loggerMode is -3. In any other mode, zero
      // devices carry on with supportedCount left at 0.
      if ((this.deviceCount == 0) && (this.loggerMode == -3)) {
        throw new Exception();
      }
    } catch (Exception e) {
      this.system.writeLoggingMessage("No devices in collection");
      throw e;
    }
    
    for (int i = 0; i < this.deviceCount; i++) {
      if (this.devices[i].isSupported()) {
        this.unsupportedOnly = false;
        supportedCount++;
      }
    }
    // Example: devices [unsupported, supported] give supportedCount 1, so selectLogger picks index
    // 1 and the rest of this method is skipped. Zero or two or more supported devices fall
    // through.
    if (supportedCount == 1) {
      selectLogger();
      return;
    }
    


    ODevice recentDevice;
    if ((recentDevice = this.frame.getODevice()) != null) {
      String recentSerialNumber = recentDevice.getSerialNumber();
      
      for (int dev = 0; dev < this.devices.length; dev++) {
        String serialNumber = this.devices[dev].getSerialNumber();
        

        if (serialNumber.indexOf(recentSerialNumber) != -1) {
          break;
        }
      }
    }
    this.system.writeLoggingMessage("Adding loggers");
    try {
      for (int i = 0; i < this.devices.length; i++)
      {

        boolean isSupported = this.devices[i].isSupported();
        String devString = MessageFormat.format(selectDeviceBundle.getString("0.s.n.1"), new Object[] { this.devices[i].getDescription(), this.devices[i].getSerialNumber() });
        

        if ((!isSupported) && (!this.devices[i].isBadBattery())) {
          MessageFormat.format(selectDeviceBundle.getString("unsupported.device.0"), new Object[] { devString });
        }
        switch (this.displayMode)
        {
        case 1: 
          if (this.devices[i] != null) {
            this.devices[i].isShuttle();
          }
          break;
        case 0: 
          break;
        }
        
      }
      
      if ((this.loggerMode != 6) && (this.loggerMode != -3) && (this.loggerMode != -2)) {
        ODevice[] temp = new ODevice[this.devices.length + tfdvList.size()];
        
        System.arraycopy(this.devices, 0, temp, 0, this.devices.length);
        int arrayIndex;
        for (arrayIndex = 0; arrayIndex < tfdvList.size(); arrayIndex++) {
          tfdvList.get(arrayIndex);
        }
        this.devices = temp;
      }
    } catch (NullPointerException ne) {
      throw ne;
    } catch (Exception e) {
      OSwingUtilities.printStackTrace(e, this.system);
      throw e;
    }
  }
  
  public void setDisplayMode(int mode) {
    this.displayMode = mode;
  }
  
  public int getDisplayMode() {
    return this.displayMode;
  }
  
  public ButtonGroup getDeviceButtonGroup()
  {
    return this.deviceButtonGroup;
  }
  
  public ArrayList getButtonList() {
    return this.buttonList;
  }
  
  public ODevice[] getDevices() {
    return this.devices;
  }
  
  /**
   * Resolves selectedIndex, tells the frame which device was chosen, then acts on loggerMode.
   * Modes 4 and -3, and mode -4 for a UX device on Windows, return early without calling
   * deviceSelectedCallback.
   */
  protected void selectLogger()
  {
    // Recounted here, skipping null entries, because the array may have changed since
    // initComponents.
    int supportedCount = 0;
    for (int i = 0; i < this.devices.length; i++) {
      if ((this.devices[i] != null) && (this.devices[i].isSupported()))
        supportedCount++;
    }
    // With more than one supported device, a button must be selected. If none is, selectedIndex
    // keeps whatever value it held before.
    if (supportedCount > 1) {
      for (int i = 0; i < this.buttonList.size(); i++) {
        JToggleButton buttonObj = (JToggleButton)this.buttonList.get(i);
        if (buttonObj.isSelected()) {
          this.selectedIndex = i;
          break; }
      }
    } else {
      // With one or zero supported devices, the first non-null supported entry wins. With zero
      // supported devices, selectedIndex is left unchanged.
      for (int i = 0; i < this.devices.length; i++) {
        if ((this.devices[i] != null) && (this.devices[i].isSupported())) {
          this.selectedIndex = i;
          break;
        }
      }
    }
    this.system.writeLoggingMessage("m_DevID = " + this.selectedIndex);
    this.frame.updateDeviceCallback(MessageFormat.format(selectDeviceBundle.getString("0.s.n.1"), new Object[] { this.devices[this.selectedIndex].getDescription(), this.devices[this.selectedIndex].getSerialNumber() }));
    boolean devSet = false;
    if (this.loggerMode == 4) {
      this.frame.showEEPROMDialog(this.devices[this.selectedIndex]);
      return;
    }
    // Mode -3 picks the firmware path by the device description: descriptions containing "U-DT-"
    // use updateUSBFirmware, and all others use updateUSBUXFirmware with false.
    if (this.loggerMode == -3) {
      if (this.devices[this.selectedIndex].getDescription().contains("U-DT-")) {
        this.frame.updateUSBFirmware(this.devices[this.selectedIndex]);

      }
      else
      {
        this.frame.updateUSBUXFirmware(this.devices[this.selectedIndex], false, this.loggerMode);
      }
      
      return;
    }
    
    // In mode -4, only a UX device on Windows is handed off. Any other device falls through with
    // devSet still false, so both logger checks below are skipped, but deviceSelectedCallback
    // still runs.
    if (this.loggerMode == -4)
    {
      if ((this.devices[this.selectedIndex].getDescription().contains("UX")) && (OnsetSystem.isWindoze()))
      {
        this.frame.updateUSBUXFirmware(this.devices[this.selectedIndex], true, this.loggerMode);
        return;
      }
      
    }
    else
    {
      devSet = this.frame.setDeviceAndLogger(this.devices[this.selectedIndex]);
    }
    // After a successful bind, a serial logger's connection is closed, and a Phoenix USB logger on
    // Windows in mode 0 has setStatic(false) applied.
    if ((devSet) && ((this.frame.getOLogger() instanceof OLoggerOSER)))
      this.frame.getOLogger().closeLoggerConnection();
    if ((devSet) && ((this.frame.getOLogger() instanceof OLoggerUSBPhoenix)))
      if ((OnsetSystem.isWindoze()) && (this.loggerMode == 0)) {
        this.frame.getOLogger().setStatic(false);
      }
    this.frame.deviceSelectedCallback(this.loggerMode);
  }
  

  /**
   * Stops at the first null entry and returns true. Otherwise it returns true only when more than
   * one entry is supported; for example, [supported, null] gives true. A null array gives false.
   */
  public boolean doMultipleSupportedDevicesExist()
  {
    boolean bMulti = false;
    int supportOn = 0;
    if (this.devices != null) {
      for (int i = 0; i < this.devices.length; i++) {
        if (this.devices[i] == null) {
          bMulti = true;
          break;
        }
        if ((this.devices[i] != null) && (this.devices[i].isSupported())) {
          supportOn++;
        }
      }
    }
    if (supportOn > 1) {
      bMulti = true; }
    return bMulti;
  }
  
  public boolean noSupportedDevices() {
    return this.unsupportedOnly;
  }
}
