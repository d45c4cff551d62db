package Milebex;

import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Handle all of the USB traffic logging needs a developer could have.
 * 
 */
public class DebugConsole extends ODialog
{
  /**
   * The bundle is loaded once for the class and must exist before any field below is initialized.
   */
  protected static ResourceBundle  debugBundle               = ResourceBundle.getBundle( "Milebex/Debug" );
  /*
   * Create the buttons for the screen
   */
  private JButton clearButton = new JButton(debugBundle.getString( "clear" ));

  private JButton closeButton = new JButton(debugBundle.getString( "close" ));

  private JButton timeStampButton = new JButton(debugBundle.getString( "time.stamp" ));

  private JButton dumpToFileButton = new JButton(debugBundle.getString( "dump.to.file" ));

  private JButton showHeaderButton = new JButton(debugBundle.getString( "show.header" ));

  JComboBox       levelComboBox;
  // setup the USB traffic logging...
  JCheckBox       usbTrafficCheckBox       = new JCheckBox(debugBundle.getString( "show.usb.traffic" ));

  /**
   * The label takes the product name through MessageFormat so one bundle key serves every brand.
   */
  JCheckBox       debugOnStartupCheckBox   = new JCheckBox(
      MessageFormat.format(
      debugBundle.getString( "run.debug.console.at.0" ), Brand.PRODUCT_NAME ));

  JTextArea       logArea                  = new JTextArea();

  // The area where the debug statements will be displayed
  private JScrollPane scrollPane           = new JScrollPane( logArea );

  OnsetSystem       onsetSystem = null;
  
  /**
   * The constructor for the class.
   */
  public DebugConsole( MilebexFrame parentFrame, boolean modal )
  {

    // The parent frame is passed twice, in both owner and frame roles of the base dialog.
    super( parentFrame, parentFrame, MessageFormat.format(
        debugBundle.getString( "0.debug.console" ), Brand.PRODUCT_NAME ),
        modal );
    
    // The system comes from the parent, so closing and logging level changes act on the shared
    // application logging state.
    onsetSystem = parentFrame.getOnsetSystem();

    // Any failure while building the header lines is swallowed, leaving a console that may be
    // partly filled.
    try
    {

      this.initComponents();
      this.pack();

      setLocation( new Point( 20, 20 ) );

      // The begin text gets no line break so the time stamp follows it on the same line.
      addEntry( debugBundle.getString( "console.begin" ) + " ", false );
      addTimeStamp();
      String version = MessageFormat.format( debugBundle.getString( "0.version.1" ),
          Brand.PRODUCT_NAME, Milebex.getApplicationVersion() );
      
      // The build line appends a Mac or PC descriptor to the version, picked by the running
      // platform.
      String build = MessageFormat.format( debugBundle.getString( "0.build.1" ),
          version + (OnsetSystem.isMacintosh() ? 
              Milebex.getMacBuildDescriptor() : Milebex.getPCBuildDescriptor()), 
              Milebex.getBuildNumber() );
      
      
      addEntry( build );
      addEntry( MessageFormat.format( debugBundle.getString( "java.version.0" ),
          System.getProperty( "java.version" ) ) );
      addEntry( MessageFormat.format( debugBundle.getString( "logging.level.0" ),
          onsetSystem.getLevelMapping( onsetSystem.getLogMessageLevel() ) ) );
    }
    catch ( Exception ex )
    {
    }

  } // constructor

  public void showWindow()
  {

    // The window is shown before console logging is enabled, so entries appended earlier still
    // reach the area through the event queue.
    this.setVisible( true );

    /*
     * In case it isn't already set, let's make sure we are logging this window.
     */
    onsetSystem.enableDebugConsoleLogging();

  } // showWindow()

