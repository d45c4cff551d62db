package RalreVan.logger;

import RalreVan.ODataSet;

import java.util.Calendar;

/**
 * Plain holder for metadata captured from a logger and data set.
 */
public class OLogger$OLoggerParameters
{

  public OLogger$OLoggerParameters()
  {
  }

  /**
   * Copy constructor. It shares the Calendar and data set references with the source and does not
   * clone them.
   */
  public OLogger$OLoggerParameters(OLogger$OLoggerParameters params)
  {
    this.setDataSet(params.getDataSet());
    this.setLogger(params.getLogger());
    this.setProductID(params.getProductID());
    this.setSerialNumber(params.getSerialNumber());
    this.setFirmwareVersionNumber(params.getFirmwareVersionNumber());
    this.setFirmwareVersionString(params.getFirmwareVersionString());
    this.setVendorName(params.getVendorName());
    this.setMemorySize(params.getMemorySize());
    this.setCalibrationDate(params.getCalibrationDate());
    this.setCreationDate(params.getCreationDate());
    this.setLaunchDescription(params.getLaunchDescription());
    this.setDeploymentNumber(params.getDeploymentNumber());
    this.setLaunchTime(params.getLaunchTime());
    this.setFirstSampleTime(params.getFirstSampleTime());
    this.setTZOffset(params.getTZOffset());
    this.setRawTZOffset(params.getRawTZOffset());
    this.setLoggingDelay(params.getLoggingDelay());
    this.setBatteryAtLaunch(params.getBatteryAtLaunch());
  }

  /**
   * Clones the calendars so that later changes on the logger do not alter this snapshot. Creation
   * date, last launch time and the data set's first sample time must not be null.
   */
  public OLogger$OLoggerParameters(ODataSet dataSet, OLogger logger)
  {
    this.setDataSet(dataSet);
    this.setLogger(logger);
    this.setProductID(this.getLogger().getProductID());
    this.setSerialNumber(this.getLogger().getSerialNumber());
    this.setFirmwareVersionNumber(this.getLogger().getFirmwareVersionNumber());
    this.setFirmwareVersionString(this.getLogger().getFirmwareVersionString());
    this.setVendorName(this.getLogger().getVendorName());
    this.setMemorySize(this.getLogger().getMemorySize());
    this.setCreationDate((Calendar)this.getLogger().getCreationDate().clone());
    // The calibration date is copied only when the logger has an EEPROM that reports one.
    // Otherwise it stays null.
    if ((this.getLogger().hasEEPROM()) &&
        (this.getLogger().getEEPROM().getCalibrationDate() != null))
    {
      this.setCalibrationDate((Calendar)this.getLogger().getEEPROM()
                              .getCalibrationDate()
                              .clone());
    }
    this.setLaunchDescription(this.getLogger().getLaunchParameters().
                              getLaunchDescription());
    this.setDeploymentNumber(this.getLogger().getLaunchParameters().
                             getDeploymentCount());
    this.setLaunchTime((Calendar)this.getLogger().getLaunchParameters().
                       getLastLaunchTime()
                       .clone());
    this.setFirstSampleTime((Calendar)this.getDataSet().getFirstSampleTime().
                            clone());
    this.setTZOffset(this.getLogger().getTZOffset());
    this.setRawTZOffset(this.getLogger().getRawTZOffset());
    this.setLoggingDelay(this.getLogger().getLaunchParameters().getDelay());
    this.setBatteryAtLaunch(this.getLogger().getLaunchParameters().getStartBattery());
  }

  public ODataSet getDataSet()
  {
    return dataSet;
  }

  public void setDataSet(ODataSet dataSet)
  {
    this.dataSet = dataSet;
  }

  public OLogger getLogger()
  {
    return logger;
  }

  public void setLogger(OLogger logger)
  {
    this.logger = logger;
  }

  public int getProductID()
  {
    return productId;
  }

  public void setProductID(int productId)
  {
    this.productId = productId;
  }

  public String getSerialNumber()
  {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber)
  {
    this.serialNumber = serialNumber;
  }

  public short getFirmwareVersionNumber()
  {
    return firmwareVersionNumber;
  }

  public void setFirmwareVersionNumber(short firmwareVersionNumber)
  {
    this.firmwareVersionNumber = firmwareVersionNumber;
  }

  public String getFirmwareVersionString()
  {
    return firmwareVersionString;
  }
  public void setFirmwareVersionString(String firmwareVersionString)
  {
    this.firmwareVersionString = firmwareVersionString;
  }
  public String getVendorName()
  {
    return vendorName;
  }

  public void setVendorName(String vendorName)
  {
    this.vendorName = vendorName;
  }

  public int getMemorySize()
  {
    return memorySize;
  }

  public void setMemorySize(int memorySize)
  {
    this.memorySize = memorySize;
  }

  public Calendar getCreationDate()
  {
    return creationDate;
  }

  public void setCreationDate(Calendar creationDate)
  {
    this.creationDate = creationDate;
  }

  public Calendar getCalibrationDate()
  {
    return calibrationDate;
  }

  public void setCalibrationDate(Calendar calibrationDate)
  {
    this.calibrationDate = calibrationDate;
  }

  public String getLaunchDescription()
  {
    return launchDescription;
  }

  public void setLaunchDescription(String launchDescription)
  {
    this.launchDescription = launchDescription;
  }

  public int getDeploymentNumber()
  {
    return deploymentNumber;
  }

  public void setDeploymentNumber(int deploymentNumber)
  {
    this.deploymentNumber = deploymentNumber;
  }

  public Calendar getLaunchTime()
  {
    return launchTime;
  }

  public void setLaunchTime(Calendar launchTime)
  {
    this.launchTime = launchTime;
  }

  public Calendar getFirstSampleTime()
  {
    return firstSampleTime;
  }

  public void setFirstSampleTime(Calendar firstSampleTime)
  {
    this.firstSampleTime = firstSampleTime;
  }

  public int getTZOffset()
  {
    return tzOffset;
  }

  public void setTZOffset(int tzOffset)
  {
    this.tzOffset = tzOffset;
  }

  public int getRawTZOffset()
  {
    return rawTzOffset;
  }

  public void setRawTZOffset(int tzOffset)
  {
    this.rawTzOffset = tzOffset;
  }

  public int getLoggingDelay()
  {
    return loggingDelay;
  }

  public void setLoggingDelay(int loggingDelay)
  {
    this.loggingDelay = loggingDelay;
  }

  public double getBatteryAtLaunch()
  {
    return batteryAtLaunch;
  }

  public void setBatteryAtLaunch(double battery)
  {
    this.batteryAtLaunch = battery;
  }

  private ODataSet dataSet;
  private OLogger logger;
  private int productId;
  private String serialNumber;
  private short firmwareVersionNumber;

  private String firmwareVersionString;

  private String vendorName;
  private int memorySize;
  private Calendar creationDate;
  private Calendar calibrationDate;
  private String launchDescription;
  private int deploymentNumber;
  private Calendar launchTime;
  private Calendar firstSampleTime;
  private int tzOffset;
  private int rawTzOffset; //used for timestamp calulations (alignment).
  private int loggingDelay;
  private double batteryAtLaunch;
}
