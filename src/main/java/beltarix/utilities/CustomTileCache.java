package beltarix.utilities;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jxmapviewer.viewer.TileCache;

/**
 * Keeps the map tiles that were loaded in memory and in a folder, so that they need not be read
 * and decoded again; the network map clears the folder when its image changes.
 */
public class CustomTileCache extends TileCache {

	/**
	 * One cache per folder, keyed by its absolute path, so a relative and an absolute name of the
	 * same folder share one instance and one memory cache.
	 */
	private static final Map<File, CustomTileCache> caches = new HashMap<>();

	private final File folder;

	private CustomTileCache(File folder) {
		this.folder = folder;
	}

	/** @return the cache that keeps its tiles in the folder */
	public static synchronized CustomTileCache getInstance(File folder) {
		return caches.computeIfAbsent(folder.getAbsoluteFile(), CustomTileCache::new);
	}

	private File fileOf(URI uri) {
		// The file name is the URI string's hash in hex; a hash of 255 gives "ff.tile".
		return new File(folder, Integer.toHexString(uri.toString().hashCode()) + ".tile");
	}

	@Override
	public void put(URI uri, byte[] bytes, BufferedImage img) {
		super.put(uri, bytes, img);
		// The memory entry is kept even when the disk write fails; that failure is only logged.
		try {
			Files.write(fileOf(uri).toPath(), bytes);
		} catch (IOException e) {
			BeltarixUtilities.logger.debug("Could not keep map tile " + uri + ": " + e.getMessage());
		}
	}

	@Override
	public BufferedImage get(URI uri) throws IOException {
		BufferedImage img = super.get(uri);
		File file = fileOf(uri);
		// The folder is read only on a memory miss.
		if (img == null && file.isFile()) {
			byte[] bytes = Files.readAllBytes(file.toPath());
			img = ImageIO.read(new ByteArrayInputStream(bytes));
			// Bytes that do not decode give null and are not put in memory.
			if (img != null)
				super.put(uri, bytes, img);
		}
		return img;
	}
}
