package Milebex.textimport;

import Milebex.MilebexFrame;
import Milebex.DocumentSizeFilter;
import Milebex.HOBOware;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.NumberFormatter;

/**
 * Our meta dialog for Text import. Asks the user for a description, model and serial number
 * of the logger and gives the user a sampling of measurements, measurement types, and units,
 * so the user can select the units with which to import each channel.
 * <p>
 * The dialog also lets the user enter the time zone offset of the imported data.
 * </p>
 */
public class TextImportMetaDialog extends ODialog
{
  
   /**
    * oplot resource bundle.
    */
  protected static ResourceBundle oplotBundle = ResourceBundle.getBundle( "Milebex/OPlot" );
  
   /**
    * this holds the channels that the Text import wizard panels are adding.
    */
  private ArrayList channels;
  
   /**
    * this holds the units combo boxes so that we can access them later.
    */
   private ArrayList unitComponents = new ArrayList();
  
   /**
    * Panel for holding information about the logger.
    */
   private JPanel loggerPanel = new JPanel( new GridBagLayout() );
   
   /**
    * Panel for holding information about channels.
    */
   private JPanel channelPanel = new JPanel( new GridBagLayout() );
  
   /**
    * Panel for holding information about the time zone offset.
    */
   private JPanel timeZonePanel = new JPanel( new GridBagLayout() );
   
   /**
    * Scroll pane for providing scrolling for all the channel panels.
    */
   private JScrollPane channelScrollPane;

   /**
    * Label for the description field.
    */
   private JLabel descriptionLabel = new JLabel( odialogBundle.getString( "description" ) );
   
   /**
    * Label for the serial number field.
    */
   private JLabel serialNumberLabel = new JLabel( odialogBundle.getString( "serial.number" ) );
   
   /**
    * Label for the model field.
    */
   private JLabel modelLabel = new JLabel( odialogBundle.getString( "model" ) );
   
   /**
    * Text field for entering the description.
    */
   private JTextField descriptionField = new JTextField();
   
   /**
    * Text field for entering the serial number.
    */
   private JTextField serialNumberField = new JTextField();
   
   /**
    * Text field for entering the model.
    */
   private JTextField modelField = new JTextField();
	
   /**
    * Combo Box for entering the model.
    */
   private JComboBox modelComboBox;
   
   /**
    * Press when done altering logger and channels.
    */
   private JButton okButton = new JButton( odialogBundle.getString( "ok" ) );

   /**
    * Cancel button to get rid of this dialog.
    */
   private JButton cancelButton = new JButton( odialogBundle.getString( "cancel" ) );

   /**
    * Help button.
    */
   private JButton helpButton = new JButton();
   
   /**
    * The MilebexFrame that owns this dialog.
    */
   private MilebexFrame parentFrame;

   /**
    * Spinner for entering the time zone offset.
    */
   private JSpinner offsetSpinner;

   /**
    * Set to true when the user hits the OK button.
    * Then, you can retrieve the values with getDescription(), getSerialNumber(),
    * getModel(), getUnits(), and getGMTOffset().
    */
  public boolean m_bOKClicked = false;
  
  //Set the left margin of the top, second and third panels.
   private static int leftMargin = 14;

   //Set the right margin of the top, second and third panels.
   private static int rightMargin = 14;
   
   //Set the top margin of the top panel.
   private static int topMargin = 14;
   
   //Set the bottom margin of the suggested offset label.
   private static int bottomMargin = 14;
   
   //Set the padding between components of the top panel.
   private static int padding = 3;
   
   //the string for last 3rd party model in the modelOptions list
   private static String otherModelName = odialogBundle.getString( "other.3rd.party" );
   
