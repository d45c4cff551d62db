package ousb;

import java.nio.ByteBuffer;

/**
 * Stand-in for a dissolved oxygen logger (PID 297) on USB, part of the OUSB driver stand-in: the U10
 * model's memory, launch and logging ({@link U10Logger}) with its own channels, dissolved oxygen (12
 * bits, hundredths of mg/L), temperature (12-bit thermistor) and battery (8 bits). Its calibration
 * memory starts erased; the lab calibration (date, gain and offset floats) is written to addresses 12
 * to 27 with EEWRITE and read back with EEREAD. Reads at 0xFF00 onwards answer, in their first four
 * bytes, its clock and its sensor cap's serial number, manufacture, start and expiry times (seconds
 * since 1970, one register per 8 addresses); a read at 0xFF28 starts a new cap. EVENTST reports the
 * cap flags (expired, not started) from those times.
 */
class OxygenLogger extends U10Logger {

    long capSerial = 20412345, capMade, capStart, capExpiry;

    OxygenLogger(int location, String serialNumber, String description) {
        super(297, location, serialNumber, description, 12, 12, 8);
        channelMask = 7;
        long now = System.currentTimeMillis() / 1000;
        capMade = now - 90 * 86400L;
        capStart = now - 30 * 86400L;
        capExpiry = capStart + 365 * 86400L;
    }

    @Override
    int[] reading(long millis) {
        double seconds = millis / 1000.0;
        return new int[] { (int) Math.round(860 + 60 * Math.sin(2 * Math.PI * seconds / 900)),
                thermistor(15 + 0.5 * Math.sin(2 * Math.PI * seconds / 1200), 4096), (int) (3.5 / 0.014141176 - 0.5) };
    }

    @Override
    int command(byte[] send, byte[] recv) {
        int address = (send[2] & 0xFF) << 8 | (send[3] & 0xFF);
        long now = System.currentTimeMillis() / 1000;
        if (send[0] == 4 && send[1] == 1 && address >= 0xFF00) {                    // EEREAD of a register
            if (address == 0xFF28) {                                                  // a new cap starts now
                capStart = now;
                capExpiry = now + 365 * 86400L;
            }
            long[] registers = { now, capSerial, capMade, capStart, capExpiry, 0 };
            ByteBuffer.wrap(recv).putInt((int) registers[(address & 0xFF) / 8]);
            return 64;
        }
        if (send[0] == 2 && send[1] == 3) {                                           // EVENTST: the states, cap flags, current
            super.command(send, recv);
            recv[4] = (byte) ((now > capExpiry ? 1 : 0) | (capStart == 0 ? 4 : 0));
            return 8;
        }
        return super.command(send, recv);
    }
}
