package RalreVan.channel;

import java.util.ResourceBundle;

/** Enum to describe the native LCD state calibration */
public enum OChannel$STATE_CALIBRATION {
  
  /** Specifies to set max and min for auto calibrate mode. */
  AUTO,
  /** Specifies to set only max for manual calibrate mode. */
  MANUAL_LOW,
  /** Specifies to set only min for manual calibrate mode. */
  MANUAL_HIGH;

  /** 
   * Gets a localized form of the string naming this enum.
   * MANUAL_LOW maps to the bundle string "maximum" and 
   * MANUAL_HIGH to the bundle string "minimum".
   * 
   * @return String
   */
  @Override
  public final String toString() {
    // The bundle is looked up on every call. A missing bundle or key throws
    // MissingResourceException.
    ResourceBundle bundle = ResourceBundle.getBundle("RalreVan/OLMessage");
    String name = name();
    
    // Map manual low to maximum and manual high to minimum
    if(this == MANUAL_LOW) {
      name = bundle.getString("maximum");
    } else if (this == MANUAL_HIGH) {
      name = bundle.getString("minimum");
    }
    
    // push to lower case
    return name.toLowerCase();
  }
}