	/**
	 * Have list of possible model names available to user.
	 * Make sure that the last option is the same as otherModelName.
	 */
	 private String[] modelOptions = { "H8 Family", "H8 Pro Series", 
	 	"H8 Outdoor/Industrial", "H6 Family", "H7 Event Logger",
	 	"H11 Carbon Monoxide Logger", "H12 Thermocouple Loggers", 
	 	"H14 LCD Temp/RH Logger", "H20 Water Temp Pro Logger", "H21 HOBO Weather Station",
	 	"H21 Micro Station", "H22 Energy Logger", "Data Logging Rain Gauge",
	 	"H1 Temp Logger", "HLI, HPA", "TBI TidbiT Logger", 
	 	"StowAway Temp IS Logger", "Optic StowAway Temp Logger", "XTI, SLA", 
	 	"UA Pendant Logger", "U9 Family", "U10 Family", "U12 Family", 
		"U14 LCD Temp/RH Logger", "U20 Water Level Logger", "U22 Water Temp Pro v2",
		"U23 Pro v2 Series", "U24 Conductivity Logger", 
		"U26 Dissolved Oxygen Logger", "U30 Remote Monitoring System", 
		"UX90 Family", "UX100 Family", "UX120 Family", "MX Family", otherModelName };
		
   /**
    * Constructor - basically initializes instance arrays and variables.
    * @param frame MilebexFrame that is calling this dialog.
    * @param title String title of dialog.
    * @param chans ArrayList The channels array from TextImport.
    * @param modal boolean True if modal, false if not.
    */
   public TextImportMetaDialog( MilebexFrame frame, String title, ArrayList chans,  boolean modal )
   {
      // The parent frame is kept separately because the help and layout code rely on an
      // MilebexFrame rather than a generic window.
      super( frame, title, modal );
      this.parentFrame = frame;
      channels = chans;
   }

   /**
    * Constructor - basically initializes instance arrays and variables.
    * @param d ODialog that is calling this dialog (uses d.m_ParentFrame for parent).
    * @param title String title of dialog.
    * @param chans ArrayList The channels array from TextImport.
    * @param modal boolean True if modal, false if not.
    */
   public TextImportMetaDialog( ODialog d, String title, ArrayList chans,  boolean modal )
   {
      // When the dialog is opened from another ODialog, that dialog's parent frame becomes the
      // owner frame here as well.
      super( d.m_ParentFrame, d, title, modal );
      this.parentFrame = d.m_ParentFrame;
      channels = chans;
   }

