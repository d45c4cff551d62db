package RalreVan.channel;

/**
 * Ordinal order differs from the byte codes, where percent is 0 and time is 1.
 */
public enum OChannel$ERUNTIME_UNITS {
    ERUNTIME_UNIT_TIME,
    ERUNTIME_UNIT_PERCENT,
    ERUNTIME_UNIT_UNDEFINED,
}
