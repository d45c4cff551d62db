/*
 * Builds a preferences panel with two cards, a built-in web viewer and scheduled data delivery,
 * and switches between them from a list on the left through a CardLayout. The constructor lays out
 * every control, swaps in localized card names, then calls dataToForm, which loads values from a
 * Preferences node into the controls and restores the last shown card. validateForm throws on bad
 * input, and formToData returns the chosen settings as a map while writing the visible card name
 * straight to the node. reactToPrefChanges reads the saved preferences, not the controls, to
 * start, stop or reschedule the data pusher's timer, so it only sees changes once they are stored.
 * The package-private handler methods at the end toggle enable states, refresh the viewer link and
 * file-name examples, browse for a folder and test the FTP settings.
 */
package Milebex;

import Milebex.datapusher.DataPusher;
import Milebex.datapusher.ZWDataPusher;
import Milebex.utilities.system.ApplicationUtilities;
import Milebex.view.Brand;
import Milebex.webapp.EmbedJetty;

import MilebexLite.MilebexLite;

import beltarix.utilities.BeltarixUtilities;
import beltarix.utilities.QueryHelper;

import interfaces.ApplicationInterface;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.AbstractListModel;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is a <code>JPanel</code> class for managing the secondary
 * sharing panel of the Milebex preferences dialog.
 * It presents a sub-navigation and card selection panel that
 * allows the user to switch between sub-panels (represented by cards).
 * Selectable cards include:
 * <ul>
 * <li>BeltaRix Viewer</li>
 * <li>Data Delivery</li>  
 * </ul>
 * 
**/ 

public class SharingPanel extends JPanel {

	
	/**
	 * Localized text for labels, errors and schedule names, looked up by key throughout; its
	 * data.delivery entry also serves as the name under which the data delivery card is registered
	 * and listed.
	 */
	static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
	
	/**
	 * Resource bundle for UI messages
	 */	
    public static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

	/**
	 * Shared log4j logger for debug traces of shown cards, chosen folders and schedule changes.
	 */
	static Logger logger = LogManager.getLogger(DataStoragePanel.class);
	
	/**
	 * Node for the general preference group, set once in the constructor; dataToForm, validateForm
	 * and reactToPrefChanges read from it, and formToData writes the visible card name to it
	 * directly.
	 */
	private Preferences preferences ;  

	/**
	 * Supplies the saved query names that populateQueryList puts into the query combo.
	 */
	private QueryHelper queryHelper = new QueryHelper();
        
	// LinkedHashMap to store cron schedules.  Key = schedule name.  Value = cron string.
    private static LinkedHashMap cronSchedules = new LinkedHashMap();

    // set once the form is populated; the file name examples are only
    // updated after that
    private boolean formReady = false;
	
	// preference keys
	public static final String HNV_ENABLE = "hnv.enable";
	/**
	 * Key of the viewer port; the value is stored as the field's raw text, not as a number.
	 */
	public static final String HNV_PORT = "hnv.port";
	/**
	 * Port shown when the node has no stored value; it lies inside the 1024 to 65535 range that
	 * validateForm accepts.
	 */
	public static final String HNV_PORT_DEFAULT = "8080";
	
	// controls
    private JPanel mainPanel;
    private JPanel listPanel;
    /**
     * Left-hand navigation list; the string selected in it is passed unchanged to CardLayout.show,
     * so its items must equal the names the cards were added under.
     */
    JList cardList;
    /**
     * Holds the blank, viewer and data delivery cards in a CardLayout.
     */
    JPanel cardPanel;
    private JPanel blankCardPanel;
    private JPanel hnvCardPanel;
    private JLabel hnvDescriptionLabel;
    JCheckBox hnvEnableCheckBox;
    private JLabel hnvRestartIconLabel;
    private JLabel hnvPortLabel;
    JTextField hnvPortField;
    private JLabel websiteLabel;
    JLabel viewerUrlLabel;
    private JPanel dataDeliveryPanel;
    private JLabel warningLabel;
    private JLabel commercialNoteLabel;
    private JPanel addPanel;
    private JCheckBox addEnableCheckBox;
    /**
     * Lists schedule labels in the insertion order of cronSchedules; its selected index is also
     * what getDataDeliveryRate maps to minutes.
     */
    private JComboBox cronScheduleCombo;
    private JLabel scheduleLabel;
    /**
     * Holds the saved query names, or a single placeholder entry when there are none; its
     * selection feeds the file-name examples.
     */
    private JComboBox queryCombo;
    private JLabel queryLabel;
    private JSeparator addSeparator;
    private JCheckBox emailEnableCheckBox;
    private JPanel emailPanel;
    private JLabel emailAddressLabel;
    private JTextField emailAddressField;
    private JLabel emailHintLabel;
    private JCheckBox emailZipCheckBox;
    private JPanel ftpToggleBoxPanel;
    private JSeparator ftpSeparator;
    private JPanel ftpEnablePanel;
    private JCheckBox ftpEnableCheckBox;
    private JPanel ftpSettingsPanel;
    private JLabel ftpServerLabel;
    JTextField ftpServerField;
    private JLabel ftpProtocolLabel;
    private JLabel ftpPathLabel;
    JTextField ftpPathField;
    private JLabel ftpUsernameLabel;
    JTextField ftpUsernameField;
    private JLabel ftpPasswordLabel;
    JPasswordField ftpPasswordField;
    private JButton testFtpButton;
    private JCheckBox ftpZipCheckBox;
    private JPanel ftpOverwritePanel;
    private JRadioButton ftpOverwriteRadio;
    /**
     * Like the other three overwrite and new-file hint labels, the text after its e.g. marker is
     * rewritten by updateFileNameExamples.
     */
    private JLabel ftpOverwriteHintLabel;
    private JPanel ftpNewFilePanel;
    private JRadioButton ftpNewFileRadio;
    private JLabel ftpNewFileHintLabel;
    private JSeparator localSeparator;
    private JCheckBox localStorageCheckBox;
    private JTextField localFileLocationField;
    private JButton browseButton;
    private JPanel localOverwritePanel;
    private JPanel hnvLabelPanel;
    private JLabel hnvLabel;
    private JLabel hnvWarningIconLabel;
    private JRadioButton localOverwriteRadio;
    private JLabel localOverwriteHintLabel;
    private JPanel localNewFilePanel;
    private JRadioButton localNewFileRadio;
    private JLabel localNewFileHintLabel;
	