   /**
    * Call this method after the constructor in order to initialize the
    * logger and channel panels.
    * @param offsetInMillis the initial offset from GMT in milliseconds.
    * @param recommendAlign whether to suggest aligning with the dataset datasetName.
    * @param datasetName The name of the dataset with which alignment is suggested.
    */
  public void initComponents( int offsetInMillis, boolean recommendAlign, String datasetName )
   {
      //Set the layout, and add components for this dialog:
      getContentPane().setLayout( new GridBagLayout() );

      /**
       * Initialize GUI
       */
      okButton.setVisible( true );
      okButton.setToolTipText( odialogBundle.getString( "import.text.file.with.given.information.tt" ) );
      getRootPane().setDefaultButton(okButton);
      
      cancelButton.setVisible( true );
      cancelButton.setToolTipText( odialogBundle.getString( "return.to.main.application.tt" ) );

      //If on a Mac then use icon, else use text for help button.
      if (OnsetSystem.isMacintosh())
      {
         Image img = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/help.png"));
         helpButton.setIcon(new ImageIcon( img ));
         helpButton.setBorderPainted(false);
      }
      else //Use text for Windows help button.
      {
         helpButton.setText(odialogBundle.getString("help"));
      }

      helpButton.setToolTipText(odialogBundle.getString("launch.help"));
      helpButton.setVisible(true);

      descriptionLabel.setLabelFor(descriptionField);
      serialNumberLabel.setLabelFor(serialNumberField);
      // modelComboBox is still null here because it is created further down, so this call links
      // the label to nothing; moving it below the combo box creation is what would make the label
      // point at it.
      modelLabel.setLabelFor(modelComboBox);

      descriptionField.setColumns( 40 );
      // The description is limited to 40 characters, the model text to 20 and the serial number to
      // 15.
      AbstractDocument doc = (AbstractDocument)descriptionField.getDocument();
      doc.setDocumentFilter(new DocumentSizeFilter(40));
      
      modelComboBox = new JComboBox(modelOptions);
      // This starts on the last option, the "other" entry, so the free-text model field is enabled
      // first, matching modelField.setEnabled(true) below.
      modelComboBox.setSelectedIndex(modelOptions.length-1);
      modelComboBox.setEditable(false);
      modelComboBox.setBackground(null);
      
      modelField.setEnabled(true);
      doc = (AbstractDocument)modelField.getDocument();
      doc.setDocumentFilter(new DocumentSizeFilter(20));
   
      // The serial number field is given the combo box's width, so the two line up in the same
      // column.
      serialNumberField.setPreferredSize(modelComboBox.getPreferredSize());
      doc = (AbstractDocument)serialNumberField.getDocument();
      doc.setDocumentFilter(new DocumentSizeFilter(15));
   

      /**
       * Now add the components to the dialog.  Log information first.
       */
      loggerPanel  = new JPanel( new GridBagLayout() );
      loggerPanel.setBorder(OSwingUtilities.createTitledBorder(odialogBundle.getString( "logger.parameters" )));
      
      int y = 0;
      loggerPanel.add( descriptionLabel, makeGridBagConstraints(0, y, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, 
                                                      GridBagConstraints.NONE, new Insets( padding, padding, padding, padding ), 0,0 ) );
      
      // y is set to 0 a second time; the description label and field share row 0.
      y = 0;
      loggerPanel.add( descriptionField, makeGridBagConstraints(1, y, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                                      GridBagConstraints.HORIZONTAL, new Insets( padding, padding, padding, padding ), 0,0 ) );
      
      y++;
         loggerPanel.add( modelLabel, makeGridBagConstraints(0, y, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, 
                                                      GridBagConstraints.NONE, new Insets( padding, padding, padding, padding ), 0,0 ) );
         loggerPanel.add( modelComboBox, makeGridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                                      GridBagConstraints.NONE, new Insets( padding, padding, padding, 0 ), 0,0 ) );
         // The large x weight makes the free-text model field take up most of the extra width in
         // that row.
         loggerPanel.add( modelField, makeGridBagConstraints(2, y, 1, 1, 10.0, 0.0, GridBagConstraints.WEST, 
                                                      GridBagConstraints.HORIZONTAL, new Insets( padding, 0, padding, padding ), 0,0 ) );
      
      
      y++;
      loggerPanel.add( serialNumberLabel, makeGridBagConstraints(0, y, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, 
                                                      GridBagConstraints.NONE, new Insets( padding, padding, padding, padding ), 0,0 ) );
      
      
      loggerPanel.add( serialNumberField, makeGridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                                      GridBagConstraints.NONE, new Insets( padding,  padding, padding, padding ), 0,0 ) );
      
      
      getContentPane().add( loggerPanel, 
            makeGridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                       new Insets( padding, leftMargin, padding, rightMargin ), 0,0 ) );
      
      /**
       * Now include the channel panel information, which includes all of the type and unit information.
       */
      JPanel unitPanel = new JPanel(new GridBagLayout());
      unitPanel.setBorder(OSwingUtilities.createTitledBorder( odialogBundle.getString( "channel.parameters" )));

      //Set the background color of the channel panel's contents.
      channelPanel.setBackground( Color.white );
      
      channelScrollPane = new JScrollPane(channelPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      channelScrollPane.setAutoscrolls(true);

      JLabel typeLabel = new JLabel( odialogBundle.getString( "number" ));
      JLabel measureLabel = new JLabel( odialogBundle.getString( "measurement" ));
      JLabel unitLabel = new JLabel( odialogBundle.getString( "units" ));
      
      typeLabel.setFont( typeLabel.getFont().deriveFont( Font.BOLD ));
      measureLabel.setFont( measureLabel.getFont().deriveFont( Font.BOLD ));
      unitLabel.setFont( unitLabel.getFont().deriveFont( Font.BOLD ));
      
      channelPanel.add( typeLabel, makeGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
                                                      GridBagConstraints.NONE, new Insets( padding, padding, padding, padding + 10 ), 0,0 ) );

      channelPanel.add( measureLabel, makeGridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
                                                     GridBagConstraints.NONE, new Insets( padding, padding, padding, padding + 10 ), 0,0 ) );
      
      
      channelPanel.add( unitLabel, makeGridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
                                                     GridBagConstraints.NONE, new Insets( padding, padding, padding, padding ), 0,0 ) );
      
      if( channels != null )
      {
	 // For each channel, add the units label/choice and a measurement type label
	 for( y = 0; y < channels.size(); y++ )
	 {
	    JLabel numberLabel = new JLabel( Integer.toString(y+1) + "." );

	    JLabel typeValueLabel = new JLabel( ((OChannel)channels.get(y)).getMeasurementObj().getProp());
	    JComponent unitComponent;
	    String[] options = ((OChannel)channels.get( y )).getMeasurementObj().getUnitOptions();
	    // Only one unit, so just show it
	    if( options.length == 1 )
	    {
	       unitComponent = new JLabel( options[ 0 ] );
	    }
	    else
	    {
	       unitComponent = new JComboBox( options );
	       ((JComboBox)unitComponent).setSelectedIndex( ((OChannel)channels.get( y )).getMeasurementObj().getUnitIndex() );
	       unitComponent.setBackground( null );
	    }

	    channelPanel.add( numberLabel, makeGridBagConstraints(0, y+1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
							  GridBagConstraints.NONE, new Insets( padding, padding, padding, padding ), 0,0 ) );

	    channelPanel.add( typeValueLabel, makeGridBagConstraints(1, y+1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
							     GridBagConstraints.NONE, new Insets( padding, padding, padding, padding ), 0,0 ) );


	    channelPanel.add( unitComponent, makeGridBagConstraints(2, y+1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
							    GridBagConstraints.NONE, new Insets( padding, padding, padding, padding ), 0,0 ) );
	    
	    // The index y keeps unitComponents parallel to channels, and getUnits depends on that
	    // order.
	    unitComponents.add( y, unitComponent );
	 }
      }//end   if( channels != null )

      /**
       * Limit the size of the channelPanel.  Get the size
       * of screen and get the current channelPanel size.
       * If it is taller than 30% of the screen's height then
       * set scroll pane's viewport's height to 30% of it; if it is
       * wider than 90% of the screen's width, limit the width to that.
       */
      JViewport viewport = channelScrollPane.getViewport();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension csPanelPrefSize = channelScrollPane.getPreferredSize();
      // The viewport is capped at 30% of the screen height. On a 1080-pixel screen that is 324
      // pixels, and any further channel rows scroll.
      if( csPanelPrefSize.getHeight() > ( screenSize.getHeight() * .3 ))
      {
         viewport.setPreferredSize(new Dimension( (int)csPanelPrefSize.getWidth(), (int)(screenSize.getHeight() * .3)));
         viewport.setMaximumSize(new Dimension( (int)csPanelPrefSize.getWidth(), (int)(screenSize.getHeight() * .3)));
      }//end if.
      // The preferred size is read again because the height cap above may have changed it before
      // the width is tested.
      csPanelPrefSize = channelScrollPane.getPreferredSize();
      // The width is capped at 90% of the screen width, so on a 1920-pixel screen the most it can
      // be is 1728 pixels.
      if( csPanelPrefSize.getWidth() > ( screenSize.getWidth() * .9 ))
      {
         viewport.setPreferredSize(new Dimension( (int)(screenSize.getWidth() * .9), (int)csPanelPrefSize.getHeight()));
         viewport.setMaximumSize(new Dimension( (int)(screenSize.getWidth() * .9), (int)csPanelPrefSize.getHeight()));
      }//end if.
    
      JLabel unselectLabel = new JLabel( odialogBundle.getString( "select.units.for.each.measurement" ));
       
      unitPanel.add( channelScrollPane, makeGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, 
                                         GridBagConstraints.NONE, new Insets( padding, padding, padding, padding ), 0,0 ) );
      unitPanel.add( unselectLabel, makeGridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
                                         GridBagConstraints.NONE, new Insets( padding, padding, padding, padding ), 0,0 ) );
      getContentPane().add( unitPanel, 
            makeGridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, 
                       new Insets( padding, leftMargin, padding, rightMargin ), 0,0 ) );

      /**
       * Add the time zone offset components.
       */
      timeZonePanel.setBorder(OSwingUtilities.createTitledBorder(oplotBundle.getString("time.zone.offset")));

      // Read the default time zone settings from the general preferences.
      String defaultTimeZoneId = null;
      boolean useDefaultTimeZone;
      Preferences generalPrefs = HOBOware.getGeneralPrefsNode();
      if( generalPrefs != null )
      {
         useDefaultTimeZone = generalPrefs.getBoolean( PreferencesDialog.USE_DEFAULT_TIME_ZONE,
                                                       PreferencesDialog.bUSE_DEFAULT_TIME_ZONE );
         // This result is not stored anywhere; only the flag and the zone id read here affect the
         // dialog.
         generalPrefs.getDouble( PreferencesDialog.DEFAULT_TIME_ZONE_OFFSET,
                                 PreferencesDialog.dDEFAULT_TIME_ZONE_OFFSET );
         defaultTimeZoneId = generalPrefs.get( PreferencesDialog.DEFAULT_TIME_ZONE_ID,
                                               PreferencesDialog.strDEFAULT_TIME_ZONE_ID );
      }
      else
      {
         // Without a preferences node the default time zone is treated as off, and
         // defaultTimeZoneId stays null.
         useDefaultTimeZone = false;
      }

      JLabel maximumOffsetLabel = new JLabel();
      JLabel instructionLabel = new JLabel();
      
      DecimalFormat decimalFormat = new DecimalFormat( "#0.00" );
      
      offsetSpinner = new JSpinner();

      maximumOffsetLabel.setVisible( true );
      maximumOffsetLabel.setText( MessageFormat.format( 
         oplotBundle.getString( "offset.from.0" ), UIMessageLibrary.getMessage( 505 ) ) );

      instructionLabel.setVisible( true );
      instructionLabel.setText( MessageFormat.format( 
         oplotBundle.getString( "offset.instructions.0.1" ), decimalFormat.format( 18 ), UIMessageLibrary.getMessage( 505 ) ) );

      offsetSpinner.setToolTipText( MessageFormat.format( 
         oplotBundle.getString( "enter.offset.from.0.here" ), UIMessageLibrary.getMessage( 505 ) ) );

      // Widen the spinner a bit.
      JFormattedTextField spinnerTextField = ((JSpinner.DefaultEditor)offsetSpinner.getEditor()).getTextField();
      Dimension spinnerSize = offsetSpinner.getPreferredSize();
      spinnerSize.setSize( spinnerSize.getWidth() + 30, spinnerSize.getHeight() );
      offsetSpinner.setPreferredSize( spinnerSize );
      
      // The cast assumes the default spinner editor uses a NumberFormatter. Setting the "#0.00"
      // format makes the field show two decimals, for example 5.5 appears as 5.50.
      NumberFormatter spinnerFormatter = (NumberFormatter)spinnerTextField.getFormatter();
      
      spinnerFormatter.setFormat( decimalFormat );
      
      // The offset is converted from milliseconds to hours: 3,600,000 ms per hour, so -18,000,000
      // ms becomes -5.0. The model allows -18 to 18 hours in half-hour steps, and an initial value
      // outside that range leaves the spinner showing a value its bounds do not contain.
      offsetSpinner.setVisible( true );
      // The spinner shows the offset in hours.
      offsetSpinner.setModel( new SpinnerNumberModel( offsetInMillis / ( 1000.0 * 60.0 * 60.0 ), -18, 18, 0.5 ));

      Box offsetBox = Box.createHorizontalBox();
      offsetBox.setName( "boxOffsetBox" );
      offsetBox.setBackground( null );
      offsetBox.add( maximumOffsetLabel );
      
      offsetBox.add( Box.createHorizontalStrut( padding ));
      offsetBox.add( offsetSpinner );

      offsetBox.add( Box.createHorizontalStrut( 2 * padding ));
      offsetBox.add( instructionLabel );

      // At this point y still holds the channel loop's end value, but timeZonePanel is a separate
      // grid, so only the relative order of its rows matters.
      y++;
      timeZonePanel.add( offsetBox, makeGridBagConstraints(0, y, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                       new Insets( padding, leftMargin, padding, rightMargin ), 0,0 ) );

      // End the gridbag with a suggested offset label.
      if( useDefaultTimeZone )
      {
         JLabel suggestedOffsetLabel;
         if( recommendAlign )
         {
            suggestedOffsetLabel = new JLabel( MessageFormat.format(
               oplotBundle.getString( "suggested.offset.to.align.with.0.dataset" ), datasetName ));
         }
         else
         {
            suggestedOffsetLabel = new JLabel( MessageFormat.format(
               oplotBundle.getString( "suggested.offset.to.default.time.zone.0" ), defaultTimeZoneId ));
         }
         suggestedOffsetLabel.setForeground( Color.blue.darker() );
         y++;
         timeZonePanel.add( suggestedOffsetLabel,
               makeGridBagConstraints(0, y, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                          new Insets( padding, leftMargin, bottomMargin, rightMargin ), 0,0 ) );
      }
      else if( recommendAlign )
      {
         JLabel suggestedOffsetLabel = new JLabel( MessageFormat.format(
            oplotBundle.getString( "suggested.offset.to.align.with.0.dataset" ), datasetName ));
         suggestedOffsetLabel.setForeground( Color.blue.darker() );
         y++;
         timeZonePanel.add( suggestedOffsetLabel,
               makeGridBagConstraints(0, y, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                          new Insets( padding, leftMargin, bottomMargin, rightMargin ), 0,0 ) );
      }//end suggestion

      getContentPane().add( timeZonePanel,
      makeGridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets( padding, leftMargin, padding, rightMargin ), 0,0 ) );

      JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
      buttonPanel.add( cancelButton );
      buttonPanel.add( okButton );

      getContentPane().add( buttonPanel,
            makeGridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, 
                       new Insets( padding, padding, padding, padding ), 0,0 ) );
      
      // Wrap the explanation text to the width of the logger panel.
      String infoString = odialogBundle.getString( "any.additional.information" );
      JLabel moreInfoLabel = new JLabel();
      // The wrap width comes from the logger panel's preferred size, so that panel must be fully
      // filled before this call.
      moreInfoLabel.setText( OSwingUtilities.reformatUIStringInPixels( infoString,moreInfoLabel.getFontMetrics( moreInfoLabel.getFont()),
                                                             loggerPanel.getPreferredSize().width));
      
      
      getContentPane().add( moreInfoLabel,
            makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                       new Insets( topMargin, leftMargin, padding, rightMargin ), 0,0 ) );

      modelComboBox.addActionListener( new ModelComboListener(this));
      cancelButton.addActionListener( new CancelMetaListener(this));
      okButton.addActionListener( new OkMetaListener(this) );
      helpButton.addActionListener( new HelpMetaListener(this) );

      // pack sizes the dialog from every component's preferred size, so it has to stay the last
      // step, after all components are added.
      pack();
   }//end initcomponents
   
   /**
    * Enables the model text field only when the "other" model is selected.
    */
   public void modelComboActionPerformed( ActionEvent evt )
   {
      // This compares against otherModelName, so the last entry of modelOptions must stay equal to
      // that string, or the free-text model field can never be turned on again.
      if (modelComboBox.getSelectedItem().equals(otherModelName))
      {
      	 modelField.setEnabled(true);
      	 modelField.requestFocus();
      }
      else
      {
	 modelField.setEnabled(false);
      }
   }

   /**
    * Cancels the dialog.
    * @see TextImportMetaDialog#thisWindowClosing
    */
   public void cancelButtonActionPerformed( ActionEvent evt )
   {
      // Cancel leaves m_bOKClicked false, which is how callers tell a cancel apart from an OK.
      thisWindowClosing( null );
   }

   /**
    * Sets the boolean flag to true so outside classes will know that the user left the dialog by pressing OK
    * @see TextImportMetaDialog#thisWindowClosing
    */
   public void okButtonActionPerformed( ActionEvent evt )
   {
      // The flag is set before the window closes so that callers reading it after a modal show()
      // see true.
      m_bOKClicked = true;
      thisWindowClosing( null );
   }
   
   /**
    * Launches the help page for importing text files.
    */
   public void jButtonHelpActionPerformed( ActionEvent evt )
   {
      MilebexFrame.showWebHelp( getHelpWebPage(), getCshIdentifier() );
   } 

   /**
    * Returns the path of the help page.
    */
   public String getHelpWebPage()
   {
      // The help path is built with the platform's file separator, so its form depends on the
      // operating system.
      String fs = System.getProperty( "file.separator" );
      return Brand.PRODUCT_NAME_FOLDER + fs + "CSH" + fs +
             "csh-importing-text-files.htm";
      
   } 

   /**
    * Returns identifying string for help.
    */
   public String getCshIdentifier()
   {
      return "Import_Text";
   } 

   /**
    * Call this after the dialog has exited to collect the units selected
    * by the user.
    * @return int[] Index of units.
    * If we find a combo box, then it's a user combo box.  Set the index to
    * the item selected by the user.
    * If we find a label, then the channel has only one unit option.
    * In that case, set it to zero (for default).
    */
   public int[] getUnits()
   {
      // The array has one entry per channel row, in the same order as channels, because
      // unitComponents.add(y, ...) stores each component at its channel index. If initComponents
      // has not run, or channels was null, the array is empty.
      int retVal[] = new int[ unitComponents.size() ];
      for( int i = 0; i < retVal.length; i++ )
      {
	 JComponent comp = (JComponent)unitComponents.get( i );
	 if( comp instanceof JComboBox )
	 {
	    JComboBox combo = (JComboBox)comp;
	    retVal[i] = combo.getSelectedIndex();
	 }
	 else if( comp instanceof JLabel )
	 {
	    // A channel with a single unit option is shown as a plain label, so index 0 is the only
	    // possible choice.
	    retVal[i] = 0;
	 }
      }
      return retVal;
   }//end getUnits

   /**
    * Call this method when you want to get the description entered by the user.
    * @return A String containing the description text entered by the user.
    */
   public String getDescription()
   {
      return descriptionField.getText();
   }

   /**
    * Call this method when you want to get the serialNumber text entered by the user.
    * @return A String containing the serial number text entered by the user.
    */
   public String getSerialNumber()
   {
      return serialNumberField.getText();
   }
   
   /**
    * Call this method when you want to set the serialNumber text entered by the user.
    * @param serialNumber A String for the serialNumber text entered by the user.
    */
   public void setSerialNumber(String serialNumber)
   {
      serialNumberField.setText( serialNumber );
   }

   /**
    * Call this method when you want to get the model text entered by the user.
    * @return A String containing the model text entered by the user.
    */
   public String getModel()
   {
      // The combo box sends an action event only when its selection changes, and modelField starts
      // enabled while "other" is the initial selection. That keeps this check true until the user
      // picks a listed model, at which point the combo box's text is returned instead.
      if (modelField.isEnabled())
        return modelField.getText();
      else
      return (String)modelComboBox.getSelectedItem();
   }

   /**
    * Call this method when you want to get the GMT offset entered by the user.
    * @return A double containing the GMT offset entered by the user, in hours.
    */
   public double getGMTOffset()
   {
      if( offsetSpinner != null )
      {
         // The cast relies on the SpinnerNumberModel holding a Double, which holds while the model
         // is built from a double initial value and a double step.
         return ((Double)offsetSpinner.getValue()).doubleValue();
      }
      else
      {
         // NaN is returned only when initComponents has not yet run, so callers can tell that no
         // offset was ever shown.
         return Double.NaN;
      }
   }
}//end class TextImportMetaDialog
