package RalreVan.channel;

/**
 * Ordinals are not the byte codes; use toRuntimeDescriptionByteValue for storage.
 */
public enum OChannel$ERUNTIME_DESCRIPTION {
    ERUNTIME_DESC_HIGHLOW,
    ERUNTIME_DESC_ONOFF,
    ERUNTIME_DESC_OPENCLOSED,
    ERUNTIME_DESC_UNDEFINED,
}
