package ousb;

import RalreVan.measurement.temperature.OMTemp_Thermistor;

import java.util.Arrays;

/**
 * Stand-in for a U10 temperature/RH logger (PID 259) on USB, part of the OUSB driver stand-in, and
 * the memory, launch and logging code that the other USB logger stand-ins extend with their own
 * channels: 64 KB of memory that starts erased (0xFF) until {@link OUSB} gives it its factory launch,
 * answering the logger commands from it. After LAUNCH (data start address, interval, delay) it logs
 * by wall-clock time: one sample of each logged
 * channel (as SETCHAN chose; for the U10 temperature 10 bits, RH 10 bits, battery 8 bits) per elapsed
 * interval, packed most significant bit first from the start address, which LAUNCH erases onwards.
 * The U10's readings follow a daily curve (warmest and driest at 15:00 UTC) with a count of sensor
 * noise. A 256-byte calibration memory (EEPROM), erased until written, answers EEREAD and EEWRITE.
 */
class U10Logger extends OUSB.Device {

    final byte[] memory = new byte[0x10000], eeprom = new byte[256];
    /** The width in bits of each channel's sample, in the order the samples are packed. */
    final int[] widths;
    int channelMask = 3, start, interval, delay, samples;
    long launchMillis;
    boolean running;

    U10Logger(int location, String serialNumber, String description) {
        this(259, location, serialNumber, description, 10, 10, 8);
    }

    U10Logger(int pid, int location, String serialNumber, String description, int... widths) {
        super(pid, location, serialNumber, description);
        this.widths = widths;
        Arrays.fill(memory, (byte) 0xFF);
        Arrays.fill(eeprom, (byte) 0xFF);
    }

    /** The counts of each channel at a time (ms); for the U10 temperature, RH and battery. */
    int[] reading(long millis) {
        double day = 2 * Math.PI * ((millis / 1000.0 - 9 * 3600) % 86400) / 86400;
        int noise = (int) (millis / 1000 * 7919 % 3) - 1;
        return new int[] { (int) (512 - 100 * Math.sin(day)) + noise, (int) (512 + 130 * Math.sin(day)) - noise,
                battery(3.0) };
    }

    /** The 8-bit count of a battery at a voltage, as the standard battery channel reads it. */
    static int battery(double volts) {
        return (int) (256 * 1.64 / volts - 0.5);
    }

    /** The count of a thermistor channel of fullRaw counts nearest a temperature, as the program converts it. */
    static int thermistor(double celsius, double fullRaw) {
        int count = 0;
        for (int c = 1; c < fullRaw - 1; c++) {
            if (Math.abs(OMTemp_Thermistor.StdXBitTempC(c, fullRaw) - celsius) < Math.abs(OMTemp_Thermistor.StdXBitTempC(count, fullRaw) - celsius)) {
                count = c;
            }
        }
        return count;
    }

    int bitsPerSample() {
        int bits = 0;
        for (int channel = 0; channel < widths.length; channel++) {
            bits += (channelMask & 1 << channel) != 0 ? widths[channel] : 0;
        }
        return bits;
    }

    /** Packs every sample due by now into memory; stops when memory is full. */
    void log(long now) {
        long first = launchMillis + delay * 1000L;
        while (running && now >= first + samples * interval * 1000L) {
            long bit = start * 8L + (long) samples * bitsPerSample();
            if (bit + bitsPerSample() > memory.length * 8L) {
                running = false;
                break;
            }
            int[] counts = reading(first + samples * interval * 1000L);
            for (int channel = 0; channel < widths.length; channel++) {
                if ((channelMask & 1 << channel) != 0) {
                    put(memory, bit, widths[channel], counts[channel]);
                    bit += widths[channel];
                }
            }
            samples++;
        }
    }

    static void put(byte[] bytes, long bit, int bits, long value) {
        for (int i = 0; i < bits; i++, bit++) {
            int mask = 0x80 >> (bit % 8);
            bytes[(int) (bit / 8)] = (byte) ((value >> (bits - 1 - i) & 1) != 0 ? bytes[(int) (bit / 8)] | mask : bytes[(int) (bit / 8)] & ~mask);
        }
    }

