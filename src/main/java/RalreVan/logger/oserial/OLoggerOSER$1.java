package RalreVan.logger.oserial;

import java.util.HashMap;

/**
 * Maps each display name to a lowercase key, with spaces turned into dots; a lookup with a name
 * not listed here returns null.
 */
final class OLoggerOSER$1 extends HashMap
{
  OLoggerOSER$1()
  {
    put("Temperature", "temperature");
    put("RH", "rh");
    put("Pressure", "pressure");
    put("Counts", "counts");
    put("Wind Speed", "wind.speed");
    put("Rain", "rain");

    put("Solar Radiation", "solar.radiation");
    put("Wind Direction", "wind.direction");
    put("Wetness", "wetness");
    put("PAR", "par");
    put("Raw Current", "raw.current");
    put("Raw Voltage", "raw.voltage");

    put("Current", "current");
    put("Water Pressure", "water.pressure");
    put("Voltage", "voltage");
    put("Gust Speed", "gust.speed");
    put("Water Content", "water.content");
  }
}
