package beltarix.hobonodemanager;

import org.jxmapviewer.viewer.TileFactoryInfo;

/**
 * Tile factory info whose tile URLs are built from the zoom level
 * and the tile position.
 */

final class MapTileFactoryInfo extends TileFactoryInfo
{

    /**
     * All the zoom, size and flag arguments and the panel are ignored; only the URL and the
     * parameter names reach the superclass.
     */
    MapTileFactoryInfo(MapViewerPanel adaptee,
        int minimumZoomLevel, int maximumZoomLevel, int totalMapZoom,
        int tileSize, boolean xr2l, boolean yt2b,
        String baseURL, String xparam, String yparam, String zparam)
    {
        // Fixed zoom range 0 to 2, total zoom 2, 1024-pixel tiles, with x counted from the left
        // and y from the top.
        super(0, 2, 2, 1024,
            true, true, baseURL, xparam, yparam, zparam);
    }

    /**
     * Image file names have the form zoom_x_y.jpg, e.g. 2_1_2.jpg.
     */

    public final String getTileUrl(int x, int y, int zoom)
    {
        // baseURL has to end with its own separator, because nothing is added between it and the
        // zoom level.
        return this.baseURL + zoom + "_" + x + "_" + y + ".jpg";
    }

} // MapTileFactoryInfo
