package beltarix.utilities;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeviceType;
import com.quanora.cosmos.persistence.pojos.SensorType;

/**
 * Maps enum constants to the case indices used by switch statements.
 */
final class EnumSwitchMap {
  static final int[] $SwitchMap$com$onset$cosmos$persistence$pojos$SensorType$SENSOR_TYPE;
  static final int[] $SwitchMap$com$onset$cosmos$persistence$pojos$DeviceType$DEVICE_TYPE;
  static final int[] $SwitchMap$com$onset$cosmos$persistence$pojos$Alarms$ALARM_STATE = new int[Alarms.ALARM_STATE.values().length];

  static {
    try {
      $SwitchMap$com$onset$cosmos$persistence$pojos$Alarms$ALARM_STATE[Alarms.ALARM_STATE.TRIPPED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$onset$cosmos$persistence$pojos$Alarms$ALARM_STATE[Alarms.ALARM_STATE.UNTRIPPED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$onset$cosmos$persistence$pojos$Alarms$ALARM_STATE[Alarms.ALARM_STATE.INACTIVE.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$com$onset$cosmos$persistence$pojos$DeviceType$DEVICE_TYPE = new int[DeviceType.DEVICE_TYPE.values().length];
    try {
      $SwitchMap$com$onset$cosmos$persistence$pojos$DeviceType$DEVICE_TYPE[DeviceType.DEVICE_TYPE.ENDPOINT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$onset$cosmos$persistence$pojos$DeviceType$DEVICE_TYPE[DeviceType.DEVICE_TYPE.REPEATER.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$onset$cosmos$persistence$pojos$DeviceType$DEVICE_TYPE[DeviceType.DEVICE_TYPE.RECEIVER.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$com$onset$cosmos$persistence$pojos$SensorType$SENSOR_TYPE = new int[SensorType.SENSOR_TYPE.values().length];
    try {
      $SwitchMap$com$onset$cosmos$persistence$pojos$SensorType$SENSOR_TYPE[SensorType.SENSOR_TYPE.ANALOG.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$onset$cosmos$persistence$pojos$SensorType$SENSOR_TYPE[SensorType.SENSOR_TYPE.PULSE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
  }
} //end EnumSwitchMap
