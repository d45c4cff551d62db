package ousb;

import RalreVan.measurement.temperature.OMTemp_Thermistor;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Stand-in for a water level logger (PID 266) on USB, part of the OUSB driver stand-in: the U10
 * model's memory, launch and logging ({@link U10Logger}) with its own channels, absolute pressure
 * (14 bits), temperature (10-bit thermistor) and battery (8 bits). Its calibration memory holds, as
 * the factory wrote it, the crystal calibration, the six coefficients of its pressure sensor (psi from
 * the temperature and the pressure count) and the calibration date, closed by a checksum; the program
 * reads and rewrites it with EEREAD and EEWRITE. The pressure count follows the sensor's own
 * coefficients, so a rewritten memory changes what the program makes of it. The air pressure swings by
 * 0.4 kPa around 100.8 kPa every 30 minutes; one logger lies in air, the other under water at a level
 * that swings by 0.1 m around 1.25 m every 10 minutes, in water that stays near 12 °C.
 */
class WaterLevelLogger extends U10Logger {

    /** The pressure sensor: psi = c0 + c1 T + c2 count (its other coefficients are 0). */
    static final float[] SENSOR = { -0.05f, 0.0012f, 30f / 16384, 0, 0, 0 };
    final boolean underWater;

    WaterLevelLogger(int location, String serialNumber, String description, boolean underWater) {
        super(266, location, serialNumber, description, 14, 10, 8);
        this.underWater = underWater;
        channelMask = 7;
        ByteBuffer image = ByteBuffer.wrap(eeprom);
        image.putShort((short) 0x8832).put((byte) 2).putShort((short) 120);                     // crystal calibration
        image.putShort((short) 0x8831).put((byte) 24);                                           // pressure coefficients
        for (float c : SENSOR) {
            image.putFloat(c);
        }
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        date.add(Calendar.DAY_OF_MONTH, -200);
        image.putShort((short) 0x8833).put((byte) 7).put((byte) (date.get(Calendar.YEAR) / 100))
                .put((byte) (date.get(Calendar.YEAR) % 100)).put((byte) (date.get(Calendar.MONTH) + 1))
                .put((byte) date.get(Calendar.DAY_OF_MONTH)).put((byte) 10).put((byte) 0).put((byte) 0);
        int sum = 0;
        for (int i = 0; i < 254; i++) {
            sum += eeprom[i] & 0xFF;
        }
        eeprom[254] = (byte) (sum >> 8);
        eeprom[255] = (byte) sum;
    }

    /** The air pressure (kPa) at a time (s). */
    static double air(double seconds) {
        return 100.8 + 0.4 * Math.sin(2 * Math.PI * seconds / 1800);
    }

    @Override
    int[] reading(long millis) {
        double seconds = millis / 1000.0;
        int temperature = thermistor(underWater ? 12 + 0.3 * Math.sin(2 * Math.PI * seconds / 1200)
                : 19 + 3 * Math.sin(2 * Math.PI * seconds / 900), 1024);
        double kPa = air(seconds) + (underWater ? 9.79 * (1.25 + 0.1 * Math.sin(2 * Math.PI * seconds / 600)) : 0);
        double celsius = OMTemp_Thermistor.StdXBitTempC(temperature, 1024);
        int pressure = (int) Math.round((kPa / 6.894757 - SENSOR[0] - SENSOR[1] * celsius) / SENSOR[2]);
        return new int[] { pressure, temperature, battery(3.6) };
    }
}
