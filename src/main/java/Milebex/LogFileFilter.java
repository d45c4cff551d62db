/*
 * Decides which files of the log folder to collect for a level from 0 to 3: each level is a list
 * of exact names, except level 2, which also matches prefixes. Level 0 accepts six names, level 1
 * adds the two second ousb logs, and level 3 is level 1 plus the program logs rotated to .1, .2
 * and .3.
 */
package Milebex;

import Milebex.view.Brand;

import java.io.File;
import java.io.FilenameFilter;

final
class LogFileFilter implements FilenameFilter
{
    /**
     * Set once in the constructor; any value outside 0 to 3 rejects every file.
     */
    private int level;
    // The program's log, named as OnsetConfigurationFactory names it
    private String programLog = HOBOware.isBranded() ? Brand.PRODUCT_NAME_FOLDER + "_log" : "HOBOware30_log";
    
    public LogFileFilter(final int level) {
        super();
        this.level = level;
    }
    
    @Override
    public final boolean accept(final File parent, final String name) {
        // The parent directory is ignored and names are compared case-sensitively, so
        // "systeminformation.txt" is accepted at no level.
        switch (this.level) {
            case 3: {
                // Unlike level 2, hoboce_log.txt.1 and .2 are not listed here, and a program log
                // rotated past .3, such as HOBOware30_log.txt.4 when unbranded, is rejected.
                if (!name.equals("hoboce_log.txt") && !name.equals("derby_log.txt") && !name.equals(programLog + ".txt") && !name.equals(programLog + ".txt.1") && !name.equals(programLog + ".txt.2") && !name.equals(programLog + ".txt.3") && !name.equals("ousbce_log1.txt") && !name.equals("ousb_log1.txt") && !name.equals("ousbce_log2.txt") && !name.equals("ousb_log2.txt") && !name.equals("SystemInformation.txt")) {
                    break;
                }
                return true;
            }
            case 2: {
                // This is the only level that uses prefix matches, so any rotated program log or
                // ousb file is included.
                if (!name.equals("hoboce_log.txt") && !name.equals("hoboce_log.txt.1") && !name.equals("hoboce_log.txt.2") && !name.startsWith(programLog) && !name.startsWith("ousbce_log") && !name.startsWith("ousb_log") && !name.equals("derby_log.txt") && !name.equals("SystemInformation.txt")) {
                    break;
                }
                return true;
            }
            case 1: {
                if (!name.equals("hoboce_log.txt") && !name.equals(programLog + ".txt") && !name.equals("derby_log.txt") && !name.equals("ousbce_log1.txt") && !name.equals("ousb_log1.txt") && !name.equals("ousbce_log2.txt") && !name.equals("ousb_log2.txt") && !name.equals("SystemInformation.txt")) {
                    break;
                }
                return true;
            }
            case 0: {
                if (!name.equals("hoboce_log.txt") && !name.equals(programLog + ".txt") && !name.equals("derby_log.txt") && !name.equals("ousbce_log1.txt") && !name.equals("ousb_log1.txt") && !name.equals("SystemInformation.txt")) {
                    break;
                }
                return true;
            }
        }
        return false;
    }
}