  public void initComponents()
  {

    try
    {
      /*
       * Add the frame select list
       */
      logArea.setLineWrap( true );

      logArea.setEditable( true );
      logArea.setBackground( Milebex.getApplicationColor() );
      logArea.setForeground( Color.white );

      /*
       * Now that we have it, put it to use
       */

      String items[] =
      {
          debugBundle.getString( "0.no.messages" ),
          debugBundle.getString( "1.severe.only" ),
          debugBundle.getString( "2.info.and.below" ),
          debugBundle.getString( "3.nearly.all" ),
          debugBundle.getString( "4.all.except.parsing" ),
          debugBundle.getString( "5.everything" )
      };

      /*
       * Create the combo box with all the logging values
       */
      levelComboBox = new JComboBox( items );

      int levelValue = m_ParentFrame.getOnsetSystem().getIntegerLogLevel();
      // Only indices 0 to 5 match combo items; a larger stored level leaves the default selection
      // instead of failing.
      if ( levelValue < 6 )
        levelComboBox.setSelectedIndex( levelValue );

      Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
      logArea.setRows( 40 );
      logArea.setColumns( 80 );
      // Capping the scroll area at 60 percent of the screen, for example 1152 by 648 on a 1920 by
      // 1080 display, keeps the dialog on screen.
      scrollPane.setMaximumSize( new Dimension(
          (int) ( screenDimension.width * 0.6 ),
          (int) ( screenDimension.height * 0.6 ) ) );
      scrollPane.setPreferredSize( new Dimension(
          (int) ( screenDimension.width * 0.6 ),
          (int) ( screenDimension.height * 0.6 ) ) );

      boolean bDebugOnStartup = m_ParentFrame.getPreferences().getBoolean(
          "debug_on_startup", PreferencesDialog.bDEBUG_ON_STARTUP );
      debugOnStartupCheckBox.setSelected( bDebugOnStartup );
      // The check box reflects the stored preference but is disabled, and further down it is
      // hidden, so users cannot change it here.
      debugOnStartupCheckBox.setEnabled( false );

      // Add the controls to the debug panel
      JPanel controlPanel = new JPanel();
      controlPanel.setBackground( null );
      FlowLayout layout = new FlowLayout(
          FlowLayout.LEFT,
          10, 5 );
      controlPanel.setLayout( layout );
      controlPanel.add( new JLabel( debugBundle.getString( "select.level" ) ) );
      controlPanel.add( this.levelComboBox );
      // USB traffic logging always starts off when the console is built, whatever its earlier
      // state.
      usbTrafficCheckBox.setSelected( false );
      controlPanel.add( this.timeStampButton );
      controlPanel.add( this.showHeaderButton );
      controlPanel.add( this.dumpToFileButton );
      controlPanel.add( this.clearButton );
      controlPanel.add( this.closeButton );

      // This next bit increases the size of our dialog...
      JPanel checkBoxPanel = new JPanel();
      checkBoxPanel.setBackground( null );
      BorderLayout lButtons = new BorderLayout(
          0, 0 );
      checkBoxPanel.setLayout( lButtons );
      checkBoxPanel.add( usbTrafficCheckBox, BorderLayout.WEST );
      checkBoxPanel.add( this.debugOnStartupCheckBox, BorderLayout.EAST );

      //This is the layout for the frame
      BorderLayout layoutFrame = new BorderLayout(
          0, 0 );
      getContentPane().setLayout( layoutFrame );
      getContentPane().add( controlPanel, BorderLayout.NORTH );
      getContentPane().add( checkBoxPanel, BorderLayout.CENTER );
      // The log area goes last, at the bottom, so the controls and check boxes stay above it.
      getContentPane().add( scrollPane, BorderLayout.SOUTH );

    }
    catch ( Exception ex )
    {
      OSwingUtilities.printStackTrace( ex, onsetSystem );
    }

    // Make sure we have events set
    this.clearButton.addActionListener( new DebugConsoleClearListener( this ) );

    this.closeButton.addActionListener( new DebugConsoleCloseListener( this ) );
    this.timeStampButton.addActionListener( new DebugConsoleRefreshListener(
        this ) );
    this.dumpToFileButton.addActionListener( new DebugConsoleUpdateListener(
        this ) );
    this.showHeaderButton.addActionListener( new DebugConsoleResetListener(
        this ) );
    this.usbTrafficCheckBox.addActionListener( new DebugConsoleScrollListener(
        this ) );
    this.debugOnStartupCheckBox.addActionListener( new DebugConsoleFilterListener(
        this ) );

    this.levelComboBox.addActionListener( new DebugConsoleLoggingLevelListener(
        this ) );

    // The header button is wired but hidden, so the header dump cannot be reached from the screen.
    this.showHeaderButton.setVisible( false );
    this.debugOnStartupCheckBox.setVisible( false );

  }

  @Override
  public void addNotify()
  {
    super.addNotify();
  }

  /**
   * Set the data to empty values, and then call dispose.
   */
  @Override
  public void thisWindowClosing( WindowEvent e )
  {

    /*
     * Disable logging while the console is closed.
     */
    onsetSystem.disableUSBLogging();
    // Both USB and console logging are switched off so nothing keeps writing to a disposed window.
    onsetSystem.disableDebugConsoleLogging();

    this.setVisible( false );
    this.dispose();

  }

  /**
   * Add the given string to the text area.
   */
  public void addEntry( String entry )
  {
    addEntry( entry, true );
  }

  /**
   * Add the given string to the text area.
   */
  public void addEntry( String entry, boolean bAddLineSeparator )
  {
    if ( bAddLineSeparator )
      entry += "\n";

    // Appending is queued on the event thread, so entries from any thread keep their order and
    // never touch the text area directly.
    SwingUtilities.invokeLater( new DebugConsoleAppendRunnable( this,
        entry ) );

  } // addEntry()

