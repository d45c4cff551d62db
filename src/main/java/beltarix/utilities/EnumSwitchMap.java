/*
 * Builds lookup tables that map each listed alarm-state, device-type and sensor-type constant, by
 * its ordinal, to a case number counting from 1. Ordinals that are not listed stay 0. Each array
 * is sized from values(), so every ordinal falls in range.
 */
package beltarix.utilities;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeviceType;
import com.quanora.cosmos.persistence.pojos.SensorType;

/**
 * Maps enum constants to the case indices used by switch statements.
 */
final class EnumSwitchMap {
  static final int[] sensorTypeOrdinals;
  static final int[] deviceTypeOrdinals;
  /**
   * If TRIPPED had ordinal 2, slot 2 of this array would hold 1.
   */
  static final int[] alarmStateOrdinals = new int[Alarms.ALARM_STATE.values().length];

  static {
    // Each assignment has its own try, so a constant missing at runtime leaves only its own slot
    // at 0 and the rest still fill.
    try {
      alarmStateOrdinals[Alarms.ALARM_STATE.TRIPPED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      alarmStateOrdinals[Alarms.ALARM_STATE.UNTRIPPED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      alarmStateOrdinals[Alarms.ALARM_STATE.INACTIVE.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    deviceTypeOrdinals = new int[DeviceType.DEVICE_TYPE.values().length];
    try {
      deviceTypeOrdinals[DeviceType.DEVICE_TYPE.ENDPOINT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      deviceTypeOrdinals[DeviceType.DEVICE_TYPE.REPEATER.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      deviceTypeOrdinals[DeviceType.DEVICE_TYPE.RECEIVER.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    sensorTypeOrdinals = new int[SensorType.SENSOR_TYPE.values().length];
    try {
      sensorTypeOrdinals[SensorType.SENSOR_TYPE.ANALOG.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      sensorTypeOrdinals[SensorType.SENSOR_TYPE.PULSE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
  }
} //end EnumSwitchMap
