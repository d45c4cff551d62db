package RalreVan;

/**
 * Outcomes of comparing a native library's bit size with the running JRE's.
 */
public enum OnsetSystem$BitsizeMatch {
    BITSIZES_MATCH,
    MISMATCH_32_DLL_64_JRE,
    MISMATCH_64_DLL_32_JRE,
    CORRUPT_DLL,
    DLL_NOT_READABLE;
}
