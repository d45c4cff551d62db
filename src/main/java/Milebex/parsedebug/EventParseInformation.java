package Milebex.parsedebug;

import java.awt.Color;

/**
 * One field of an event shown in the event viewer: its row number, name, highlight colour, size
 * in bits and value.
 */
public class EventParseInformation {

    /**
     * Every field is set once here and there are no setters, so a changed value needs a new
     * object.
     */
    private final int fieldNumber;
    private final String description;
    private final Color shadingColor;
    private final int fieldBitSize;
    private final long fieldData;
    /**
     * Both flags are only stored and returned; nothing in this class acts on them.
     */
    private final boolean standardLayout;
    private final boolean hexDisplay;

    /**
     * @param standardLayout false for the fields of the extended event layout of older loggers
     * @param hexDisplay true to show the value in hex too
     */
    public EventParseInformation(int fieldNumber, String description, Color shadingColor, int fieldBitSize, long fieldData,
            boolean standardLayout, boolean hexDisplay) {
        this.fieldNumber = fieldNumber;
        this.description = description;
        this.shadingColor = shadingColor;
        this.fieldBitSize = fieldBitSize;
        this.fieldData = fieldData;
        this.standardLayout = standardLayout;
        this.hexDisplay = hexDisplay;
    }

    public int getFieldNumber() {
        return fieldNumber;
    }

    public String getDescription() {
        return description;
    }

    public Color getShadingColor() {
        return shadingColor;
    }

    public int getFieldBitSize() {
        return fieldBitSize;
    }

    public long getFieldData() {
        return fieldData;
    }

    public boolean isStandardLayout() {
        return standardLayout;
    }

    public boolean includeHexDisplay() {
        return hexDisplay;
    }
}