  final void addTimeStamp()
  {

    // get calendar object
    Calendar cal = Calendar.getInstance();

    // get date from milliseconds
    Date date = new Date( cal.getTimeInMillis() );

    // print the date
    DateFormat df = OSwingUtilities.getDateFormat( DateFormat.MEDIUM );
    String formattedDate = df.format( date );

    // add the entry to the console.
    this.addEntry( formattedDate, true );

  } // addTimeStamp()

  /**
   * This static method will set the value of the internal logging variables for
   * the default logger(s) use in this application.
   * 
   * @param level
   *            the new logging level to set to
   * @param onsetSystem
   *            the system whose logging level is set
   */
  public static synchronized void setLoggingLevel( int level, OnsetSystem onsetSystem )
  {
    // The shared logging helper is set first, then the integer level is stored and mapped to a log
    // message level.
    OnsetLogging.setLoggingLevel( level, onsetSystem );

    // Determine what our desired logging level will be
    onsetSystem.setIntegerLogLevel( level );

    // Set the logger to the proper level
    switch ( onsetSystem.getIntegerLogLevel() )
    {
      case 0 :
      {

        onsetSystem.setLogMessageLevel( Level.OFF );

        break;
      }
      case 1 :
      {

        onsetSystem.setLogMessageLevel( Level.SEVERE );

        break;
      }
      case 2 :
      {
        onsetSystem.setLogMessageLevel( Level.INFO );

        break;
      }
      case 3 :
      {
        onsetSystem.setLogMessageLevel( Level.FINE );

        break;
      }
      case 4 :
      {
        onsetSystem.setLogMessageLevel( Level.FINER );

        break;
      }
      case 5 :
      {
        onsetSystem.setLogMessageLevel( Level.FINEST );

        break;
      }
      // Any value outside 0 to 5 logs everything but stores 4, so the stored integer and the real
      // level then differ.
      default :
      {
        onsetSystem.setLogMessageLevel( Level.ALL );
        onsetSystem.setIntegerLogLevel( 4 );

        break;
      }
    } // switch

  } // setLoggingLevel(...)

  public void jButtonClearActionPerformed( ActionEvent e )
  {
    logArea.setText( "" );
  }// jButtonClearActionPerformed

  public void jButtonCloseActionPerformed( ActionEvent e )
  {
    // Unlike window closing, this path disables only USB logging and leaves console logging on.
    m_ParentFrame.getOnsetSystem().disableUSBLogging();
    this.setVisible( false );
    this.dispose();
  }// jButtonCloseActionPerformed

  /**
   * Asks the user for a file and writes the console contents to it.
   */
  void dumpToFile()
  {
    String text = logArea.getText();
    File file = null;
    if ( OnsetSystem.isMacintosh() )
    {
      String title = debugBundle.getString( "save.console.contents" );
      FileDialog dialog = new FileDialog( m_ParentFrame, title, FileDialog.SAVE );
      dialog.setVisible( true );
      // A cancelled Mac dialog returns a null file, leaving nothing to write.
      if ( dialog.getFile() != null )
        file = new File( dialog.getDirectory() + dialog.getFile() );
    }
    else
    {
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogType( JFileChooser.SAVE_DIALOG );
      // A chooser set to save is still shown with the open dialog call, so the approve button text
      // may differ.
      if ( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
      {
        String path = chooser.getSelectedFile().toString();
        file = new File( path );
      }
    }
    // Write errors are swallowed; if write fails, the writer is not closed.
    try
    {
      if ( file != null )
      {
        FileWriter writer = new FileWriter( file );
        writer.write( text );
        writer.close();
      }
    }
    catch ( Exception ex )
    {
    }
  } // dumpToFile()

  /**
   * Dumps the header of the current logger to the console.
   */
  void showHeader()
  {
    // Without a selected logger, a prompt is written to the console in place of a header.
    if ( m_ParentFrame.m_OLogger == null )
    {
      addEntry( debugBundle.getString( "select.logger" ) );
      return;
    }
    m_ParentFrame.m_OLogger.dumpHeaderToConsole();
  } // showHeader()

  /**
   * Turns USB traffic logging on or off to match the check box.
   */
  void updateUsbLogging()
  {
    if ( usbTrafficCheckBox.isSelected() )
    {
      // Enabling uses the level that records all USB traffic.
      m_ParentFrame.getOnsetSystem().enableUSBLogging( Level.ALL );
      return;
    }
    m_ParentFrame.getOnsetSystem().disableUSBLogging();
  } // updateUsbLogging()

  /**
   * Stores the debug-on-startup preference.
   */
  void saveDebugOnStartup()
  {
    m_ParentFrame.getPreferences().putBoolean( "debug_on_startup",
        debugOnStartupCheckBox.isSelected() );
  } // saveDebugOnStartup()

} // class DebugConsole
