package Graphing;

/**
 * Elapsed Time/Index mappings used for finding merge positions
 */
final class CacheEntry {
    int[] positions;
    double time;

    /**
     * positions holds one index per series, and time is the merged time at that point.
     */
    CacheEntry(int[] positions, double next) {
        this.positions = positions;
        this.time = next;
    }
}
