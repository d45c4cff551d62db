package Milebex;

import Milebex.usage.UsageMonitor;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

public class PreferencesDialog extends AnimatedSheetDialog {
    protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle( "Milebex/Preferences" );
    protected static ResourceBundle channelsBundle = ResourceBundle.getBundle( "Milebex/Channels" );


    public static int GENERAL_PANE_INDEX = 0;
    public static int COMMUNICATIONS_PANE_INDEX = 1;
    public static int PLOTTING_PANE_INDEX = 2;
    public static int PROCESSORS_PANE_INDEX = 3;
    public static int DISPLAY_PANE_INDEX = 4;
    public static int WARNINGS_PANE_INDEX = 5;
    public static int BELTARIX_PANE_INDEX = 6;

    OnsetSystem onsetSystem;

    Thread saveThread;

    public void initComponents(int requestedPane, int requestedRow) {

        // Maps each localized interval label to its length in milliseconds. The LinkedHashMap
        // keeps insertion order, shortest first. Example: "2.hours" gives 1000*60*120 = 7,200,000
        // ms. The L suffix makes each product a long. If two bundle strings are identical, the
        // later put overwrites the earlier value but keeps the earlier position.
        channelColors.put(preferencesBundle.getString("1.minute"), 1000 * 60L);
        channelColors.put(preferencesBundle.getString("2.minutes"), 1000 * 60 * 2L);
        channelColors.put(preferencesBundle.getString("3.minutes"), 1000 * 60 * 3L);
        channelColors.put(preferencesBundle.getString("4.minutes"), 1000 * 60 * 4L);
        channelColors.put(preferencesBundle.getString("5.minutes"), 1000 * 60 * 5L);
        channelColors.put(preferencesBundle.getString("10.minutes"), 1000 * 60 * 10L);
        channelColors.put(preferencesBundle.getString("20.minutes"), 1000 * 60 * 20L);
        channelColors.put(preferencesBundle.getString("30.minutes"), 1000 * 60 * 30L);
        channelColors.put(preferencesBundle.getString("1.hour"), 1000 * 60 * 60L);
        channelColors.put(preferencesBundle.getString("2.hours"), 1000 * 60 * 120L);

        onsetSystem.writeLoggingMessage("PreferencesDialog.initComponents");




        addButton = new JButton(preferencesBundle.getString("ok"));
        cancelButton = new JButton(preferencesBundle.getString("cancel"));
        moveUpButton = new JButton(preferencesBundle.getString("restore.defaults"));
        moveDownButton = new JButton(preferencesBundle.getString("setup.assistant"));
        editButton = new JButton(preferencesBundle.getString("help"));

        // On Macintosh the Help button shows only an icon with rollover and pressed variants. Its
        // text is cleared, and the tooltip set below carries the meaning.
        if (OnsetSystem.isMacintosh()) {
            editButton.setText("");
            editButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            editButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            editButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            editButton.setBorderPainted(false);

        }

        moveDownButton.setToolTipText(MessageFormat.format(preferencesBundle.getString("run.the.0.setup.assistant"), new Object[]{Brand.PRODUCT_NAME}));

        moveUpButton.setToolTipText(MessageFormat.format(preferencesBundle.getString("return.all.0.preferences"), new Object[]{Brand.PRODUCT_NAME}));
        cancelButton.setToolTipText(preferencesBundle.getString("close.without.saving"));
        addButton.setToolTipText(preferencesBundle.getString("close.preferences"));
        editButton.setToolTipText(preferencesBundle.getString("preferences.help"));


        String savePrefsPrefName = preferencesBundle.getString("untitled");

        browseButton = new JButton();
        auxButton = new JButton();
        contextMenu = new JPopupMenu();
        recentMenu = new JPopupMenu();
        presetNameField = new JTextField();
        noteLabel = new JLabel(preferencesBundle.getString("preferences.note"));
        browseButton.setText(preferencesBundle.getString("load.preferences"));
        browseButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        browseButton.setHorizontalTextPosition(SwingConstants.LEADING);
        browseButton.setToolTipText(preferencesBundle.getString("load.preferences.from.configuration.file"));
        browseButton.setEnabled(hasSavedPreferences());
        
        auxButton.setText(preferencesBundle.getString("save.preferences"));
        auxButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        auxButton.setHorizontalTextPosition(SwingConstants.LEADING);
        auxButton.setToolTipText(preferencesBundle.getString("save.preferences.to.configuration.file"));
        auxButton.setEnabled(true);

        presetNameField.setBackground(Color.white);
        presetNameField.setText(preferencesBundle.getString("new.saved.preferences"));
        presetNameField.setToolTipText(preferencesBundle.getString("enter.name.for.saved.dialog.settings"));
        presetNameField.setHorizontalAlignment(SwingConstants.CENTER);
         
        AbstractDocument nameDoc = (AbstractDocument)presetNameField.getDocument();
        // Limits the saved-preferences name to 25 characters as it is typed or pasted.
        nameDoc.setDocumentFilter(new MaxLengthDocumentFilter(this,25));
        
        recentMenu.addSeparator();
        recentMenu.add(presetNameField);

        auxButton.addActionListener(new PreferencesSaveListener(this));
        
        browseButton.addActionListener(new PrimaryActionListener(this));
        
        presetNameField.addKeyListener(new KeyPressListener(this));
        presetNameField.addFocusListener(new PreferencesSavedNameFocusListener(this));



        moveDownButton.addActionListener(new SetupAssistantButtonListener(this));
        addButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        moveUpButton.addActionListener(new RestoreDefaultsListener(this));
        editButton.addActionListener(new HelpButtonListener2(this));

        buttonPane = createButtonPane();
        bottomPanel = createTitlePane();
        // The scale factor is 0.8 only when the screen is exactly 1024x768, and 0.7 otherwise.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        if (screen.getSize().equals(preferredSize.getSize()))
            this.scaleFactor = 0.8;
        else
            this.scaleFactor = 0.7;
        JScrollPane sp = new JScrollPane(buttonPane);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The sidebar height is half the screen height plus the title pane's height. Example: a
        // 1080-pixel screen with a 30-pixel title gives 540 + 30 = 570. The maximum size is set to
        // the same value so the layout cannot grow it further.
        sp.setPreferredSize(new Dimension(sp.getPreferredSize().width, (int) (screen.height*.5)+bottomPanel.getPreferredSize().height));
        sp.setMaximumSize(new Dimension(sp.getPreferredSize().width, (int) (screen.height*.5)+bottomPanel.getPreferredSize().height));

        getContentPane().setLayout(new GridBagLayout());
        
        // The saved-preferences controls are added only for the full version, and only when the
        // system property is exactly "true".
        if (!Milebex.isLiteVersion() && "true".equals(System.getProperty("hoboware.enable.graphing.preferences"))) {
            JPanel savedPrefsPane = new JPanel();
            savedPrefsPane.add(browseButton);
            savedPrefsPane.add(auxButton);
            savedPrefsPane.add(noteLabel);
            getContentPane().add(savedPrefsPane,
                                 makeGridBagConstraints(1, 0, 0, 1, 0,
                                                        0, GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(TOP, PAD, PAD, PAD), 0,
                                                        0));
        }
        
        // The sidebar is the only component with a vertical weight (1.0), so it takes any extra
        // height.
        getContentPane().add(sp,
                             makeGridBagConstraints(0, 1, 1, 2, 0, 1.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.VERTICAL, new Insets(PAD, LEFT, BOTTOM, PAD), 0,
        0));

        getContentPane().add(bottomPanel,
                             makeGridBagConstraints(1, 1, 0, 1, 1, 0,
                                                    GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(PAD, PAD, PAD, RIGHT), 0,
                                                    0));

        // Fills the channel-type set from columnIndexes[1] through columnIndexes[56]; index 0 is
        // skipped. Each index must have a string key in the Channels bundle, or getString throws
        // MissingResourceException. channelTypes is a TreeSet, so ChannelTypeValue must be
        // comparable, and entries that compare equal are dropped.
        for (int i = 1; i < 57; i++) {
            int aChannelType = columnIndexes[i];
            String description = channelsBundle.getString(Integer.toString(columnIndexes[i]));
            ChannelTypeValue ct = new ChannelTypeValue(aChannelType, description);
            channelTypes.add(ct);
        }

        // Each create*Pane call gets requestedRow only for the pane that was requested, and -1 for
        // every other pane.
        addPreferencePane(createGeneralPane(requestedPane == GENERAL_PANE_INDEX ?
                                            requestedRow : -1), preferencesBundle.getString("general"));
        addPreferencePane(createCommPane(requestedPane == COMMUNICATIONS_PANE_INDEX ?
                                         requestedRow : -1), preferencesBundle.getString("communications"));
        addPreferencePane(createPlottingPane(requestedPane == PLOTTING_PANE_INDEX ?
                                             requestedRow : -1), preferencesBundle.getString("plotting"));
        addPreferencePane(createProcessorsPane(requestedPane == PROCESSORS_PANE_INDEX ?
                                               requestedRow : -1), preferencesBundle.getString("data.assistants"));
        addPreferencePane(createDisplayPane(requestedPane == DISPLAY_PANE_INDEX ?
                                            requestedRow : -1), preferencesBundle.getString("display"));
        addPreferencePane(createWarningPane(requestedPane == WARNINGS_PANE_INDEX ?
                                            requestedRow : -1), preferencesBundle.getString("warnings"));

        // The BeltaRix pane, and its button in createButtonPane, are both created only under the
        // same HNM check. This keeps the two lists the same length.
        if (HOBOware.isHNMEnabled()) {
          addPreferencePane(createBeltarixPane(requestedPane == BELTARIX_PANE_INDEX ?
                                               requestedRow : -1), preferencesBundle.getString("beltarix"));
        }
        getContentPane().add(editButton,
                             makeGridBagConstraints(0, 3, 1, 2, 1, 0,
                                                    GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(PAD, LEFT, HOBOware.isHNMEnabled() ? 0 : BOTTOM, PAD), 0,
                                                    0));

        JLabel takesEffectLabel = new JLabel(preferencesBundle.getString("takes.effect.on.next.plotted.file"), requiresRestartIcon, SwingConstants.LEFT);

        getContentPane().add(takesEffectLabel,
                             makeGridBagConstraints(1, 3, 1, 1, 1, 0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(PAD, PAD, HOBOware.isHNMEnabled() ? 0 : BOTTOM, PAD), 0, 0));

        getContentPane().add(moveDownButton,
                             makeGridBagConstraints(2, 3, 1, 1, 0, 0,
                                                    GridBagConstraints.EAST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(PAD, PAD, HOBOware.isHNMEnabled() ? 0 : BOTTOM, PAD), 0,
                                                    0));

        getContentPane().add(moveUpButton,
                             makeGridBagConstraints(5, 3, 1, 1, 0, 0,
                                                    GridBagConstraints.EAST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(PAD, PAD, HOBOware.isHNMEnabled() ? 0 : BOTTOM, PAD), 0,
                                                    0));

        getContentPane().add(cancelButton,
                             makeGridBagConstraints(6, 3, 1, 1, 0, 0,
                                                    GridBagConstraints.EAST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(PAD, PAD, HOBOware.isHNMEnabled() ? 0 : BOTTOM, PAD), 0,
                                                    0));

        getContentPane().add(addButton,
                             makeGridBagConstraints(7, 3, 1, 1, 0, 0,
                                                    GridBagConstraints.EAST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(PAD, PAD, HOBOware.isHNMEnabled() ? 0 : BOTTOM, RIGHT), 0,
                                                    0));
        JLabel takesEffectLabel2 = new JLabel(MessageFormat.format(preferencesBundle.getString("beltarix.manager.takes.effect.on.restart"), new Object[]{Brand.HNM_NAME}), hnmRequiresRestartIcon, SwingConstants.LEFT);
        getContentPane().add(takesEffectLabel2,
                makeGridBagConstraints(1, 4, 0, 1, 1, 0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, PAD, BOTTOM, PAD), 0, 0));

