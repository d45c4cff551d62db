/*
 * A modal settings dialog for the map. dataToForm loads the MapViewerPanel's user preferences into
 * the controls. The choose button starts a MapImageProcessingThread with the chosen file's path
 * and the names derived from it. OK writes the controls back to the preferences and pushes them to
 * the panel, and commits a new image only once its zoom level count is worked out from its larger
 * side. Cancel discards a pending image, while the zoom buttons go straight to the panel.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileNameExtensionFilter;

import beltarix.utilities.ImageTileCutter;

/**
 * The settings of the network map: its image (chosen, scaled and cut into tiles in the
 * background), whether paths to the receiver are drawn and in which colour, and how the balloons
 * of the devices look. Changes apply to the map on OK.
 */
final class MapViewerDialog extends JDialog {

	/**
	 * Loaded once for the class and shared by every label and button of the dialog.
	 */
	static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	final MapViewerPanel mapViewerPanel;
	/** The new map image while it is not yet applied: "tempMapFileName" and "tempMapThumbFileName". */
	final Map<String, String> mapSettings = new HashMap<>();
	final JLabel thumbnailLabel = new JLabel();
	final JButton okButton = new JButton(bundle.getString("NodeConfigDialog.buttonOk.text"));
	final JButton cancelButton = new JButton(bundle.getString("NodeConfigDialog.buttonCancel.text"));
	private final JCheckBox pathCheck = new JCheckBox(bundle.getString("show.paths.to.receiver"));
	private final JButton pathColorButton = new JButton(bundle.getString("path.colour"));
	private final JCheckBox balloonsCheck = new JCheckBox(bundle.getString("show.balloons.by.default"));
	private final JRadioButton simplifiedRadio = new JRadioButton(bundle.getString("simplified.balloons"));
	private final JRadioButton fullRadio = new JRadioButton(bundle.getString("full.balloons"));
	/**
	 * Entries 1 to 5 are one-based positions in the panel's balloonColors; the stored preference
	 * is the zero-based selected index.
	 */
	private final JComboBox balloonColorCombo = new JComboBox(new Object[] {"1", "2", "3", "4", "5"});
	/**
	 * A working copy of the path colour; only OK writes it to the preferences and the panel.
	 */
	private Color pathColor;

