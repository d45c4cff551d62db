package beltarix.utilities;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Cuts a square map image into the 1024 pixel tiles of each zoom level of the network map. The
 * image's side is 1024 pixels times a power of two; zoom level 0 shows it at full size, each
 * higher level at half the size of the one below, up to one tile for the whole map. A tile is
 * written as "name_zoom_x_y.extension" next to the other tiles.
 */
public class ImageTileCutter {

	public static final int TILE_SIZE = 1024;

	/** @return the number of zoom levels of a map image with this side, in pixels */
	public static int zoomLevels(int side) {
		// A side of 1024 or less gives 1 level, 1025 to 2048 gives 2, and 4096 gives 3.
		int levels = 1;
		while ((TILE_SIZE << (levels - 1)) < side)
			levels++;
		return levels;
	}

	/**
	 * Writes the tiles of the image into the folder.
	 * @throws IOException when the image cannot be read or a tile cannot be written
	 */
	public void tile(File folder, File imageFile) throws IOException {
		BufferedImage image = ImageIO.read(imageFile);
		if (image == null)
			throw new IOException("Not an image: " + imageFile);
		String fileName = imageFile.getName();
		int dot = fileName.lastIndexOf('.');
		String name = dot < 0 ? fileName : fileName.substring(0, dot);
		// A file without an extension gets its tiles written as png.
		String extension = dot < 0 ? "png" : fileName.substring(dot + 1);
		// The longer side decides the levels; a non-square image is stretched to a square.
		int levels = zoomLevels(Math.max(image.getWidth(), image.getHeight()));
		for (int zoom = 0; zoom < levels; zoom++) {
			// With 3 levels, zoom 0 is 4096 pixels (4 by 4 tiles), zoom 1 is 2048 and zoom 2 is
			// 1024 (one tile).
			int side = TILE_SIZE << (levels - 1 - zoom);
			// No alpha channel; the white fill shows where the image is transparent.
			BufferedImage scaled = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setColor(java.awt.Color.white);
			g.fillRect(0, 0, side, side);
			g.drawImage(image, 0, 0, side, side, null);
			g.dispose();
			for (int x = 0; x * TILE_SIZE < side; x++)
				for (int y = 0; y * TILE_SIZE < side; y++) {
					File tile = new File(folder, name + "_" + zoom + "_" + x + "_" + y + "." + extension);
					// The extension is the ImageIO format name; write returns false when no writer
					// takes it.
					if (!ImageIO.write(scaled.getSubimage(x * TILE_SIZE, y * TILE_SIZE, TILE_SIZE, TILE_SIZE), extension, tile))
						throw new IOException("No writer for " + extension + " images");
				}
		}
	}
}