        // The HNM restart label is always added to the layout and is only hidden when HNM is
        // disabled.
        if (!HOBOware.isHNMEnabled()) takesEffectLabel2.setVisible(false);

        addToolsPrefs();


        // An empty label with vertical weight 1 sits below the last button. It takes up the
        // leftover space so the buttons stay packed at the top. Its gridy is the button count, the
        // first free row.
        buttonPane.add(new JLabel(),
                       makeGridBagConstraints(0, buttonPanels.size(), 1, 1, 0, 1,
                       GridBagConstraints.NORTH,
                       GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));

        // Picks the pane to show first. An explicit request (requestedPane >= 0) wins over the
        // remembered m_iLAST_TAB. Either value falls back to 0 if it is past the last pane, which
        // can happen when the BeltaRix pane is absent. Example: with HNM disabled there are 6
        // panes, so a request for 6 opens General.
        int index = m_iLAST_TAB;
        if (requestedPane >= 0) {
            index = requestedPane;
            if (requestedPane >= buttonPanels.size()) {
                index = 0;
            }
        } else {
            if (m_iLAST_TAB >= buttonPanels.size()) {
                index = 0;
            }
        }
        // openBasedOnPref runs before selectButton, so the selection made here is the one applied
        // last.
        openBasedOnPref();
        selectButton((JPanel) buttonPanels.get(index));
        