	MapViewerDialog(BeltarixManagerDialog owner, MapViewerPanel mapViewerPanel) {
		super(owner, bundle.getString("MapViewerPanel.config"), true);
		this.mapViewerPanel = mapViewerPanel;
		JButton updateMapButton = new JButton(bundle.getString("choose.map.image"));
		JButton zoomInButton = new JButton(bundle.getString("MapViewerPanel.zoom.in"));
		JButton zoomOutButton = new JButton(bundle.getString("MapViewerPanel.zoom.out"));
		updateMapButton.addActionListener(new MapViewerUpdateMapListener(this));
		zoomInButton.addActionListener(new MapViewerZoomInListener(this));
		zoomOutButton.addActionListener(new MapViewerZoomOutListener(this));
		okButton.addActionListener(new MapViewerOkListener(this));
		cancelButton.addActionListener(new MapViewerCancelListener(this));
		// A cancelled chooser returns null, which keeps the previous colour.
		pathColorButton.addActionListener(e -> {
			Color chosen = JColorChooser.showDialog(this, bundle.getString("path.colour"), pathColor);
			if (chosen != null)
				pathColor = chosen;
		});
		ButtonGroup style = new ButtonGroup();
		style.add(simplifiedRadio);
		style.add(fullRadio);
		balloonColorCombo.setRenderer(new javax.swing.DefaultListCellRenderer() {
			@Override
			public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				// Four spaces are rendered instead of the number, so each entry shows only as a
				// swatch; for example, entry "3" takes balloonColors.get(2).
				super.getListCellRendererComponent(list, "    ", index, isSelected, cellHasFocus);
				int i = Integer.parseInt(String.valueOf(value)) - 1;
				setBackground((Color) mapViewerPanel.balloonColors.get(i));
				return this;
			}
		});
		JPanel panel = new JPanel(new GridBagLayout());
		Insets insets = new Insets(4, 6, 4, 6);
		JPanel zoom = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		zoom.add(zoomInButton);
		zoom.add(zoomOutButton);
		// Each row fills two grid cells, and null leaves the right cell empty.
		Object[][] rows = {{thumbnailLabel, updateMapButton}, {zoom, null}, {pathCheck, pathColorButton},
				{balloonsCheck, null}, {simplifiedRadio, fullRadio}, {new JLabel(bundle.getString("balloon.colour")), balloonColorCombo}};
		// The column index doubles as the horizontal weight, so column 0 gets no extra width and
		// column 1 takes all of it.
		for (int row = 0; row < rows.length; row++)
			for (int col = 0; col < 2; col++)
				if (rows[row][col] != null)
					panel.add((java.awt.Component) rows[row][col], new GridBagConstraints(col, row, 1, 1, col, 0,
							GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(okButton);
		// The buttons span both columns on the row after the last one, anchored to the right.
		panel.add(buttons, new GridBagConstraints(0, rows.length, 2, 1, 1, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, insets, 0, 0));
		setContentPane(panel);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Fills the dialog from the map's settings. */
	void dataToForm() {
		java.util.prefs.Preferences prefs = mapViewerPanel.userPrefs;
		// Clearing means each showing of the dialog starts with no pending image.
		mapSettings.clear();
		// A missing thumbnail file, including the default default128x128.jpg, leaves the label
		// without an icon.
		File thumb = new File(MapViewerPanel.determineMapFileLocation(), prefs.get("mapThumbFileName", "default128x128.jpg"));
		thumbnailLabel.setIcon(thumb.isFile() ? new ImageIcon(thumb.getPath()) : null);
		pathCheck.setSelected(prefs.getBoolean("showPathToReceiver", true));
		pathColor = mapViewerPanel.getPathColor();
		balloonsCheck.setSelected(prefs.getBoolean("showBalloonDefaultCheckBox", false));
		simplifiedRadio.setSelected(prefs.getBoolean("showSimplifiedBalloonRadio", true));
		fullRadio.setSelected(!simplifiedRadio.isSelected());
		// The value is clamped to 0..4 so a stored value outside the five entries still selects
		// one; 7 becomes 4 and -1 becomes 0.
		balloonColorCombo.setSelectedIndex(Math.min(4, Math.max(0, prefs.getInt("balloonColor", 0))));
		pack();
	}

	/** @return the larger side of the image, in pixels */
	int determineImageSize(File imageFile) throws IOException {
		// ImageIO returns null when no reader accepts the file. That becomes an IOException here,
		// so OK leaves the map preferences on the old image.
		BufferedImage image = ImageIO.read(imageFile);
		if (image == null)
			throw new IOException("Not an image: " + imageFile);
		return Math.max(image.getWidth(), image.getHeight());
	}

	/** Lets the user choose a new map image, which is prepared in the background. */
	void updateMapButton_actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(bundle.getString("choose.map.image"), "jpg", "png"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File image = chooser.getSelectedFile();
		String name = image.getName();
		int dot = name.lastIndexOf('.');
		// With no dot the extension is jpg; otherwise it is lower-cased. For example, "Site
		// Plan-2.PNG" gives shortName "SitePlan2" and file name "SitePlan2.png".
		String extension = dot < 0 ? "jpg" : name.substring(dot + 1).toLowerCase();
		String shortName = (dot < 0 ? name : name.substring(0, dot)).replaceAll("[^A-Za-z0-9]", "");
		// A name made only of other characters would be empty, so "map" is used.
		if (shortName.isEmpty())
			shortName = "map";
		ProgressPanel.getInstance().start(this, bundle.getString("MapViewerPanel.config"));
		new MapImageProcessingThread(this, image.getPath(), shortName + "." + extension, shortName, extension).start();
	}

	void zoomInButton_actionPerformed(ActionEvent e) {
		MapViewerPanel.zoomInButtonActionPerformed(mapViewerPanel, e);
	}

	void zoomOutButton_actionPerformed(ActionEvent e) {
		MapViewerPanel.zoomOutButtonActionPerformed(mapViewerPanel, e);
	}

	/** Stores the settings and applies them to the map. */
	void okButton_actionPerformed(ActionEvent e) {
		java.util.prefs.Preferences prefs = mapViewerPanel.userPrefs;
		// This is compared with the stored values before they are overwritten below, so
		// showAbbrevBalloon is called only when the balloon style or colour really changed.
		boolean styleChanged = prefs.getBoolean("showSimplifiedBalloonRadio", true) != simplifiedRadio.isSelected()
				|| prefs.getInt("balloonColor", 0) != balloonColorCombo.getSelectedIndex();
		prefs.putBoolean("showPathToReceiver", pathCheck.isSelected());
		prefs.putBoolean("showBalloonDefaultCheckBox", balloonsCheck.isSelected());
		prefs.putBoolean("showSimplifiedBalloonRadio", simplifiedRadio.isSelected());
		prefs.putInt("balloonColor", balloonColorCombo.getSelectedIndex());
		// Stored as three separate components; alpha is not stored.
		prefs.putInt("pathToReceiverColorRed", pathColor.getRed());
		prefs.putInt("pathToReceiverColorGreen", pathColor.getGreen());
		prefs.putInt("pathToReceiverColorBlue", pathColor.getBlue());
		String newMap = mapSettings.get("tempMapFileName");
		if (newMap != null) {
			try {
				// The levels come from the larger side of the new image in the map folder. If it
				// cannot be read, the three map preferences keep the old image and the panel is
				// not told of a new one.
				int levels = ImageTileCutter.zoomLevels(determineImageSize(new File(MapViewerPanel.determineMapFileLocation(), newMap)));
				// These are written only after the levels are known, so the file name, thumbnail
				// and levels change together.
				prefs.put("mapFileName", newMap);
				prefs.put("mapThumbFileName", mapSettings.get("tempMapThumbFileName"));
				prefs.putInt("mapZoomLevels", levels);
				mapViewerPanel.updateMapViewerNewImage();
			} catch (IOException ex) {
				MapViewerPanel.logger.error("Could not read the new map image: " + ex.getMessage());
			}
		}
		mapViewerPanel.showPathToReceiver(pathCheck.isSelected());
		// The path is drawn with alpha 100 of 255, so it is partly see-through whatever colour was
		// chosen.
		mapViewerPanel.setPathToReceiverColor(new Color(pathColor.getRed(), pathColor.getGreen(), pathColor.getBlue(), 100));
		if (styleChanged)
			mapViewerPanel.showAbbrevBalloon(true);
		mapViewerPanel.showBalloonDefault(balloonsCheck.isSelected());
		setVisible(false);
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		// Dropping the pending image means it cannot be applied by a later OK; the controls keep
		// their edits until dataToForm fills them again.
		mapSettings.clear();
		setVisible(false);
	}
}
