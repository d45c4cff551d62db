package beltarix.hobonodemanager;

import org.jxmapviewer.viewer.TileFactoryInfo;

/**
 * Tile factory info of the user's map image: its tiles are files named by the map, the zoom level
 * and the tile position, such as "plant_2_1_0.png".
 */
final class UserMapTileInfo extends TileFactoryInfo {

	private final String fileExtension;

	UserMapTileInfo(MapViewerPanel panel, int minimumZoomLevel, int maximumZoomLevel, int totalMapZoom, int tileSize,
			boolean xr2l, boolean yt2b, String baseURL, String xparam, String yparam, String zparam, String fileExtension) {
		super(minimumZoomLevel, maximumZoomLevel, totalMapZoom, tileSize, xr2l, yt2b, baseURL, xparam, yparam, zparam);
		this.fileExtension = fileExtension;
	}

	@Override
	public String getTileUrl(int x, int y, int zoom) {
		// baseURL must already end with the map name and its separator. Zoom 2, x 1, y 0 and "png"
		// give baseURL + "2_1_0.png".
		return baseURL + zoom + "_" + x + "_" + y + "." + fileExtension;
	}
}
