package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import beltarix.utilities.ImageTileCutter;
import beltarix.utilities.ScaleImage;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Checks the chosen image against memory, dimension and file-size limits, then scales it, builds a
 * 128x128 thumbnail and tiles it. On every failure it stops the progress panel, shows a warning
 * and turns the OK and Cancel buttons back on.
 */
final class MapImageProcessingThread extends Thread
{
    /**
     * Constructor.
     */

    MapImageProcessingThread(
        MapViewerDialog dialog, String bigImagePath, String fileName,
        String shortFileName, String fileExtension)
    {
        this.dialog = dialog;
        this.bigImagePath = bigImagePath;
        this.fileName = fileName;
        this.shortFileName = shortFileName;
        this.fileExtension = fileExtension;
    }

    /**
     * Invoked when the thread is started.
     */

    @Override
    public final void run()
    {
        // Make sure we have at least 500MB of free memory

        Runtime rt = Runtime.getRuntime();
        // Collects garbage first so the free-memory estimate is not lowered by garbage that could
        // be reclaimed.
        rt.gc();
        long maxMem = rt.maxMemory();
        long totalMem = rt.totalMemory();
        long freeMem = rt.freeMemory();
        // Free memory is what the heap can still grow by plus what is free now; for example max
        // 1024 MB, total 600 MB and free 100 MB give 524 MB.
        long calculatedFree = (maxMem - totalMem) + freeMem;
        calculatedFree = calculatedFree / 1024; // KB

        // The buttons stay off while processing; every exit path below turns them back on.
        dialog.okButton.setEnabled(false);
        dialog.cancelButton.setEnabled(false);

        // 512000 KB is 500 MB; the estimate above was already divided by 1024 to get KB.
        if (calculatedFree < 512000)
        {
            ProgressPanel.getInstance().stop();

            StringBuffer sb = new StringBuffer();
            sb.append(MapViewerDialog.bundle.getString("not.enough.free.memory"));

            JOptionPane.showMessageDialog(null, sb.toString(),
                MapViewerDialog.bundle.getString("network.map.error"),
                JOptionPane.WARNING_MESSAGE);
            dialog.okButton.setEnabled(true);
            dialog.cancelButton.setEnabled(true);
            return;
        }

        // Check to make sure that the image is not too big

        File bigImageFile = new File(bigImagePath);

        // Stays 0 if the size cannot be found, but that path returns before the value is used.
        int imageSize = 0;

        try
        {
            imageSize = dialog.determineImageSize(bigImageFile);
        }
        catch (Exception e)
        {
            ProgressPanel.getInstance().stop();

            StringBuffer sb =
                new StringBuffer(
                    MapViewerDialog.bundle.getString(
                        "error.determining.the.size.of.image"));

            JOptionPane.showMessageDialog(null, sb.toString(),
                MapViewerDialog.bundle.getString("network.map.error"),
                JOptionPane.WARNING_MESSAGE);
            dialog.okButton.setEnabled(true);
            dialog.cancelButton.setEnabled(true);
            return;
        }

        rt.gc();

        // The dialog reports a single size value, which is compared against 4096 pixels.
        if (imageSize > 4096)
        {
            ProgressPanel.getInstance().stop();

            StringBuffer sb = new StringBuffer();
            sb.append(MapViewerDialog.bundle.getString(
                "height.and.width.4096.pixels"));

            JOptionPane.showMessageDialog(null, sb.toString(),
                MapViewerDialog.bundle.getString("network.map.error"),
                JOptionPane.WARNING_MESSAGE);
            dialog.okButton.setEnabled(true);
            dialog.cancelButton.setEnabled(true);
            return;
        }

        // Make sure the filesize of the image is not too big

        if (bigImageFile.length() > 15 * 1024 * 1024)
        {
            ProgressPanel.getInstance().stop();

            StringBuffer sb = new StringBuffer();
            sb.append(MapViewerDialog.bundle.getString(
                "image.can.not.exceed.15mb"));

            JOptionPane.showMessageDialog(null, sb.toString(),
                MapViewerDialog.bundle.getString("network.map.error"),
                JOptionPane.WARNING_MESSAGE);
            dialog.okButton.setEnabled(true);
            dialog.cancelButton.setEnabled(true);
            return;
        }

        // Determine the size to scale the image to

        Integer ishPixels = ScaleImage.determineScaleSize(bigImagePath);

        // Scale the big image and save it to the map file location

        try
        {
            // The same value is used for both width and height; the output is written under the
            // map file location with the full file name.
            ScaleImage.scale(bigImagePath, ishPixels.intValue(),
                ishPixels.intValue(), new StringBuilder().
                    append(MapViewerPanel.determineMapFileLocation()).
                    append(File.separator).append(fileName).toString());
        }
        catch (Exception e)
        {
            // Inform the user that there was an error and that we couldn't
            // process, display and save the image

            ProgressPanel.getInstance().stop();

            StringBuilder stringBuilder =
                new StringBuilder(
                    MapViewerDialog.bundle.getString("error.scaling.the.image"));
            stringBuilder.append(e.getMessage());

            JOptionPane.showMessageDialog(null, stringBuilder.toString(),
                MapViewerDialog.bundle.getString("network.map.error"),
                JOptionPane.WARNING_MESSAGE);
            dialog.okButton.setEnabled(true);
            dialog.cancelButton.setEnabled(true);
            return;
        }

        rt.gc();

        try
        {
            // The thumbnail is scaled from the original image, not from the scaled copy.
            ScaleImage.scale(bigImagePath, 128, 128,
                new StringBuilder().
                    append(MapViewerPanel.determineMapFileLocation()).
                    append(File.separator).append(shortFileName).
                    append("128x128.").append(fileExtension).toString());
        }
        catch (Exception e)
        {
            // Inform the user that there was an error and that we couldn't
            // process, display and save the image

            ProgressPanel.getInstance().stop();

            StringBuilder stringBuilder =
                new StringBuilder(
                    MapViewerDialog.bundle.getString(
                        "error.creating.the.thumbnail"));
            stringBuilder.append(e.getMessage());

            JOptionPane.showMessageDialog(null, stringBuilder.toString(),
                MapViewerDialog.bundle.getString("network.map.error"),
                JOptionPane.WARNING_MESSAGE);
            dialog.okButton.setEnabled(true);
            dialog.cancelButton.setEnabled(true);
            return;
        }

        rt.gc();

        // Tile the image

        ImageTileCutter imageTileCutter = new ImageTileCutter();

        try
        {
            // Tiles the scaled copy that was just written, not the original image.
            imageTileCutter.tile(
                new File(
                    MapViewerPanel.determineMapFileLocation()),
                new File(
                    new StringBuilder().
                        append(MapViewerPanel.determineMapFileLocation()).
                        append(File.separator).append(fileName).toString()));
        }
        catch (Exception e)
        {
            // Inform the user that there was an error and that we couldn't
            // process, display and save the image

            ProgressPanel.getInstance().stop();

            StringBuilder stringBuilder =
                new StringBuilder(
                    MapViewerDialog.bundle.getString(
                        "error.creating.the.tile.images"));
            stringBuilder.append(e.getMessage());

            JOptionPane.showMessageDialog(null, stringBuilder.toString(),
                MapViewerDialog.bundle.getString("network.map.error"),
                JOptionPane.WARNING_MESSAGE);
            dialog.okButton.setEnabled(true);
            dialog.cancelButton.setEnabled(true);
            return;
        }

        rt.gc();

        // Clear the map viewer panel's cache

        dialog.mapViewerPanel.deleteCache();

        // Display the thumbnail image

        File newImageFile =
            new File(
                new StringBuilder().
                    append(MapViewerPanel.determineMapFileLocation()).
                    append(File.separator).append(shortFileName).
                    append("128x128.").append(fileExtension).toString());

        // ImageIcon loads the image right away.
        ImageIcon imageIcon = new ImageIcon(newImageFile.getPath());

        dialog.thumbnailLabel.setIcon(imageIcon);
        dialog.thumbnailLabel.repaint();

        // Store references to the map file names

        dialog.mapSettings.put(
            "tempMapFileName",
            fileName);
        dialog.mapSettings.put(
            "tempMapThumbFileName",
            new StringBuilder().
                append(shortFileName).
                append("128x128.").
                append(fileExtension).toString()
        );

        dialog.okButton.setEnabled(true);
        dialog.cancelButton.setEnabled(true);

        // The progress panel is stopped last, after the buttons are back on.
        ProgressPanel.getInstance().stop();
    }

    /**
     * The MapViewerDialog we are working for
     */
    private MapViewerDialog dialog;

    /**
     * The path to the big image, i.e. the image the user
     * has chosen
     */
    private String bigImagePath;

    /**
     * The file name to give the new map image based on
     * the big image selected by the user
     */
    private String fileName;

    /**
     * The shorter file name to give the new map image based on
     * the big image selected by the user.
     * <p>
     * The shortFileName is used as a prefix for the thumbnail.
     */
    private String shortFileName;

    /**
     * The file extension of the big image without the dot
     * e.g. jpg or gif
     */
    private String fileExtension;

} // MapImageProcessingThread
