package Graphing;

import java.util.ArrayList;

/**
 * Cache of positions and elapsed time used for finding merge points in
 * SeriesCursor.
 */
final class SampleCache {
    ArrayList entries = new ArrayList(100);

    /**
     * Neither argument is used; entries are filled by SeriesCursor.count().
     */
    SampleCache(int stride, int n) {
    }
}
