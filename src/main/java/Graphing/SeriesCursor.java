package Graphing;

import RalreVan.channel.IChannelColumnView;

import java.util.Arrays;
import java.util.List;

/**
 * A virtual array-list allowing access to plot and merge data from the series
 * of the plot.
 * This allows us to operate on an individual point across a number of series
 * (generally, nChannels series).
 *
 * The basic advance operation is advance(). This searches forward for the
 * nearest timestamp in any of the series. If more than one series has a
 * value for this time, these will be selected at the same time. If no new
 * timestamp is found, we just set the timestamp to 0 and leave it.
 */
final class SeriesCursor {
    /**
     * Field of series list.
     */
    List series;
    /**
     * Field of cache used to find the merge points within the series.
     * The SampleCache stores the elapsed time / index mappings every stride
     * samples. To do a fast seek, we can get the base timestamps/indices
     * directly from the sample cache and have to advance at most stride
     * points to get to the index we want.
     */
    private SampleCache cache;
    private int stride;
    /**
     * Field of the start of the next stride/cache entry.
     */
    private int nextCacheAt;
    /**
     * Field of current merged position.
     */
    private int currentIndex;
    /**
     * Field of elapsed time at the current position.
     */
    double currentTime;
    /**
     * Array of channel indices for the series in the cursor, each with one
     * entry per series.
     */
    int[] channelIndices;
    /**
     * Number of merged positions, known once the end has been reached.
     */
    private int length;

    /**
     * Index -1 means before the first point, both for the cursor and for each series, so the first
     * advance lands on 0.
     */
    SeriesCursor(List series, SampleCache cache, int stride) {
        this.series = series;
        this.cache = cache;

        this.currentIndex = -1;
        this.currentTime = 0;

        this.channelIndices = new int[this.series.size()];
        Arrays.fill(this.channelIndices, -1);

        this.nextCacheAt = 0;
        this.stride = stride;
    }

    /**
     * Seeks to a timestamp, as a requested index.
     * @param at of timestamp to seek to
     */
    final void seek(int at) {
        // Before length is known, seek should only follow count(), because length stays 0 until
        // the end has been reached.
        if (at == currentIndex) {
            return;
        }

        if (at < 0 || at >= length) {
            throw new IllegalArgumentException("Requested position: " +
                    Integer.toString(at));
        }

        // A cache entry exists every stride positions. For example, with stride 100 and at 250 the
        // cursor starts from entry 2 at index 200 and then advances 50 times.
        if (at < currentIndex || at > currentIndex + stride) {
            // Going backwards or too far ahead: jump to the nearest cache
            // entry at or before the requested position.
            int cacheIndex = at / stride;

            CacheEntry entry = (CacheEntry) cache.entries.get(cacheIndex);

            // Move to the cache entry
            currentTime = entry.time;
            currentIndex = cacheIndex * stride;

            System.arraycopy(entry.positions, 0, channelIndices, 0,
                             series.size());
        }

        // Each advance moves forward one merged position.
        while (currentIndex < at) {
            advance();
        }
    }

    /**
     * Counts the number of samples in the merge.
     * @return total number of merged positions
     */
    final int count() {
        int seriesCount = series.size();

        // Walks to the end once, saving a cache entry at indices 0, stride, 2*stride and so on, so
        // later seeks can jump.
        while (currentIndex != Integer.MAX_VALUE) {
            advance();

            if (currentIndex != Integer.MAX_VALUE) {
                if (nextCacheAt == currentIndex) {
                    // Add next cache point
                    cache.entries.add(
                            new CacheEntry(Arrays.copyOf(channelIndices,
                                    seriesCount),
                                           currentTime));

                    nextCacheAt += stride;
                }
            }
        }

        return length;
    }

    /**
     * Advance to the next position.
     */
    private void advance() {
        double nextTime = peekNextTime();

        // EOF
        if (nextTime == Double.MAX_VALUE) {
            if (currentIndex != Integer.MAX_VALUE) {
                currentTime = 0;
                length = currentIndex + 1;
                currentIndex = Integer.MAX_VALUE;
            }
        } else {
            currentTime = nextTime;

            if (currentIndex == -1) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
        }

        int seriesCount = series.size();

        // Every series whose next sample equals nextTime moves forward together, so equal
        // timestamps merge into one position.
        for (int i = 0; i < seriesCount; ++i) {
            int nextPosition;

            if (channelIndices[i] == -1) {
                nextPosition = 0;
            } else {
                if (channelIndices[i] == Integer.MAX_VALUE) {
                    continue;
                }

                nextPosition = channelIndices[i] + 1;
            }

            IChannelColumnView column = (IChannelColumnView) series.get(i);

            // A series that runs out is marked MAX_VALUE and is skipped from then on.
            if (column.getSeriesLength() == nextPosition) {
                channelIndices[i] = Integer.MAX_VALUE;
            } else {
                if (column.getGmtOffsetTimeAtIndex(nextPosition) == nextTime) {
                    channelIndices[i]++;
                }
            }
        }
    }

    /**
     * Produces a preview of the elapsed time, so that the we can check it
     * to determine whether we should accept the point in an iteration or
     * not.
     * @return next time
     */
    private double peekNextTime() {
        // Stays MAX_VALUE when every series is exhausted, which advance treats as the end.
        double nextTime = Double.MAX_VALUE;
        double currentTime;
        int seriesCount = series.size();

        for (int i = 0; i < seriesCount; ++i) {
            int nextPosition;
            if (channelIndices[i] == -1) {
                nextPosition = 0;
            } else {
                if (channelIndices[i] == Integer.MAX_VALUE) {
                    continue;
                }

                nextPosition = channelIndices[i] + 1;
            }

            IChannelColumnView column = (IChannelColumnView) series.get(i);

            if (column.getSeriesLength() == nextPosition) {
                continue;
            }

            currentTime = column.getGmtOffsetTimeAtIndex(nextPosition);

            if (currentTime < nextTime) {
                nextTime = currentTime;
            }
        }

        return nextTime;
    }
}
