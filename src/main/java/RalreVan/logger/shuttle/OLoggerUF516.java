package RalreVan.logger.shuttle;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

/**
 * The waterproof shuttle: the U-Shuttle's bank handling and commands in a sealed case with a
 * smaller memory and no backup battery.
 */
public class OLoggerUF516 extends OLoggerUF512 {

    /**
     * 1048576 bytes is 1 MiB, used below as the memory size, the native memory size and the source
     * of the last block number.
     */
    protected final int WATER_SHUTTLE_MEMORY_SIZE = 1048576;

    public OLoggerUF516() {
        super();
    }

    public OLoggerUF516(OnsetSystem system, ODevice device) {
        super(system, device);
    }

    @Override
    public void initObject(OnsetSystem system, ODevice device) {
        super.initObject(system, device);
        // This runs after super.initObject, so any sizes the parent class sets are replaced by the
        // waterproof shuttle's smaller memory.
        setMemorySize(WATER_SHUTTLE_MEMORY_SIZE);
        setNativeMemorySize(WATER_SHUTTLE_MEMORY_SIZE);
        // Blocks are counted in pages: 1048576 / 512 = 2048.
        setLastBlockNumber(WATER_SHUTTLE_MEMORY_SIZE / PAGE_SIZE);
    }

    @Override
    public String getModel() {
        return "HOBO Waterproof Shuttle";
    }

    @Override
    public boolean hasBackupBattery() {
        return false;
    }

    /** There is no backup battery to measure; 0 (unknown). */
    @Override
    public double getBackupBatteryVoltageLevel() {
        return 0;
    }
}