    /** Data file pointer: the first byte after the logged samples. */
    int dataPointer() {
        return interval == 0 ? 0 : start + (int) (((long) samples * bitsPerSample() + 7) / 8);
    }

    @Override
    int command(byte[] send, byte[] recv) {
        long now = System.currentTimeMillis();
        log(now);
        int group = send[0], code = send[1] & 0xFF;
        int address = (send[2] & 0xFF) << 8 | (send[3] & 0xFF);
        if ((group == 3 || group == 4) && code == 0) {                              // READ
            System.arraycopy(memory, address, recv, 0, 64);
            return 64;
        }
        if (group == 4 && code == 1) {                                                // EEREAD
            System.arraycopy(eeprom, address, recv, 0, 64);
            return 64;
        }
        if (group == 5 && code == 0) {                                                // WRITE
            System.arraycopy(send, 4, memory, address, 4);
        } else if (group == 5 && code == 2) {                                         // EEWRITE: the address's low byte
            System.arraycopy(send, 4, eeprom, send[3] & 0xFF, 4);
        } else if (group == 2 && code == 2) {                                         // STATUS
            long first = launchMillis + delay * 1000L;
            int remaining = running && now < first ? (int) ((first - now + 999) / 1000) : 0;
            int flags = (running ? (remaining > 0 ? 4 : 2) : 0) | (!running && samples > 0 && dataPointer() >= memory.length - 3 ? 16 : 0);
            int pointer = dataPointer();
            byte[] status = { (byte) flags, (byte) (pointer >> 8), (byte) pointer, (byte) (interval >> 8), (byte) interval,
                    (byte) (remaining >> 16), (byte) (remaining >> 8), (byte) remaining };
            System.arraycopy(status, 0, recv, 0, 8);
            return 8;
        } else if (group == 2 && code == 1) {                                         // NEWREAD: every channel
            int[] counts = reading(now);
            int bits = 0;
            for (int width : widths) {
                bits += width;
            }
            Arrays.fill(recv, 0, (bits + 7) / 8, (byte) 0);
            for (int channel = 0, bit = 0; channel < widths.length; bit += widths[channel++]) {
                put(recv, bit, widths[channel], counts[channel]);
            }
            return (bits + 7) / 8;
        } else if (group == 2 && code == 4) {                                         // GETCHAN
            recv[0] = (byte) (channelMask >> 8);
            recv[1] = (byte) channelMask;
            return 2;
        } else if (group == 2 && code == 6) {                                         // GETSECS: seconds since launch
            int seconds = running ? (int) ((now - launchMillis) / 1000) : 0;
            byte[] answer = { (byte) (seconds >> 24), (byte) (seconds >> 16), (byte) (seconds >> 8), (byte) seconds };
            System.arraycopy(answer, 0, recv, 0, 4);
            return 4;
        } else if (group == 2 && code == 3) {                                         // EVENTST: bit n while event n's state holds:
            int states = (running ? 1 << 2 : 1 << 3) | 1 << 5 | 1 << 6;              // started or stopped, good battery, host connected
            Arrays.fill(recv, 1, 8, (byte) 0);
            recv[2] = (byte) (states >> 8);
            recv[3] = (byte) states;
        } else if (group == 3 && code == 1) {                                         // SETCHAN
            channelMask = address;
        } else if (group == 6) {                                                      // LAUNCH
            start = (send[1] & 0xFF) << 8 | (send[2] & 0xFF);
            interval = (send[3] & 0xFF) << 8 | (send[4] & 0xFF);
            delay = (send[5] & 0xFF) << 16 | (send[6] & 0xFF) << 8 | (send[7] & 0xFF);
            launchMillis = now;
            samples = 0;
            running = true;
            Arrays.fill(memory, start, memory.length, (byte) 0xFF);                 // the data area starts erased
        } else if (group == 1 && code == 0) {                                         // STOP
            running = false;
        }
        recv[0] = send[0];                                                            // every other command: OK
        return 8;
    }
}
