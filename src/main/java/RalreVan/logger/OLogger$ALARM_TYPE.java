package RalreVan.logger;

  /**
   * The label is for display, and toString returns it instead of the constant name.
   */
  public enum OLogger$ALARM_TYPE
  {
    MAINTAIN ("Maintain Alarms Until"),
    HYSTERESIS ("Sensor Alarm Mode Based Upon Logging Interval"),
    BATTERY ("Battery Alarms"),
    RELAY ("Relay Contacts"),
    MAINTAIN_W_BUTTON ("Maintain Alarms Until w/ Button Option"),
    HYSTERESIS_FIXED ("Sensor Alarm Mode Based On Fixed Screen Refresh Rate"),
    OUT_OF_RANGE_ALARM_SETTING ("Only Out of Range Alarm Setting, No High And Low"),
    AUDIBLE_ALARM ("Sound Produced When In Alarm Condition");

    private final String label;

    private OLogger$ALARM_TYPE ( String aLabel )
    {
      label = aLabel;
    }

    @Override
    public final String toString ()
    {
      return label;
    }
  }
