package ousb;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a data shuttle (PID 512) on USB, part of the OUSB driver stand-in: a data flash of
 * 512-byte pages (erased, 0xFF, until written), a one-page buffer, firmware EEPROM pages, a clock and
 * a backup battery, answering the shuttle commands (group 0x0A). Page 0 is the bank directory in the
 * layout OShuttle documents; {@link #addBank} stores an offload of a logger there. Every other command
 * it answers as a logger ({@link U10Logger}) whose one channel is its main battery (8 bits, 3.6 V):
 * its header, launch and status, launched at its factory as the loggers are.
 */
class Shuttle extends U10Logger {

    static final long Y2K_MILLIS = 946684800000L;
    static final int PAGE = 512, ENTRY = 64;

    final Map<Long, byte[]> flash = new HashMap<>(), eeprom = new HashMap<>();
    byte[] buffer = new byte[PAGE];
    /** The shuttle clock's difference from the computer's (ms); it starts 40 s behind. */
    long clockOffset = -40_000;

    /** Start address for the next bank. */
    long free = PAGE;

    Shuttle(int location, String serialNumber, String description) {
        super(512, location, serialNumber, description, 8);
        page(flash, 0)[0] = 0;                                                        // no banks yet
        page(flash, 0)[1] = 0;
    }

    @Override
    int[] reading(long millis) {
        return new int[] { battery(3.6) };
    }

    static byte[] page(Map<Long, byte[]> pages, long address) {
        return pages.computeIfAbsent(address / PAGE, k -> {
            byte[] erased = new byte[PAGE];
            Arrays.fill(erased, (byte) 0xFF);
            return erased;
        });
    }

    static void putInt(byte[] bytes, int offset, long value) {
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (value >> (24 - 8 * i));
        }
    }

    /** Stores length bytes of a logger's memory image after the last bank and lists it in the directory. */
    void addBank(byte[] image, int length, String serialNumber, long launchMillis, String name, String description) {
        byte[] directory = page(flash, 0);
        int banks = (directory[0] & 0xFF) << 8 | (directory[1] & 0xFF);
        long start = free;
        free += (length + PAGE - 1) / PAGE * PAGE;
        for (int i = 0; i < length; i++) {
            page(flash, start + i)[(int) ((start + i) % PAGE)] = image[i];
        }
        int entry = 2 + banks * ENTRY;
        Arrays.fill(directory, entry, entry + ENTRY, (byte) 0);
        putInt(directory, entry, start);
        putInt(directory, entry + 4, length);
        directory[entry + 8] = 1;                                                     // logger type: offloaded from a USB logger, not an optic coupler
        putInt(directory, entry + 10, Long.parseLong(serialNumber));
        putInt(directory, entry + 14, (launchMillis - Y2K_MILLIS) / 1000);
        byte[] text = name.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(text, 0, directory, entry + 18, Math.min(16, text.length));
        text = description.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(text, 0, directory, entry + 34, Math.min(30, text.length));
        directory[0] = (byte) ((banks + 1) >> 8);
        directory[1] = (byte) (banks + 1);
    }

    /**
     * Relaunches a logger at millis as the shuttle does after an offload: its shuttle-info header tag
     * (34850) gets the relaunch mark, the next deployment number, the relaunch time and a 1 s delay,
     * and it logs afresh from its start address.
     */
    static void relaunch(U10Logger logger, long millis) {
        byte[] memory = logger.memory;
        int at = 4, tag;
        while ((tag = (memory[at] & 0xFF) << 8 | (memory[at + 1] & 0xFF)) != 34850 && tag != 0xFFFF) {
            int length = memory[at + 2] & 0xFF;
            at += (length & 0x80) != 0 ? 4 + ((length & 0x7F) << 8 | (memory[at + 3] & 0xFF)) : 3 + length;
        }
        if (tag == 34850) {
            at += 3;
            int deployment = (memory[at + 2] & 0xFF) << 8 | (memory[at + 3] & 0xFF);
            memory[at + 1] = 1;                                                       // relaunched by a shuttle
            memory[at + 2] = (byte) ((deployment + 1) >> 8);
            memory[at + 3] = (byte) (deployment + 1);
            putInt(memory, at + 4, (millis - Y2K_MILLIS) / 1000);
            memory[at + 8] = 0;
            memory[at + 9] = 0;
            memory[at + 10] = 1;
        }
        Arrays.fill(memory, logger.start, memory.length, (byte) 0xFF);
        logger.launchMillis = millis;
        logger.delay = 1;
        logger.samples = 0;
        logger.running = true;
    }

    @Override
    int command(byte[] send, byte[] recv) {
        long address = (send[2] & 0xFFL) << 24 | (send[3] & 0xFF) << 16 | (send[4] & 0xFF) << 8 | (send[5] & 0xFF);
        if (send[0] == 0x0A) {
            switch (send[1]) {
                case 0x00:                                                            // PAGE_READ_FAST
                    System.arraycopy(page(flash, address), 0, recv, 0, PAGE);
                    return PAGE;
                case 0x01:                                                            // DTF_PAGE_READ
                    buffer = page(flash, address).clone();
                    break;
                case 0x02:                                                            // DTF_PAGE_WRITE
                    flash.put(address / PAGE, buffer.clone());
                    break;
                case 0x03:                                                            // EEPROM_PAGE_READ
                    buffer = page(eeprom, address).clone();
                    break;
                case 0x04:                                                            // EEPROM_PAGE_WRITE
                    eeprom.put(address / PAGE, buffer.clone());
                    break;
                case 0x05:                                                            // BUFFER_READ
                    System.arraycopy(buffer, 0, recv, 0, PAGE);
                    return PAGE;
                case 0x06:                                                            // BUFFER_WRITE: 2-byte offset, length, data
                    System.arraycopy(send, 5, buffer, (int) (address >> 16), send[4] & 0xFF);
                    break;
                case 0x08:                                                            // GET_CLOCK
                    putInt(recv, 2, (System.currentTimeMillis() + clockOffset - Y2K_MILLIS) / 1000);
                    break;
                case 0x09:                                                            // SET_CLOCK
                    clockOffset = Y2K_MILLIS + address * 1000 - System.currentTimeMillis();
                    break;
                case 0x0A:                                                            // GET_BACKUP_BATTERY: 3.1 V
                    recv[2] = (byte) (3100 >> 8);
                    recv[3] = (byte) 3100;
                    break;
                default:                                                              // RESET
            }
        } else {
            return super.command(send, recv);
        }
        recv[0] = send[0];
        recv[1] = send[1];
        return 8;
    }
}
