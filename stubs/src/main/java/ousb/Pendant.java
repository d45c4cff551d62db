package ousb;

import java.nio.ByteBuffer;

/**
 * Stand-in for a pendant logger with a three-axis accelerometer (PID 340) on USB, part of the OUSB
 * driver stand-in: the U10 model's memory, launch and logging ({@link U10Logger}) with its own
 * channels, X, Y and Z acceleration and battery (8 bits each). Each axis of its sensor has a zero count
 * and a count per g of its own; it lies with its Z axis up. It answers in counts of 128 + 40 per g,
 * corrected by the calibration in its memory (bytes 0-11: for X, Y and Z the zero count and the count
 * per g, times 100, two bytes each; erased, it answers the sensor's counts as they are). ACCAL 0, 1
 * and 2 each take a sample with that axis up, as the calibration steps tell the user to place it, and
 * ACCAL 3 works out each axis's zero (from the two samples with it level) and count per g, and writes
 * them into that memory.
 */
class Pendant extends U10Logger {

    static final double[] ZERO = { 131.4, 124.8, 129.7 }, PER_G = { 42.6, 37.9, 40.8 };
    /** The g on each axis, as the pendant lies; the samples the calibration steps took. */
    double[] g = { 0, 0, 1 }, up = new double[3], level = new double[3];

    Pendant(int location, String serialNumber, String description) {
        super(340, location, serialNumber, description, 8, 8, 8, 8);
        channelMask = 15;
    }

    /** The sensor's count on an axis, as the pendant lies. */
    double sensor(int axis) {
        return ZERO[axis] + PER_G[axis] * g[axis];
    }

    @Override
    int[] reading(long millis) {
        int noise = (int) (millis / 100 * 7919 % 3) - 1;
        int[] counts = new int[4];
        for (int axis = 0; axis < 3; axis++) {
            double count = sensor(axis) + noise;
            int zero = (eeprom[axis * 4] & 0xFF) << 8 | (eeprom[axis * 4 + 1] & 0xFF), perG = (eeprom[axis * 4 + 2] & 0xFF) << 8 | (eeprom[axis * 4 + 3] & 0xFF);
            counts[axis] = (int) Math.round(zero == 0xFFFF ? count : 128 + 40 * (count - zero / 100.0) / (perG / 100.0));
        }
        counts[3] = battery(3.0);
        return counts;
    }

    @Override
    int command(byte[] send, byte[] recv) {
        if (send[0] == 3 && send[1] == 4) {                                           // ACCAL
            int step = send[3];
            if (step < 3) {
                g = new double[3];
                g[step] = 1;
                up[step] = sensor(step);
                for (int axis = 0; axis < 3; axis++) {
                    level[axis] += axis == step ? 0 : sensor(axis) / 2;
                }
            } else {
                ByteBuffer memory = ByteBuffer.wrap(eeprom);
                for (int axis = 0; axis < 3; axis++) {
                    memory.putShort((short) Math.round(level[axis] * 100)).putShort((short) Math.round((up[axis] - level[axis]) * 100));
                }
                level = new double[3];
            }
        }
        return super.command(send, recv);
    }
}
