package Milebex.builders;

/** Enumeration of supported data sources. */
public enum LGBinarySeriesBuilder$BinarySource { CHANNEL_DATA, NAMED_EVENT }