	/**
	 * This constructor initializes the UI components
	 * for the Sharing Panel in the preferences dialog.
	**/
	public SharingPanel() {
		// Obtain the preferences node for the application and the fields 
		// within the general preferences tab
		Preferences appRoot;
		// The lite build keeps its preferences under the MilebexLite package node and the full
		// build under the Milebex node, so each build reads its own settings tree.
		if ( HOBOware.isLiteVersion() )
			appRoot = Preferences.userNodeForPackage(MilebexLite.class);
		else
			appRoot = Preferences.userNodeForPackage(Milebex.class);		
		// Every setting on this panel lives in the GENERAL child of that root.
		this.preferences = appRoot.node(PreferencesDialog.GENERAL);

		// resource bundle
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Preferences");

		mainPanel = new JPanel();
		listPanel = new JPanel();
		cardList = new JList();
		cardPanel = new JPanel();
		blankCardPanel = new JPanel();
		hnvCardPanel = new JPanel();
		hnvDescriptionLabel = new JLabel();
		hnvEnableCheckBox = new JCheckBox();
		hnvRestartIconLabel = new JLabel();
		hnvPortLabel = new JLabel();
		hnvPortField = new JTextField();
		websiteLabel = new JLabel();
		viewerUrlLabel = new JLabel();
		dataDeliveryPanel = new JPanel();
		warningLabel = new JLabel();
		commercialNoteLabel = new JLabel();
		addPanel = new JPanel();
		addEnableCheckBox = new JCheckBox();
		cronScheduleCombo = new JComboBox();
		scheduleLabel = new JLabel();
		queryCombo = new JComboBox();
		queryLabel = new JLabel();
		addSeparator = new JSeparator();
		emailEnableCheckBox = new JCheckBox();
		emailPanel = new JPanel();
		emailAddressLabel = new JLabel();
		emailAddressField = new JTextField();
		emailHintLabel = new JLabel();
		emailZipCheckBox = new JCheckBox();
		ftpToggleBoxPanel = new JPanel();
		ftpSeparator = new JSeparator();
		ftpEnablePanel = new JPanel();
		ftpEnableCheckBox = new JCheckBox();
		ftpSettingsPanel = new JPanel();
		ftpServerLabel = new JLabel();
		ftpServerField = new JTextField();
		ftpProtocolLabel = new JLabel();
		ftpPathLabel = new JLabel();
		ftpPathField = new JTextField();
		ftpUsernameLabel = new JLabel();
		ftpUsernameField = new JTextField();
		ftpPasswordLabel = new JLabel();
		ftpPasswordField = new JPasswordField();
		testFtpButton = new JButton();
		ftpZipCheckBox = new JCheckBox();
		ftpOverwritePanel = new JPanel();
		ftpOverwriteRadio = new JRadioButton();
		ftpOverwriteHintLabel = new JLabel();
		ftpNewFilePanel = new JPanel();
		ftpNewFileRadio = new JRadioButton();
		ftpNewFileHintLabel = new JLabel();
		localSeparator = new JSeparator();
		localStorageCheckBox = new JCheckBox();
		localFileLocationField = new JTextField();
		browseButton = new JButton();
		localOverwritePanel = new JPanel();
		hnvLabelPanel = new JPanel();
		hnvLabel = new JLabel();
		hnvWarningIconLabel = new JLabel();
		localOverwriteRadio = new JRadioButton();
		localOverwriteHintLabel = new JLabel();
		localNewFilePanel = new JPanel();
		localNewFileRadio = new JRadioButton();
		localNewFileHintLabel = new JLabel();

		//======== this ========
		setLayout(new GridLayout());

		//======== mainPanel ========
		{
			// Two fixed columns, 144 pixels for the list and 750 for the cards, on one 568-pixel
			// row; the tiny trailing weight lets the empty extra column take any spare width.
			mainPanel.setLayout(new GridBagLayout());
			((GridBagLayout)mainPanel.getLayout()).columnWidths = new int[] {144, 750, 0};
			((GridBagLayout)mainPanel.getLayout()).rowHeights = new int[] {568, 0};
			((GridBagLayout)mainPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
			((GridBagLayout)mainPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

			//======== listPanel ========
			{
				listPanel.setLayout(new GridBagLayout());
				((GridBagLayout)listPanel.getLayout()).columnWidths = new int[] {131, 0};
				((GridBagLayout)listPanel.getLayout()).rowHeights = new int[] {92, 0};
				((GridBagLayout)listPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
				((GridBagLayout)listPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

				//---- cardList ----
				cardList.setModel(new AbstractListModel() {
					private String[] items = {
							"BeltaRix Viewer",  // This string never shows because the real strings are set when the dialog is built
							"Data Delivery"  // This string never shows because the real strings are set when the dialog is built
					};
					public int getSize() { return items.length; }
					public Object getElementAt(int index) { return items[index]; }
				});
				cardList.setBorder(LineBorder.createBlackLineBorder());
				cardList.addListSelectionListener(new CardSelectionListener(SharingPanel.this));
				listPanel.add(cardList, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
			}
			mainPanel.add(listPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 6, 0, 7), 0, 0));

			//======== cardPanel ========
			{
				cardPanel.setBorder(new MatteBorder(0, 1, 0, 0, Color.black));
				// CardLayout keys each card by the string it is added with, and
				// cardListValueChanged looks cards up by the selected list text.
				cardPanel.setLayout(new CardLayout());

				//======== blankCardPanel ========
				{
					blankCardPanel.setName("blankPanel");
					blankCardPanel.setLayout(new GridBagLayout());
					((GridBagLayout)blankCardPanel.getLayout()).columnWidths = new int[] {0, 0};
					((GridBagLayout)blankCardPanel.getLayout()).rowHeights = new int[] {0, 0};
					((GridBagLayout)blankCardPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
					((GridBagLayout)blankCardPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
				}
				// Added first, so CardLayout shows this empty card until a list selection picks
				// another one.
				cardPanel.add(blankCardPanel, "Blank");

				//======== hnvCardPanel ========
				{
					hnvCardPanel.setName("beltarixViewerPanel");
					hnvCardPanel.setLayout(new GridBagLayout());
					((GridBagLayout)hnvCardPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 261, 0};
					((GridBagLayout)hnvCardPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 31, 0};
					((GridBagLayout)hnvCardPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
					((GridBagLayout)hnvCardPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};

					//---- hnvDescriptionLabel ----
					hnvDescriptionLabel.setFont(hnvDescriptionLabel.getFont().deriveFont(hnvDescriptionLabel.getFont().getSize() - 1f));
					hnvDescriptionLabel.setForeground(Color.darkGray);
					hnvCardPanel.add(hnvDescriptionLabel, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(6, 6, 5, 0), 0, 0));

					//---- hnvEnableCheckBox ----
					hnvEnableCheckBox.setText(MessageFormat.format(bundle.getString("enable.beltarix.viewer"), Brand.HNV_NAME));
					hnvEnableCheckBox.addActionListener(new HnvEnableListener(SharingPanel.this));
					hnvCardPanel.add(hnvEnableCheckBox, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 8, 5, 5), 0, 0));

					//---- hnvRestartIconLabel ----
					hnvRestartIconLabel.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/hnmRequiresRestart.png")));
					hnvCardPanel.add(hnvRestartIconLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 5, 5), 0, 0));

					//---- hnvPortLabel ----
					hnvPortLabel.setText(bundle.getString("beltarix.viewer.port"));
					hnvPortLabel.setHorizontalAlignment(SwingConstants.RIGHT);
					hnvCardPanel.add(hnvPortLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 8, 5, 5), 0, 0));

					//---- hnvPortField ----
					hnvPortField.addKeyListener(new HnvPortKeyListener(SharingPanel.this));
					hnvCardPanel.add(hnvPortField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 5, 5), 0, 0));

					//---- websiteLabel ----
					websiteLabel.setText("Website:");
					hnvCardPanel.add(websiteLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 8, 0, 5), 0, 0));

					//---- viewerUrlLabel ----
					viewerUrlLabel.addMouseListener(new ViewerLinkMouseListener(SharingPanel.this));
					hnvCardPanel.add(viewerUrlLabel, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));
				}
				// Registered under Brand.HNV_NAME, the same string the list shows for this card,
				// so selecting that entry finds it.
				cardPanel.add(hnvCardPanel, Brand.HNV_NAME);

				//======== dataDeliveryPanel ========
				{
					dataDeliveryPanel.setName("dataDeliveryPanel");
					dataDeliveryPanel.setLayout(new GridBagLayout());
					((GridBagLayout)dataDeliveryPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
					((GridBagLayout)dataDeliveryPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
					((GridBagLayout)dataDeliveryPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
					((GridBagLayout)dataDeliveryPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

					//---- warningLabel ----
					warningLabel.setText(bundle.getString("labelWarning1.text"));
					warningLabel.setForeground(Color.red);
					// Its visibility is decided later by populateQueryList: shown only when there
					// are no saved queries.
					dataDeliveryPanel.add(warningLabel, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(8, 8, 5, 8), 0, 0));

					//---- commercialNoteLabel ----
					commercialNoteLabel.setText(bundle.getString("labelCENote.text"));
					commercialNoteLabel.setForeground(Color.darkGray);
					commercialNoteLabel.setFont(commercialNoteLabel.getFont().deriveFont(commercialNoteLabel.getFont().getSize() - 1f));
					dataDeliveryPanel.add(commercialNoteLabel, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(5, 8, 5, 8), 0, 0));

					//======== addPanel ========
					{
						addPanel.setLayout(new GridBagLayout());
						((GridBagLayout)addPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
						((GridBagLayout)addPanel.getLayout()).rowHeights = new int[] {0, 0};
						((GridBagLayout)addPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
						((GridBagLayout)addPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

						//---- addEnableCheckBox ----
						addEnableCheckBox.setText(bundle.getString("checkBoxEnableADD.text"));
						addEnableCheckBox.addActionListener(new AddEnableListener(SharingPanel.this));
						addPanel.add(addEnableCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 8, 5, 0), 0, 0));
						// The schedule combo stays empty here; populateCronSchedules fills it when
						// dataToForm runs.
						addPanel.add(cronScheduleCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 0, 5, 0), 0, 0));

						//---- scheduleLabel ----
						scheduleLabel.setText(bundle.getString("label2.text"));
						addPanel.add(scheduleLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 5, 5, 5), 0, 0));

						//---- queryCombo ----
						queryCombo.addActionListener(new CronScheduleListener(SharingPanel.this));
						addPanel.add(queryCombo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 0, 5, 8), 0, 0));
					}
					dataDeliveryPanel.add(addPanel, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));

					//---- queryLabel ----
					queryLabel.setText(bundle.getString("label3.text"));
					dataDeliveryPanel.add(queryLabel, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(5, 35, 5, 8), 0, 0));

					//---- addSeparator ----
					dataDeliveryPanel.add(addSeparator, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(2, 8, 2, 8), 0, 0));

					//---- emailEnableCheckBox ----
					emailEnableCheckBox.setText(bundle.getString("checkBoxEmail.text"));
					emailEnableCheckBox.addActionListener(new EmailEnableListener(SharingPanel.this));
					dataDeliveryPanel.add(emailEnableCheckBox, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(5, 35, 5, 8), 0, 0));

					//======== emailPanel ========
					{
						emailPanel.setLayout(new GridBagLayout());
						((GridBagLayout)emailPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
						((GridBagLayout)emailPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
						((GridBagLayout)emailPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
						((GridBagLayout)emailPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

						//---- emailAddressLabel ----
						emailAddressLabel.setText(bundle.getString("labelEmail.text"));
						emailPanel.add(emailAddressLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 60, 5, 5), 0, 0));

						//---- emailAddressField ----
						emailAddressField.setColumns(30);
						emailPanel.add(emailAddressField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 5, 5, 5), 0, 0));

						//---- emailHintLabel ----
						emailHintLabel.setText(bundle.getString("label1.text"));
						emailHintLabel.setForeground(Color.darkGray);
						emailHintLabel.setFont(emailHintLabel.getFont().deriveFont(emailHintLabel.getFont().getSize() - 1f));
						emailPanel.add(emailHintLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 5, 5, 8), 0, 0));

						//---- emailZipCheckBox ----
						emailZipCheckBox.setText(bundle.getString("checkBoxEmailZip.text"));
						emailPanel.add(emailZipCheckBox, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 5, 5, 5), 0, 0));
					}
					dataDeliveryPanel.add(emailPanel, new GridBagConstraints(0, 6, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));

					//======== ftpToggleBoxPanel ========
					{
						ftpToggleBoxPanel.setLayout(new GridBagLayout());
						((GridBagLayout)ftpToggleBoxPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
						((GridBagLayout)ftpToggleBoxPanel.getLayout()).rowHeights = new int[] {0, 0};
						((GridBagLayout)ftpToggleBoxPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
						((GridBagLayout)ftpToggleBoxPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
					}
					dataDeliveryPanel.add(ftpToggleBoxPanel, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));

					//---- ftpSeparator ----
					dataDeliveryPanel.add(ftpSeparator, new GridBagConstraints(0, 8, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(2, 8, 2, 8), 0, 0));

					//======== ftpEnablePanel ========
					{
						ftpEnablePanel.setLayout(new GridBagLayout());
						((GridBagLayout)ftpEnablePanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
						((GridBagLayout)ftpEnablePanel.getLayout()).rowHeights = new int[] {0, 0};
						((GridBagLayout)ftpEnablePanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
						((GridBagLayout)ftpEnablePanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

						//---- ftpEnableCheckBox ----
						ftpEnableCheckBox.setText(bundle.getString("checkBoxFTP.text"));
						ftpEnableCheckBox.addActionListener(new FtpEnableListener(SharingPanel.this));
						ftpEnablePanel.add(ftpEnableCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
								new Insets(5, 35, 5, 8), 0, 0));
					}
					dataDeliveryPanel.add(ftpEnablePanel, new GridBagConstraints(0, 9, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));

					//======== ftpSettingsPanel ========
					{
						ftpSettingsPanel.setLayout(new GridBagLayout());
						((GridBagLayout)ftpSettingsPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
						((GridBagLayout)ftpSettingsPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0};
						((GridBagLayout)ftpSettingsPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
						((GridBagLayout)ftpSettingsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

						//---- ftpServerLabel ----
						ftpServerLabel.setText(bundle.getString("label4.text"));
						ftpSettingsPanel.add(ftpServerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
								new Insets(5, 60, 5, 5), 0, 0));

						//---- ftpServerField ----
						ftpServerField.setColumns(30);
						ftpSettingsPanel.add(ftpServerField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 5, 5, 5), 0, 0));

						//---- ftpProtocolLabel ----
						ftpProtocolLabel.setText(bundle.getString("labelSFTP.text"));
						ftpProtocolLabel.setFont(ftpProtocolLabel.getFont().deriveFont(ftpProtocolLabel.getFont().getSize() - 1f));
						ftpProtocolLabel.setForeground(Color.darkGray);
						ftpSettingsPanel.add(ftpProtocolLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 5, 5, 8), 0, 0));

						//---- ftpPathLabel ----
						ftpPathLabel.setText(bundle.getString("label7.text"));
						ftpSettingsPanel.add(ftpPathLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
								new Insets(5, 60, 5, 5), 0, 0));

						//---- ftpPathField ----
						ftpPathField.setColumns(30);
						ftpSettingsPanel.add(ftpPathField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 5, 5, 5), 0, 0));

						//---- ftpUsernameLabel ----
						ftpUsernameLabel.setText(bundle.getString("label5.text"));
						ftpSettingsPanel.add(ftpUsernameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
								new Insets(5, 60, 5, 5), 0, 0));

						//---- ftpUsernameField ----
						ftpUsernameField.setColumns(30);
						ftpSettingsPanel.add(ftpUsernameField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 5, 5, 5), 0, 0));

						//---- ftpPasswordLabel ----
						ftpPasswordLabel.setText(bundle.getString("label6.text"));
						ftpSettingsPanel.add(ftpPasswordLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
								GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
								new Insets(5, 60, 5, 5), 0, 0));

						//---- ftpPasswordField ----
						ftpPasswordField.setColumns(30);
						ftpSettingsPanel.add(ftpPasswordField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(5, 5, 5, 5), 0, 0));

						//---- testFtpButton ----
						testFtpButton.setText(bundle.getString("buttonTestFTP.text"));
						testFtpButton.addActionListener(new TestFtpListener(SharingPanel.this));
						ftpSettingsPanel.add(testFtpButton, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
								new Insets(5, 60, 5, 5), 0, 0));

						//---- ftpZipCheckBox ----
						ftpZipCheckBox.setText(bundle.getString("checkBoxFTPZip.text"));
						ftpSettingsPanel.add(ftpZipCheckBox, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
								new Insets(0, 60, 5, 5), 0, 0));

						//======== ftpOverwritePanel ========
						{
							ftpOverwritePanel.setLayout(new GridBagLayout());
							((GridBagLayout)ftpOverwritePanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
							((GridBagLayout)ftpOverwritePanel.getLayout()).rowHeights = new int[] {0, 0};
							((GridBagLayout)ftpOverwritePanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
							((GridBagLayout)ftpOverwritePanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

							//---- ftpOverwriteRadio ----
							ftpOverwriteRadio.setText(bundle.getString("radioButtonFTPOverwrite.text"));
							ftpOverwritePanel.add(ftpOverwriteRadio, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
									GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
									new Insets(5, 60, 5, 5), 0, 0));

							//---- ftpOverwriteHintLabel ----
							ftpOverwriteHintLabel.setText(bundle.getString("labelFTPDesc1.text"));
							ftpOverwriteHintLabel.setForeground(Color.darkGray);
							ftpOverwriteHintLabel.setFont(ftpOverwriteHintLabel.getFont().deriveFont(ftpOverwriteHintLabel.getFont().getSize() - 1f));
							ftpOverwritePanel.add(ftpOverwriteHintLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
									new Insets(5, 5, 5, 8), 0, 0));
						}
						ftpSettingsPanel.add(ftpOverwritePanel, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 0, 0), 0, 0));

						//======== ftpNewFilePanel ========
						{
							ftpNewFilePanel.setLayout(new GridBagLayout());
							((GridBagLayout)ftpNewFilePanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
							((GridBagLayout)ftpNewFilePanel.getLayout()).rowHeights = new int[] {0, 0};
							((GridBagLayout)ftpNewFilePanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
							((GridBagLayout)ftpNewFilePanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

							//---- ftpNewFileRadio ----
							ftpNewFileRadio.setText(bundle.getString("radioButtonFTPNewFile.text"));
							ftpNewFilePanel.add(ftpNewFileRadio, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
									GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
									new Insets(0, 60, 5, 5), 0, 0));

							//---- ftpNewFileHintLabel ----
							ftpNewFileHintLabel.setText(bundle.getString("labelFTPDesc2.text"));
							ftpNewFileHintLabel.setFont(ftpNewFileHintLabel.getFont().deriveFont(ftpNewFileHintLabel.getFont().getSize() - 1f));
							ftpNewFileHintLabel.setForeground(Color.darkGray);
							ftpNewFilePanel.add(ftpNewFileHintLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
									new Insets(0, 5, 5, 8), 0, 0));
						}
						ftpSettingsPanel.add(ftpNewFilePanel, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 0, 0), 0, 0));
					}
					dataDeliveryPanel.add(ftpSettingsPanel, new GridBagConstraints(0, 11, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));

					//---- localSeparator ----
					dataDeliveryPanel.add(localSeparator, new GridBagConstraints(0, 12, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(2, 8, 2, 8), 0, 0));

					//---- localStorageCheckBox ----
					localStorageCheckBox.setText(bundle.getString("checkBoxPlaceFile.text"));
					localStorageCheckBox.addActionListener(new LocalStorageEnableListener(SharingPanel.this));
					dataDeliveryPanel.add(localStorageCheckBox, new GridBagConstraints(0, 13, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(5, 35, 5, 8), 0, 0));

					//---- localFileLocationField ----
					localFileLocationField.setColumns(30);
					dataDeliveryPanel.add(localFileLocationField, new GridBagConstraints(0, 14, 3, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(5, 60, 5, 8), 0, 0));

					//---- browseButton ----
					browseButton.setText(bundle.getString("buttonBrowse.text"));
					browseButton.addActionListener(new BrowseFolderListener(SharingPanel.this));
					dataDeliveryPanel.add(browseButton, new GridBagConstraints(3, 14, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(5, 5, 5, 8), 0, 0));

					//======== localOverwritePanel ========
					{
						localOverwritePanel.setLayout(new GridBagLayout());
						((GridBagLayout)localOverwritePanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
						((GridBagLayout)localOverwritePanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
						((GridBagLayout)localOverwritePanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
						((GridBagLayout)localOverwritePanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

						//======== hnvLabelPanel ========
						{
							hnvLabelPanel.setLayout(new GridBagLayout());
							((GridBagLayout)hnvLabelPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
							((GridBagLayout)hnvLabelPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
							((GridBagLayout)hnvLabelPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
							((GridBagLayout)hnvLabelPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

							//---- hnvLabel ----
							hnvLabel.setText(bundle.getString("labelHNV.text"));
							hnvLabel.setFont(hnvLabel.getFont().deriveFont(hnvLabel.getFont().getSize() - 1f));
							hnvLabel.setForeground(Color.darkGray);
							hnvLabelPanel.add(hnvLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER, GridBagConstraints.BOTH,
									new Insets(5, 60, 5, 5), 0, 0));

							//---- hnvWarningIconLabel ----
							hnvWarningIconLabel.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/hnmRequiresRestart.png")));
							hnvLabelPanel.add(hnvWarningIconLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER, GridBagConstraints.BOTH,
									new Insets(5, 5, 5, 8), 0, 0));
						}
						localOverwritePanel.add(hnvLabelPanel, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 0, 0), 0, 0));

						//---- localOverwriteRadio ----
						localOverwriteRadio.setText(bundle.getString("radioButtonOverwrite.text"));
						localOverwritePanel.add(localOverwriteRadio, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
								new Insets(0, 60, 5, 5), 0, 0));

						//---- localOverwriteHintLabel ----
						localOverwriteHintLabel.setText(bundle.getString("labelDesc1.text"));
						localOverwriteHintLabel.setFont(localOverwriteHintLabel.getFont().deriveFont(localOverwriteHintLabel.getFont().getSize() - 1f));
						localOverwriteHintLabel.setForeground(Color.darkGray);
						localOverwritePanel.add(localOverwriteHintLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
								new Insets(0, 5, 5, 8), 0, 0));
					}
					dataDeliveryPanel.add(localOverwritePanel, new GridBagConstraints(0, 15, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));

					//======== localNewFilePanel ========
					{
						localNewFilePanel.setLayout(new GridBagLayout());
						((GridBagLayout)localNewFilePanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
						((GridBagLayout)localNewFilePanel.getLayout()).rowHeights = new int[] {0, 0};
						((GridBagLayout)localNewFilePanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
						((GridBagLayout)localNewFilePanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

						//---- localNewFileRadio ----
						localNewFileRadio.setText(bundle.getString("radioButtonCreateNew.text"));
						localNewFilePanel.add(localNewFileRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
								new Insets(0, 60, 5, 5), 0, 0));

						//---- localNewFileHintLabel ----
						localNewFileHintLabel.setText(bundle.getString("labelDesc2.text"));
						localNewFileHintLabel.setFont(localNewFileHintLabel.getFont().deriveFont(localNewFileHintLabel.getFont().getSize() - 1f));
						localNewFileHintLabel.setBackground(new Color(238, 238, 238));
						localNewFileHintLabel.setForeground(Color.darkGray);
						localNewFilePanel.add(localNewFileHintLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
								new Insets(0, 5, 5, 8), 0, 0));
					}
					dataDeliveryPanel.add(localNewFilePanel, new GridBagConstraints(0, 16, 4, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));
				}
				// First registration of the data delivery card, under a fixed name.
				cardPanel.add(dataDeliveryPanel, "Data Delivery");
			}
			mainPanel.add(cardPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		// The finished layout is this panel's only child, and the single-cell GridLayout stretches
		// it to the panel's full size.
		add(mainPanel);
		
		// replace the placeholder card names with the branded and
		// localized ones
		cardList.setModel(new AbstractListModel() {
			private String[] items = {
					Brand.HNV_NAME,
					preferencesBundle.getString("data.delivery")
			};

			public int getSize() {
				return items.length;
			}

			public Object getElementAt(int i) {
				return items[i];
			}
		});
		
		// add the sharing card
		cardPanel.add(dataDeliveryPanel, preferencesBundle.getString("data.delivery"));

		// set the branded text of the viewer note in the local storage area
		hnvLabel.setText(MessageFormat.format(preferencesBundle.getString("labelHNV.text"), Brand.HNV_NAME));

		// pass the preference data into the dialog controls
		dataToForm();
	}
	
	// ---------------------------------------------------------------------
	// DataToForm
	// ---------------------------------------------------------------------
	/**
	 * This is responsible for taking values and storing them into the UI.
	**/ 
	public void dataToForm() {

		// BeltaRix Viewer settings
		hnvDescriptionLabel.setText(OSwingUtilities.reformatUIString(MessageFormat.format(
				preferencesBundle.
				getString("beltarix.viewer.description"),
				Brand.PRODUCT_DESCRIPTOR,
				Brand.HNV_NAME,
				Brand.HNM_NAME),
				80));
		// The port is shown exactly as stored, or 8080 when the node has none.
		hnvPortField.setText(this.preferences.get(HNV_PORT, HNV_PORT_DEFAULT));
		hnvEnableCheckBox.setSelected(this.preferences.getBoolean(HNV_ENABLE, false));
		// The host address is looked up once here and used to build the viewer link in both
		// branches below.
		String address = BeltarixUtilities.getHostIP();

		// A disabled viewer gets a greyed, disabled label holding the plain URL from getViewerURL;
		// an enabled one gets an HTML anchor so the label reads as a link.
		if ( !hnvEnableCheckBox.isSelected()) {
			// disable the control
			hnvPortField.setEnabled(false);
			viewerUrlLabel.setEnabled(false);
			viewerUrlLabel.setForeground(new Color(181, 181, 181));
			viewerUrlLabel.setText(BeltarixUtilities.
					getViewerURL(address, hnvPortField.getText()));

		} else {
			// enable the control
            if ( ApplicationUtilities.isJvmAtOrAboveVersion("9") ) {
                // On a JVM at version 9 or later the user is told the viewer can't run there; the
                // stored setting is still loaded as it is.
                JOptionPane.showMessageDialog(null, uimessageBundle.
                        getString("beltarix.viewer.cannot.yet.run.on.java.nine"));
            }
			// JLabel does not follow HTML links, so the anchor only styles the text; opening the
			// page is done in viewerUrlLabelMouseClicked.
			viewerUrlLabel.setForeground(Color.black);
			viewerUrlLabel.setText("<html><a href=\"#\">" +
				"http://" + address + ":" + hnvPortField.getText() +
				Brand.HNV_CONTEXT_PATH +
				"</a></html>");
		}
		// Fills the schedule combo and selects the stored cron string before the delivery
		// controls' enable state is worked out further down.
		populateCronSchedules();
		// Data Delivery
		addEnableCheckBox.setSelected(this.preferences.getBoolean
				("add_enabled", PreferencesDialog.bADD_ENABLE));
		// group the radio buttons
		ButtonGroup localStorageGroup = new ButtonGroup();
		// A fresh group is made on each call so the two local radios are mutually exclusive; both
		// are then set from the one overwrite flag, one as its negation, so exactly one of them
		// ends up selected.
		localStorageGroup.add(localNewFileRadio);
		localStorageGroup.add(localOverwriteRadio);
		localStorageCheckBox.setSelected(this.preferences.getBoolean("add_local_file_storage_enabled", PreferencesDialog.bADD_LOCAL_FILE_STORAGE_ENABLED));
		localNewFileRadio.setSelected(!preferences.getBoolean("add_overwrite_file", PreferencesDialog.bADD_OVERWRITE_FILE));
		localOverwriteRadio.setSelected(preferences.getBoolean("add_overwrite_file", PreferencesDialog.bADD_OVERWRITE_FILE));
		// Each delivery value falls back to a PreferencesDialog default when the node has no entry
		// for its key.
		localFileLocationField.setText(this.preferences.get("add_local_file_location", PreferencesDialog.strADD_LOCAL_FILE_LOCATION));
		emailEnableCheckBox.setSelected(this.preferences.getBoolean("add_email_enabled", PreferencesDialog.bADD_EMAIL_ENABLED));
		emailAddressField.setText(this.preferences.get("add_email_address", PreferencesDialog.strADD_EMAIL_ADDRESS));
		emailZipCheckBox.setSelected(this.preferences.getBoolean("add_email_zip_file", PreferencesDialog.bADD_EMAIL_ZIP_FILE));
		ftpEnableCheckBox.setSelected(this.preferences.getBoolean("add_ftp_enabled", PreferencesDialog.bADD_FTP_ENABLED));
		ftpServerField.setText(this.preferences.get("add_ftp_server", PreferencesDialog.strADD_FTP_SERVER));
		ftpPathField.setText(this.preferences.get("add_ftp_path", PreferencesDialog.strADD_FTP_PATH));
		ftpUsernameField.setText(this.preferences.get("add_ftp_username", PreferencesDialog.strADD_FTP_USERNAME));
		// The FTP password is read from the node as plain text and put into the password field.
		ftpPasswordField.setText(this.preferences.get("add_ftp_password", PreferencesDialog.strADD_FTP_PASSWORD));
		ftpZipCheckBox.setSelected(this.preferences.getBoolean("add_ftp_zip_file", PreferencesDialog.bADD_FTP_ZIP_FILE));

		ButtonGroup ftpStorageGroup = new ButtonGroup();
		// Same pattern as the local radios: a new group and both buttons driven from the single
		// add_overwrite_ftp flag.
		ftpStorageGroup.add(ftpNewFileRadio);
		ftpStorageGroup.add(ftpOverwriteRadio);
		ftpNewFileRadio.setSelected(!preferences.getBoolean("add_overwrite_ftp", PreferencesDialog.bADD_OVERWRITE_FTP));
		ftpOverwriteRadio.setSelected(preferences.getBoolean("add_overwrite_ftp", PreferencesDialog.bADD_OVERWRITE_FTP));

		// make sure the controls are appropriately enabled
		setAddControlsEnabled();

		// Runs after the enable pass; with no saved queries it unticks and disables the delivery
		// check box itself.
		populateQueryList();
		
		// Set only after both combos are filled, so updateFileNameExamples returns at once during
		// loading and does its work for the first time on the next line.
		formReady = true;
		// give some example file names
		updateFileNameExamples();
		
		// restore the card panel view to where the user left off
		String sharingPanelVisibleCard = preferences.get("beltarix_sharing_panel", PreferencesDialog.strBELTARIX_SHARING_PANEL);
		logger.debug("Showing card: "+sharingPanelVisibleCard);
		// setSelectedValue selects the list entry equal to the stored name and scrolls to it; if
		// no entry matches, the selection stays as it was and no card change happens.
		cardList.setSelectedValue(sharingPanelVisibleCard, true);
	}

	// ---------------------------------------------------------------------
	// FormToData
	// ---------------------------------------------------------------------
	/**
	 * This is responsible for taking values from the UI and returning them
	 * as a map of preference settings.
	**/ 
	public Map formToData() {

		// map to store preference settings
		Map settings = new HashMap();

		// The port goes into the map only while the viewer is enabled; with the viewer off the map
		// holds just the false flag and no HNV_PORT entry.
		if (hnvEnableCheckBox.isSelected()) {
			settings.put(HNV_ENABLE, Boolean.TRUE);
			settings.put(HNV_PORT, hnvPortField.getText());
		} else {
			settings.put(HNV_ENABLE, Boolean.FALSE);
		}

		// add the ADD values
		if (addEnableCheckBox.isSelected()) {
			// With delivery enabled every add_ value is put into the map; with it disabled only
			// add_enabled set to false is, so the other delivery keys are absent from the returned
			// map.
			settings.put("add_enabled", Boolean.TRUE);
			// The combo shows labels, so the selected label is mapped back to its cron string
			// through cronSchedules; no selection, or a label not in the map, yields null.
			settings.put("add_cron_string", (String) cronSchedules.get((String)cronScheduleCombo.getSelectedItem()));
			settings.put("add_query_to_run", queryCombo.getSelectedItem());

			// A null text is turned into an empty string so the map never receives null for these
			// text values; the boolean selections are autoboxed.
			String location = localFileLocationField.getText() != null ? localFileLocationField.getText():"";
			settings.put("add_local_file_storage_enabled", localStorageCheckBox.isSelected());
			settings.put("add_local_file_location", location);
			settings.put("add_overwrite_file", localOverwriteRadio.isSelected());

			settings.put("add_email_enabled", emailEnableCheckBox.isSelected());
			String emailAddress = emailAddressField.getText() != null ? emailAddressField.getText():"";
			settings.put("add_email_address", emailAddress);
			settings.put("add_email_zip_file", emailZipCheckBox.isSelected());

			settings.put("add_ftp_enabled", ftpEnableCheckBox.isSelected());
			String server = ftpServerField.getText() != null ? ftpServerField.getText():"";
			String path = ftpPathField.getText() != null ? ftpPathField.getText():"";
			String username = ftpUsernameField.getText() != null ? ftpUsernameField.getText():"";
			// JPasswordField.getText hands back the password as a String, which goes into the map
			// in plain form.
			String password = ftpPasswordField.getText() != null ? ftpPasswordField.getText():"";
			settings.put("add_ftp_server", server);
			settings.put("add_ftp_path", path);
			settings.put("add_ftp_username", username);
			settings.put("add_ftp_password", password);
			settings.put("add_ftp_zip_file", ftpZipCheckBox.isSelected());
			settings.put("add_overwrite_ftp", ftpOverwriteRadio.isSelected());
		} else {
			settings.put("add_enabled", Boolean.FALSE);
		}

		// Unlike the other values, the visible card is written straight into the preferences node
		// here, so each call of formToData records the current card; with no selection an empty
		// name is stored, which matches no list entry on the next load.
		if (cardList.getSelectedValue() != null) {
			String visibleCard = cardList.getSelectedValue().toString();
			logger.debug("Storing sharing panel visible card: "+visibleCard);
			preferences.put("beltarix_sharing_panel", visibleCard);
		} else {
			logger.debug("Storing sharing panel, no visible card");
			preferences.put("beltarix_sharing_panel", "");
		}

		return settings;
	}
	
	// ---------------------------------------------------------------------
	// isBeltaRixViewerEnabled
	// ---------------------------------------------------------------------
	/**
	 * Return a flag that indicates whether or not the BeltaRix Viewer Web Server
	 * should be used for data sharing on the local network.
	**/ 
	public boolean isBeltaRixViewerEnabled() {

		// Reads the live check box rather than the stored preference, so the result reflects edits
		// that have not been saved.
		return(hnvEnableCheckBox.isSelected());
	}
	
	// ---------------------------------------------------------------------
	// isBeltaRixDataDeliveryEnabled
	// ---------------------------------------------------------------------
	/**
	 * Return a flag to indicate whether or not data delivery has been enabled.
	**/ 
	public boolean isBeltaRixDataDeliveryEnabled() {
		// Like the viewer flag, this reflects the check box as it stands now, saved or not.
		return(addEnableCheckBox.isSelected());
	}

	// ---------------------------------------------------------------------
	// getDataDeliveryRate - returns desired delivery rate in minutes
	// ---------------------------------------------------------------------
	/**
	 * Returns the desired delivery rate in minutes for the selected schedule.
	**/
	public long getDataDeliveryRate() {
		long
		milliseconds;
		// Indexes follow the insertion order in populateCronSchedules, so index i here and entry i
		// there describe the same schedule: index 3 is the five-minute entry and returns 5, index
		// 8 the hourly one and returns 60, index 15 the daily one and returns 1440, which is 24
		// times 60.
		switch(cronScheduleCombo.getSelectedIndex()) {
		case 0: milliseconds = 1L;break;
		case 1: milliseconds = 2L;break;
		case 2: milliseconds = 3L;break;
		case 3: milliseconds = 5L;break;
		case 4: milliseconds = 10L;break;
		case 5: milliseconds = 15L;break;
		case 6: milliseconds = 20L;break;
		case 7: milliseconds = 30L;break;
		case 8: milliseconds = 60L;break;
		case 9: milliseconds = 120L;break;
		case 10: milliseconds = 180L;break;//3 hours
		case 11: milliseconds = 240L;break;//4 hours
		case 12: milliseconds = 360L;break;//6 hours
		case 13: milliseconds = 480L;break;//8 hours
		case 14: milliseconds = 720L;break;//12 hours
		case 15: milliseconds = 1440L;break;//1 day
		case 16: milliseconds = 2880L;break;//2 days
		case 17: milliseconds = 4320L;break;//3 days
		case 18: milliseconds = 5760L;break;//4 days
		case 19: milliseconds = 7200L;break;//5 days
		case 20: milliseconds = 8640L;break;//6 days
		case 21: milliseconds = 10080L;break;//7 days
		// Any other index, such as -1 when the combo has no selection, gives 0.
		default: milliseconds = 0L;
		}
		
		return(milliseconds);
	}
	
	// ---------------------------------------------------------------------
	// useDataDeliveryEmail
	// ---------------------------------------------------------------------
	/**
	 * Return whether or not the data delivery option should be used
	 * for emailing data.
	**/ 
	public boolean useDataDeliveryEmail() {
		return(emailEnableCheckBox.isSelected());
	}

	// ---------------------------------------------------------------------
	// useDataDeliveryFTP
	// ---------------------------------------------------------------------
	/**
	 * Return whether or not the data delivery option should be used
	 * for FTPing data.
	**/ 
	public boolean useDataDeliveryFTP() {
		return(ftpEnableCheckBox.isSelected());
	}

	// ---------------------------------------------------------------------
	// useDataDeliveryLocal
	// ---------------------------------------------------------------------
	/**
	 * Used for determining whether to export the file to a local storage 
         * location (e.g. Hard drive or network drive).
	**/ 
	public boolean useDataDeliveryLocal() {
                return localStorageCheckBox.isSelected();
	}
        
	// ---------------------------------------------------------------------
        // reactToPrefChanges 
        // ---------------------------------------------------------------------
	/**
         * Applies changed preferences, such as starting the ADD timer on the 
         * right schedule.
	**/ 
	protected void reactToPrefChanges() {
                // The flag comes from the node, not from the check box, so only values already
                // stored take effect here.
                boolean addEnabled = preferences.getBoolean
                                      ("add_enabled", 
                                       PreferencesDialog.bADD_ENABLE);
                logger.debug("ADD enabled: "+addEnabled);
                // The pusher belongs to the main application reached through ApplicationInterface;
                // when there is none yet one is created and fetched again, so the checks below
                // work on the new instance.
                DataPusher dataPusher = ApplicationInterface.useInstance().getMainApplication().getDataPusher();

                if (dataPusher == null) {
                        logger.debug("DataPusher is null, creating a new one");
                        ApplicationInterface.useInstance().getMainApplication().createDataPusher();
                        dataPusher = ApplicationInterface.useInstance().getMainApplication().getDataPusher();
                }
                // Four cases: enabled and stopped starts the timer; disabled and running stops it;
                // enabled and running only reschedules; disabled and stopped does nothing.
                if (addEnabled && !dataPusher.isPushTimerRunning()) {
                        dataPusher.startPushTimer();
                } else if (!addEnabled && dataPusher.isPushTimerRunning()) {
                        dataPusher.stopPushTimer();
                } else if (addEnabled && dataPusher.isPushTimerRunning()) {
                		String cronString = preferences.get
                		("add_cron_string", 
                				PreferencesDialog.strADD_CRON_STRING);
                		// The schedule is replaced only when the stored cron string differs from
                		// the pusher's current one, so an unchanged schedule is left running as it
                		// is.
                		if(!dataPusher.getSchedule().equals(cronString)){
                			logger.debug("Changing schedule to: "+cronString);
                			dataPusher.setSchedule(cronString);
                		}
                }
	}
        
	// ---------------------------------------------------------------------
	// validateForm
	// ---------------------------------------------------------------------
	/**
	 * Make sure the form was filled in properly.
	**/ 
	public void validateForm() {
		// make sure the hnv form values are there if the cb is checked
		if (hnvEnableCheckBox.isSelected()) {
             // The same Java 9 notice as on load; it is only a message and does not stop
             // validation.
             if ( ApplicationUtilities.isJvmAtOrAboveVersion("9") ) {
                 JOptionPane.showMessageDialog(null, uimessageBundle.
                         getString("beltarix.viewer.cannot.yet.run.on.java.nine"));
             }
			// Each failure throws a RuntimeException carrying a localized message, so only the
			// first problem found is reported: an empty port gives the port-required message.
			if(hnvPortField.getText() == null || hnvPortField.getText().length() == 0) {
				throw new RuntimeException(MessageFormat.format(
						preferencesBundle.getString("beltarix.viewer.port.required"),
						Brand.HNV_NAME));
			} else {
                Integer port = null;
                try {
	                // Text that is not a whole number, such as 80a, fails parsing and gets the
	                // same restrictions message as an out-of-range port.
	                port = Integer.parseInt(hnvPortField.getText());
                } catch (NumberFormatException e) {
                    throw new RuntimeException(MessageFormat.format(
                            preferencesBundle.getString("beltarix.viewer.port.restrictions"),
      						Brand.HNV_NAME));
                }
				// Reject ports below 1024 and above 65535, which is the
				// max possible value
				if (port < 1024 || port > 65535) {
					// For example 80 and 70000 are rejected here, while 1024, 8080 and 65535 pass.
					throw new RuntimeException(MessageFormat.format(
							preferencesBundle.
							getString("beltarix.viewer.port.restrictions"),
							Brand.HNV_NAME));
				}
			}
		}

        // Check to make sure that at least one method of data delivery is selected
        // if the add delivery is selected
        if(addEnableCheckBox.isSelected()) {
                // The three method check boxes are judged by selection alone; their enabled state
                // plays no part in this test.
                if((localStorageCheckBox.isSelected()||
                    emailEnableCheckBox.isSelected()||
                    ftpEnableCheckBox.isSelected())==false) {
                    throw new RuntimeException(
                        preferencesBundle.getString("no.action.selected"));
                }                
        }
        // Verify correct location for file storage if checked
		if (addEnableCheckBox.isSelected() && localStorageCheckBox.isSelected() &&
                    localStorageCheckBox.isEnabled()) {
			// An empty field or a path that does not exist fails, with the path text filling the
			// {0} of the message; only existence is checked here, while browseForFileLocation does
			// the write test when a folder is picked.
			String dirPath = localFileLocationField.getText();
			if (dirPath == null || "".equals(dirPath) || !(new File(dirPath)).exists()) {
				throw new RuntimeException(MessageFormat.format(
						preferencesBundle.
						getString("0.does.not.exist"), new Object[]{dirPath}));
			}
		}
		// Verify the email address if checked
		if (addEnableCheckBox.isSelected() && emailEnableCheckBox.isSelected() &&
                    emailEnableCheckBox.isEnabled()) {
				String address = this.emailAddressField.getText();
				// The email_settings_configured value decides how SMTP readiness is judged, as the
				// cases below show.
				int configured = preferences.getInt("email_settings_configured", PreferencesDialog.iEMAIL_SETTINGS_CONFIGURED);
				logger.debug("configured = "+configured);
				boolean isConfigured = true;
				// 0: check the SMTP settings themselves; 2: configured; anything else: not configured
				if (configured == 0) {
					String 	SMTP = preferences.get("beltarix_smtp", PreferencesDialog.strBELTARIX_SMTP);
					// The port is read as an int and boxed; 0 counts as missing, the same as an
					// empty host or an empty from address.
					Integer port = preferences.getInt("beltarix_smtp_port", PreferencesDialog.iBELTARIX_SMTP_PORT);
					String address2 = preferences.get("beltarix_from_address", PreferencesDialog.strBELTARIX_FROM_ADDRESS );
					// that'll make sure things aren't empty
					if (SMTP == null || "".equals(SMTP) || address2 == null || "".equals(address2) || port == 0) {
							// For example a host and a from address with port 0 still count as not
							// configured.
							isConfigured = false;
					}
				} else if (configured != 2) {
					isConfigured = false;
				}
				if (!isConfigured) {
					throw new RuntimeException(
						preferencesBundle.getString("configure.smtp.settings.first"));
				} else {
					// Make sure that we have a valid email address format
					try {
						// Checking the address format is left to validateAddress; any exception it
						// throws is rethrown as a RuntimeException that keeps only its message.
						BeltarixUtilities.validateAddress(address);
					} catch (Exception e) {
						throw new RuntimeException(e.getMessage());
					}
				}
		}
	}
	
    /**
     * Enables or disables the Add Controls.
     */
    final void setAddControlsEnabled() {
        // The master check box switches the query and schedule combos and the three method check
        // boxes; each method area then enables only if its own box is both selected and enabled,
        // so unticking the master disables everything beneath it while keeping the sub-box ticks.
        queryCombo.setEnabled(addEnableCheckBox.isSelected());
        cronScheduleCombo.setEnabled(addEnableCheckBox.isSelected());
        localStorageCheckBox.setEnabled(addEnableCheckBox.isSelected());
        ftpEnableCheckBox.setEnabled(addEnableCheckBox.isSelected());
        emailEnableCheckBox.setEnabled(addEnableCheckBox.isSelected());
        
        setDataDeliveryControlsEnabled();
    }
	
    /**
     * This method is used to populate the schedule frequencies.
     */
    private void populateCronSchedules() {
        // The map is static and shared by all instances, so it is cleared before refilling; the
        // LinkedHashMap keeps insertion order, which ties each combo index to its cron string and
        // to the matching case in getDataDeliveryRate.
        cronSchedules.clear();
        cronSchedules.put(preferencesBundle.getString("1.minute1"), "*/1 * * * *");
        cronSchedules.put(preferencesBundle.getString("2.minutes1"), "*/2 * * * *");
        cronSchedules.put(preferencesBundle.getString("3.minutes1"), "*/3 * * * *");
        cronSchedules.put(preferencesBundle.getString("5.minutes1"), "*/5 * * * *");
        cronSchedules.put(preferencesBundle.getString("10.minutes1"), "*/10 * * * *");
        cronSchedules.put(preferencesBundle.getString("15.minutes1"), "*/15 * * * *");
        cronSchedules.put(preferencesBundle.getString("20.minutes1"), "*/20 * * * *");
        cronSchedules.put(preferencesBundle.getString("30.minutes1"), "*/30 * * * *");
        cronSchedules.put(preferencesBundle.getString("1.hour1"), "0 * * * *");
        cronSchedules.put(preferencesBundle.getString("2.hours1"), "0 */2 * * *");
        cronSchedules.put(preferencesBundle.getString("3.hours"), "0 */3 * * *");
        cronSchedules.put(preferencesBundle.getString("4.hours"), "0 */4 * * *");
        cronSchedules.put(preferencesBundle.getString("6.hours"), "0 */6 * * *");
        cronSchedules.put(preferencesBundle.getString("8.hours"), "0 */8 * * *");
        cronSchedules.put(preferencesBundle.getString("12.hours"), "0 */12 * * *");
        cronSchedules.put(preferencesBundle.getString("1.day"), "0 0 */1 * *");
        cronSchedules.put(preferencesBundle.getString("2.days"), "0 0 */2 * *");
        cronSchedules.put(preferencesBundle.getString("3.days"), "0 0 */3 * *");
        cronSchedules.put(preferencesBundle.getString("4.days"), "0 0 */4 * *");
        cronSchedules.put(preferencesBundle.getString("5.days"), "0 0 */5 * *");
        cronSchedules.put(preferencesBundle.getString("6.days"), "0 0 */6 * *");
        cronSchedules.put(preferencesBundle.getString("7.days"), "0 0 */7 * *");

        // fill the combo box
        Object[] keys = cronSchedules.keySet().toArray();
        Object[] values = cronSchedules.values().toArray();
        // Labels are appended to the combo in map order, so combo index i lines up with values[i]
        // in the search below.
        for(int i = 0; i < cronSchedules.size(); i++) cronScheduleCombo.addItem(keys[i]);
        String cronString = preferences.get("add_cron_string", PreferencesDialog.strADD_CRON_STRING);

        // select the stored schedule
        for(int i = 0; i < values.length; i++) {
           // The first entry whose cron string equals the stored one is selected; if none matches,
           // the combo keeps the selection it got when its first item was added.
           if(cronString.equals((String)values[i])) {
               cronScheduleCombo.setSelectedIndex(i);
               return;
           }
        }
    }
	
	/**
	 * This method is used to populate the query list.
	 */
	private void populateQueryList() {

        // get a handle to the query helper
        String[] queryList = queryHelper.getSavedQueryList();
		
        // With no saved queries a placeholder entry is added, the warning label is shown, and the
        // delivery check box is unticked and disabled so delivery cannot be switched on.
        if(queryList == null || queryList.length == 0) {
                // disable the list and show a message
                queryCombo.addItem(preferencesBundle.getString("no.saved.queries"));
                warningLabel.setVisible(true);
                addEnableCheckBox.setEnabled(false);
                addEnableCheckBox.setSelected(false);
        } else {
			warningLabel.setVisible(false);
			for(String q : queryList) queryCombo.addItem(q);
			// The stored query is preferred and the first saved query is the default; a name not
			// among the items leaves the current selection, the first added item, in place.
			String query_to_run = preferences.get
			       ("add_query_to_run", queryList[0]);
	        queryCombo.setSelectedItem(query_to_run);
        }

	}
        
	/**
	 * This method is used to enable or disable the local storage area of the
         * dialog.
	 */        
    final void setLocalStorageControlsEnabled() {
		// Requiring isEnabled as well as isSelected means a ticked box whose master toggle is off
		// still disables its sub-controls.
		boolean enabled = localStorageCheckBox.isSelected() && localStorageCheckBox.isEnabled();

        localFileLocationField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        localNewFileRadio.setEnabled(enabled);
        localOverwriteRadio.setEnabled(enabled);
    }

	/**
	 * This method is used to enable or disable the email portion of the
         * data delivery area of the dialog.
	 */        
    final void setEmailControlsEnabled() {
        // Covers the address field and zip option under the same selected-and-enabled rule.
        boolean enabled = emailEnableCheckBox.isSelected() && emailEnableCheckBox.isEnabled();

        emailAddressField.setEnabled(enabled);
        emailZipCheckBox.setEnabled(enabled);
    }

	/**
	 * This method is used to enable or disable the FTP portion of the
         * data delivery area of the dialog.
	 */        
    final void setFtpControlsEnabled() {
		// Every FTP control, including the test button and both overwrite radios, follows this one
		// flag.
		boolean enabled = ftpEnableCheckBox.isSelected() && ftpEnableCheckBox.isEnabled();

        ftpServerField.setEnabled(enabled);
        ftpUsernameField.setEnabled(enabled);
        ftpPasswordField.setEnabled(enabled);
        ftpZipCheckBox.setEnabled(enabled);
        ftpPathField.setEnabled(enabled);
        testFtpButton.setEnabled(enabled);

        ftpOverwriteRadio.setEnabled(enabled);
        ftpNewFileRadio.setEnabled(enabled);
    }        

	/**
	 * This method is used to enable or disable the data delivery area of the dialog.
	 */    
    private void setDataDeliveryControlsEnabled() {
    	
        // Each area reads only its own check box, so the three calls are independent of one
        // another.
        setLocalStorageControlsEnabled();
        setEmailControlsEnabled();
        setFtpControlsEnabled();
    }

	/**
	 * This method is used to select a file location when ADDing to a secondary disk
	 * (a function that will come into play only if the user has switched the
	 * option on in the dialog).
	 */    
	public void browseForFileLocation() {
		String initialDir = this.localFileLocationField.getText();
		// Starts from the current field when it names an existing path, otherwise from the user's
		// home directory.
		if (initialDir == null || "".equals(initialDir) || !(new File(initialDir)).exists()) {
             initialDir = System.getProperty("user.home");
         }
        String dialogTitle = preferencesBundle.getString("choose.folder");
        String approveButtonLabel = preferencesBundle.getString("select.folder");
        // The chooser is parented to the top-level ancestor cast to JDialog, so this panel must
        // sit inside a JDialog when browsing, otherwise the cast throws a ClassCastException.
        String folderChosen = OSwingUtilities.showDirectoryChooser(initialDir, 
				                                   logger, 
				                                   dialogTitle,
				                                   approveButtonLabel,
								                   (JDialog)this.getTopLevelAncestor());
        logger.debug("Directory chosen: "+folderChosen);
        // A null or empty result is treated as a cancel and leaves the field unchanged.
        if (folderChosen == null || "".equals(folderChosen)) {
        	logger.debug("User canceled");
        	return;
        }
        // Check to see if we can write to the chosen directory before confirming that it's okay
		String testFileName = folderChosen+System.getProperty("file.separator")+"test.tmp";
		// Writes test.tmp in the chosen folder, reads its first line back and deletes it; each
		// step that does not succeed raises an IOException with its own localized message.
		try {
			File testFile = new File(testFileName);
			logger.debug("Temp file: "+testFile.getAbsolutePath());
			PrintWriter pw = new PrintWriter(new FileWriter(testFile));
			String test = "Test";
			pw.println(test);
			pw.flush();
			pw.close();
			if(!testFile.exists()){
				throw new IOException(preferencesBundle.getString("cannot.write.files.to.folder"));
			} else {
				// now check to read it
				FileReader fr = new FileReader(testFile);
				BufferedReader br = new BufferedReader(fr);
				String line = br.readLine();
				logger.debug("Line: "+line);
				fr.close();
				br.close();
				// The line read back must equal the written text exactly; readLine drops the line
				// terminator that println added.
				if (!test.equals(line)) {
					throw new IOException(preferencesBundle.getString("cannot.write.content.to.folder"));
				}
			}
			if (!testFile.delete()) {
				throw new IOException(preferencesBundle.
				getString("cannot.delete.files.from.folder"));
			}
		} catch (IOException ioe) {
			// Any IOException, including one from opening the FileWriter, shows its message plus a
			// request to choose another folder and returns without changing the field.
			logger.error(ioe);
			String smallSpace = "  ";
			String errorMsg = ioe.getMessage()+smallSpace+preferencesBundle.getString("please.choose.another.folder");
			JOptionPane.showMessageDialog(this.getTopLevelAncestor(), 
									      errorMsg, 
									      preferencesBundle.getString("error"),
										  JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Reached only when the write, the read-back and the delete all succeeded.
		this.localFileLocationField.setText(folderChosen);
	}

	/**
	 * This method is used to update the example listed for new and overwrite file names.
	 */ 
	final void updateFileNameExamples() {
		try {
		// Does nothing before dataToForm sets formReady or while the query combo is empty.
		if (formReady == false || queryCombo.getItemCount() <= 0) {
			return;
		}
		String query = (String)queryCombo.getSelectedItem();
		// The selected query name is cleaned by ZWDataPusher and the extension is taken from the
		// stored preferences; the overwrite example is the quoted fixed name, the new-file example
		// the quoted name with a timestamp appended, each followed by a closing parenthesis.
		String cleanQuery = ZWDataPusher.removeBadCharsFromQueryName(query);
		String cr = preferencesBundle.getString("quote.right");
		String cl = preferencesBundle.getString("quote.left");
		String overwriteFile = cl+cleanQuery+ZWDataPusher.getFileExtension(preferences)+cr+")";
		String newFile = cl+ZWDataPusher.appendTimeStampTo(cleanQuery)+ZWDataPusher.getFileExtension(preferences)+cr+")";
		String eg = preferencesBundle.getString("e.g");
		// Each hint keeps its text up to four characters past where the e.g. marker begins and
		// then gets the example; with the marker at index 20, characters 0 to 23 are kept. Cutting
		// at the marker on every call replaces the previous example instead of adding to it.
		int overwriteStart = this.localOverwriteHintLabel.getText().indexOf(eg);
		int newStart = this.localNewFileHintLabel.getText().indexOf(eg);
		String overwriteNameExample = this.localOverwriteHintLabel.getText().substring(0, overwriteStart+4)+overwriteFile;
		String newNameExample = this.localNewFileHintLabel.getText().substring(0, newStart+4)+newFile;
		this.localOverwriteHintLabel.setText(overwriteNameExample);
		this.localNewFileHintLabel.setText(newNameExample);
		int overwriteStartFtp = this.ftpOverwriteHintLabel.getText().indexOf(eg);
		int newStartFtp = this.ftpNewFileHintLabel.getText().indexOf(eg);
		String overwriteNameExampleFtp = this.ftpOverwriteHintLabel.getText().substring(0, overwriteStartFtp+4)+overwriteFile;
		String newNameExampleFtp = this.ftpNewFileHintLabel.getText().substring(0, newStartFtp+4)+newFile;
		this.ftpOverwriteHintLabel.setText(overwriteNameExampleFtp);
		this.ftpNewFileHintLabel.setText(newNameExampleFtp);
		} catch (Exception e) {
			// Any exception, for instance from substring on a hint text that is too short, is
			// logged rather than passed on, so loading and combo changes carry on.
			logger.error(e);
		}
	}

	/**
	 * Shows the card that belongs to the selected list entry.
	 */
	void cardListValueChanged(ListSelectionEvent e) {
		// Acts only on the final event of a selection change; the selected string must equal a
		// card name registered with cardPanel, such as Brand.HNV_NAME or the localized data
		// delivery text, or CardLayout.show leaves the current card showing.
		if (!e.getValueIsAdjusting()) {
			String selection = cardList.getSelectedValue().toString();
			CardLayout layout = (CardLayout) cardPanel.getLayout();
			logger.debug("showing card: "+selection);
			System.out.println("Selection is: "+selection);
			layout.show(cardPanel, selection);
		}
	}

	/**
	 * Enables or disables the viewer controls when the viewer check box changes.
	 */
	void hnvEnableCheckBoxActionPerformed(ActionEvent e) {
		String address = BeltarixUtilities.getHostIP();
		// The state comes from the event's source; ticking enables the port field and builds the
		// HTML link from host, port and context path, while unticking greys the label and shows
		// the plain text from getViewerURL.
		if (((JCheckBox) e.getSource()).isSelected()) {
			// The Java 9 notice appears only while the check box itself is enabled.
			if (hnvEnableCheckBox.isEnabled() && ApplicationUtilities.isJvmAtOrAboveVersion("9")) {
				JOptionPane.showMessageDialog(null, uimessageBundle.
						getString("beltarix.viewer.cannot.yet.run.on.java.nine"));
			}
			hnvPortField.setEnabled(true);
			viewerUrlLabel.setEnabled(true);
			viewerUrlLabel.setForeground(Color.black);
			viewerUrlLabel.setText("<html><a href=\"#\">" +
				"http://" + address + ":" + hnvPortField.getText() +
				Brand.HNV_CONTEXT_PATH +
				"</a></html>");
			return;
		}
		hnvPortField.setEnabled(false);
		viewerUrlLabel.setEnabled(false);
		viewerUrlLabel.setForeground(new Color(181, 181, 181));
		viewerUrlLabel.setText(BeltarixUtilities.getViewerURL(address, hnvPortField.getText()));
	}

	/**
	 * Updates the viewer link as the port is typed.
	 */
	void hnvPortFieldKeyReleased(KeyEvent e) {
		String address = BeltarixUtilities.getHostIP();
		viewerUrlLabel.setText("<html><a href=\"#\">" +
			"http://" + address + ":" + hnvPortField.getText() +
			Brand.HNV_CONTEXT_PATH +
			"</a></html>");
	}

	/**
	 * Opens the viewer in a browser if its web application is running.
	 */
	void viewerUrlLabelMouseClicked(MouseEvent e) {
		// Clicks do nothing while the viewer box is unticked.
		if (hnvEnableCheckBox.isSelected()) {
			if ( ApplicationUtilities.isJvmAtOrAboveVersion("9") ) {
				JOptionPane.showMessageDialog(null, uimessageBundle.
						getString("beltarix.viewer.cannot.yet.run.on.java.nine"));
			}
			EmbedJetty jetty = EmbedJetty.getInstance();
			// The browser opens only if the embedded Jetty reports the viewer webapp running;
			// otherwise a warning built from beltarix.manager.needs.restart, naming the viewer and
			// the manager, is shown instead.
			if (jetty.isRunning(EmbedJetty.Webapp.BELTARIX)) {
				String viewerURL = BeltarixUtilities.getViewerURL(BeltarixUtilities.getHostIP(), hnvPortField.getText());
				getTopLevelAncestor();
				MilebexFrame.launchBrowser(viewerURL);
				return;
			}
			String message = MessageFormat.format(preferencesBundle.getString("beltarix.manager.needs.restart"),
					Brand.HNV_NAME, Brand.HNM_NAME);
			JOptionPane.showMessageDialog(getTopLevelAncestor(),
					message,
					preferencesBundle.getString("error"),
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Puts back the default cursor after viewerUrlLabelMouseEntered showed a hand over the link.
	 */
	void viewerUrlLabelMouseExited(MouseEvent e) {
		viewerUrlLabel.setCursor(Cursor.getDefaultCursor());
	}

	void viewerUrlLabelMouseEntered(MouseEvent e) {
		viewerUrlLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Recomputes every delivery control's enabled state from the master box.
	 */
	void addEnableCheckBoxActionPerformed(ActionEvent e) {
		setAddControlsEnabled();
	}

	/**
	 * Refreshes the file-name examples for the newly selected query.
	 */
	void queryComboActionPerformed(ActionEvent e) {
		updateFileNameExamples();
	}

	void emailEnableCheckBoxActionPerformed(ActionEvent e) {
		setEmailControlsEnabled();
	}

	void ftpEnableCheckBoxActionPerformed(ActionEvent e) {
		setFtpControlsEnabled();
	}

	/**
	 * Tests the FTP settings by uploading, deleting and looking for a small file.
	 */
	void testFtpButtonActionPerformed(ActionEvent e) {
		// Reads the fields as they stand, without saving them, so unsaved edits can be tested.
		String server = ftpServerField.getText() != null ? ftpServerField.getText():"";
		String path = ftpPathField.getText() != null ? ftpPathField.getText():"";
		String username = ftpUsernameField.getText() != null ? ftpUsernameField.getText():"";
		String password = ftpPasswordField.getText() != null ? ftpPasswordField.getText():"";
		String testFileName = "TestFTPFile.txt";
		// A one-byte local file in the home directory is uploaded as TestFTPFile.txt to the given
		// path, deleted there and then looked for again; the test counts as successful only when
		// it is gone.
		String testFilePath = System.getProperty("user.home")+System.getProperty("file.separator")+testFileName;
		File testFile = new File(testFilePath);
		String result;
		try {
			FileOutputStream out = new FileOutputStream(testFile);
			out.write(0);
			out.close();
			BeltarixUtilities.ftpTransfer(null, server, username, password, testFilePath, testFileName, path, false);
			BeltarixUtilities.ftpDeleteFile(null, server, username, password, testFileName, path);
			if (BeltarixUtilities.ftpDoesFileExist(null, server, username, password, testFileName, path)) {
				result = "Error, cannot delete files from the FTP location you selected.";
			} else {
				result = preferencesBundle.getString("ftp.connection.was.successful");
			}
		} catch (Exception ex) {
			// Any exception ends the test early, and its message becomes the result shown to the
			// user.
			logger.error(ex);
			result = ex.getMessage();
		} finally {
			// The local test file is removed whatever the outcome.
			testFile.delete();
		}
		// Success and failure are both shown in a warning-type dialog under the FTP test title.
		JOptionPane.showMessageDialog(getTopLevelAncestor(),
				result,
				preferencesBundle.getString("ftp.test.results"),
				JOptionPane.WARNING_MESSAGE);
	}

	void localStorageCheckBoxActionPerformed(ActionEvent e) {
		setLocalStorageControlsEnabled();
	}

	/**
	 * Delegates to browseForFileLocation, which checks the folder is writable before filling in
	 * the field.
	 */
	void browseButtonActionPerformed(ActionEvent e) {
		browseForFileLocation();
	}
}