        // Pressing Enter in the dialog triggers the OK button (addButton).
        getRootPane().setDefaultButton(addButton);

        Image mainImage = null;
        if (Milebex.isLiteVersion()) {
            mainImage = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc_lite.gif"));
        } else {
          mainImage = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
        }
        setIconImage(mainImage);
        channelLabelsCheckBox.setSelected(m_bUSE_CHANNEL_LABELS);
        UsageMonitor.trackCategorizedFeature("Preferences", "Open");  // log this event for statistics

    }


    public JPanel createButtonPane() {
        JPanel buttonPanel = new JPanel();

        contentPanel = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-general.png"))), preferencesBundle.getString("general"));
        communicationsButton = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-comm.png"))), preferencesBundle.getString("communications"));
        communicationsPanel = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-plotting.png"))), preferencesBundle.getString("plotting"));
        dataAssistantsButton = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/DA2.png"))), preferencesBundle.getString("data.assistants"));
        displayButton = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-display.png"))), preferencesBundle.getString("display"));
        displayPanel = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-warning.png"))), preferencesBundle.getString("warnings"));

        if (HOBOware.isHNMEnabled()) {
            beltarixButton = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-beltarix.png"))), preferencesBundle.getString("beltarix"));
        }

        // The order of buttonPanels must match the order of the addPreferencePane calls in
        // initComponents and the *_PANE_INDEX constants. selectButton uses a button's position
        // here to choose which entry of panes and displayItems to show.
        buttonPanels.add(contentPanel);
        buttonPanels.add(communicationsButton);
        buttonPanels.add(communicationsPanel);
        buttonPanels.add(dataAssistantsButton);
        buttonPanels.add(displayButton);
        buttonPanels.add(displayPanel);
        if (HOBOware.isHNMEnabled()) {
            buttonPanels.add(beltarixButton);
        }


        // currentPaneIndex is set to the pane count here (6 or 7), not to a valid index.
        currentPaneIndex = buttonPanels.size();

        buttonPanel.setLayout(new GridBagLayout());

        buttonPanel.add(contentPanel,
                makeGridBagConstraints(0, 0, 1, 1, 0, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        buttonPanel.add(communicationsButton,
                makeGridBagConstraints(0, 1, 1, 1, 0, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        buttonPanel.add(communicationsPanel,
                makeGridBagConstraints(0, 2, 1, 1, 0, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        buttonPanel.add(dataAssistantsButton,
                makeGridBagConstraints(0, 3, 1, 1, 0, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        buttonPanel.add(displayButton,
                makeGridBagConstraints(0, 4, 1, 1, 0, 0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        buttonPanel.add(displayPanel,
                makeGridBagConstraints(0, 5, 1, 1, 0, 0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));

        if (HOBOware.isHNMEnabled()) {
            buttonPanel.add(beltarixButton,
                    makeGridBagConstraints(0, 6, 1, 1, 0, 0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        }


        buttonPanel.setBackground(Color.white);
        buttonPanel.setBorder(OSwingUtilities.createTitledBorder(""));

        return buttonPanel;
    }

    /**
     * Highlights the given sidebar button and shows only the pane and title at the same index. If
     * panel is not in buttonPanels, index stays 0, so the General pane and title are shown while
     * no button is highlighted. Every entry of buttonPanels must be a JPanel, and every entry of
     * panes a JScrollPane, or the casts throw.
     */
    public void selectButton(Component panel) {
        int index = 0;

        for (int i = 0; i < buttonPanels.size(); i++) {
            Component pan = (Component) buttonPanels.get(i);

            if (panel == buttonPanels.get(i)) {
                pan.setBackground(disabledColor);
                ((JPanel) pan).setBorder(OSwingUtilities.createTitledBorder("", Color.black));
                index = i;
            } else {
                // Only buttons currently in the selected colour are reset to white, so any other
                // custom background is left alone.
                if (pan.getBackground().equals(disabledColor))
                    pan.setBackground(Color.white);
                ((JPanel) pan).setBorder(OSwingUtilities.createTitledBorder("", Color.white));
            }
        }

        // This border replaces the black one set in the loop above for the selected button.
        panel.requestFocus();
        ((JPanel) panel).setBorder(OSwingUtilities.createTitledBorder(""));

        for (int i = 0; i < panes.size(); i++) {
            if (i == index)
                ((JScrollPane) panes.get(i)).setVisible(true);
            else
                ((JScrollPane) panes.get(i)).setVisible(false);
        }

        // displayItems must have at least as many entries as buttonPanels, or this get throws
        // IndexOutOfBoundsException.
        preferencesLabel.setText((String) displayItems.get(index));
        repaint();
    }

    /**
     * Builds the header that shows the current pane's title in bold, two points larger than the
     * default font.
     */
    public JPanel createTitlePane() {
        JPanel labelPanel = new JPanel();

        preferencesLabel.setFont(preferencesLabel.getFont().deriveFont(Font.BOLD,
                preferencesLabel.getFont().getSize()+2.0F));
        labelPanel.add(preferencesLabel);
        labelPanel.setBorder(OSwingUtilities.createTitledBorder(""));

        return labelPanel;
    }


    private JPanel buttonPane;
    private JPanel bottomPanel;
    private ArrayList panes = new ArrayList();
    private ArrayList displayItems = new ArrayList();
    private JButton addButton;
    private JButton cancelButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton editButton;
    private JButton auxButton;
    JButton browseButton;
    private JPopupMenu contextMenu;
    private JPopupMenu recentMenu;
    JTextField presetNameField;
    private JLabel noteLabel;
    private JPanel contentPanel;
    private JPanel communicationsButton;
    private JPanel communicationsPanel;
    private JPanel dataAssistantsButton;
    private JPanel displayButton;
    private JPanel displayPanel;
    private JPanel beltarixButton;
    ArrayList buttonPanels = new ArrayList();
    private int currentPaneIndex = 0;
    private JLabel preferencesLabel = new JLabel(preferencesBundle.getString("preferences"));
    private JCheckBox channelLabelsCheckBox;
    private Map channelColors = new LinkedHashMap();
    final Color disabledColor = Color.lightGray;

    private double scaleFactor;

    private Dimension preferredSize = new Dimension(1024,768);
    private ImageIcon requiresRestartIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/requiresRestart.png")));
    private ImageIcon hnmRequiresRestartIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/hnmRequiresRestart.png")));

    protected boolean m_bUSE_CHANNEL_LABELS;
    protected int m_iLAST_TAB;

    private Set channelTypes = new TreeSet();

}
