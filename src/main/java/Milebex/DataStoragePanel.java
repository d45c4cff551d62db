/*
 * Builds a one-row strip that shows where the application's database is stored, with a
 * right-aligned label, a read-only text field and a help button, all labelled from the
 * Milebex.Preferences resource bundle. The database location is read once, at the end of the
 * constructor, from SessionFactoryHelper. On Mac OS X the help button's text is replaced by scaled
 * icons. The button is wired to a DataStorageActionListener built with this panel.
 * helpButtonActionPerformed opens the database-backup web help page and logs, rather than
 * rethrows, any exception.
 */
package Milebex;

import Milebex.view.Brand;

import com.quanora.cosmos.persistence.sql.util.SessionFactoryHelper;

import interfaces.ApplicationInterface;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel that handles the display and help for the data location determination.
 */

public class DataStoragePanel extends JPanel
{
  static Logger logger = LogManager.getLogger(DataStoragePanel.class);
  
  private JPanel buttonPanel;
  private JLabel locationLabel;
  private JTextField locationField;
  private JButton helpButton;
  
  public DataStoragePanel() 
  {
    ResourceBundle bundle = ResourceBundle.getBundle( "Milebex.Preferences" );
    
    this.buttonPanel = new JPanel();
    this.locationLabel = new JLabel();
    this.locationField = new JTextField();
    this.helpButton = new JButton();
    
    // The 30-pixel preferred height keeps the panel to one row. The single-cell GridLayout then
    // stretches buttonPanel to fill the whole panel.
    this.setPreferredSize( new Dimension( 900, 30 ) );
    this.setLayout( new GridLayout() );
    
    // Of the columns, only column 1, the location field, has weight 1.0, so it takes all extra
    // width. The label and help button keep their preferred widths. The 1.0E-4 weights sit on a
    // trailing column and row that no component occupies.
    this.buttonPanel.setLayout( new GridBagLayout() );
    ((GridBagLayout)this.buttonPanel.getLayout()).columnWidths = 
      new int[] {0, 0, 0, 0};
    ((GridBagLayout)this.buttonPanel.getLayout()).rowHeights = 
      new int[] {0, 0};
    ((GridBagLayout)this.buttonPanel.getLayout()).columnWeights = 
      new double[] {0.0, 1.0, 0.0, 1.0E-4};
    ((GridBagLayout)this.buttonPanel.getLayout()).rowWeights = 
      new double[] {0.0, 1.0E-4};

    this.locationLabel.setText( bundle.getString( "data.storage.location" ) );
    this.locationLabel.setHorizontalAlignment( SwingConstants.RIGHT );
    // The label sits in column 0 with 6 pixels of left inset and 5 of right, spacing it from the
    // panel edge and from the field.
    this.buttonPanel.add( this.locationLabel, 
                          new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, 
                                                  GridBagConstraints.CENTER, 
                                                  GridBagConstraints.BOTH, 
                                                  new Insets( 0, 6, 0, 5 ), 0, 
                                                  0 ) );
    
    // The user cannot type here. The text is set only by the determineDbLocation call at the end
    // of the constructor.
    this.locationField.setEditable( false );
    this.buttonPanel.add( this.locationField, 
                          new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, 
                                                  GridBagConstraints.CENTER, 
                                                  GridBagConstraints.BOTH, 
                                                  new Insets( 0, 0, 0, 5 ), 0, 
                                                  0 ) );
    
    this.helpButton.setText( bundle.getString( "help" ) );
    this.helpButton.setToolTipText( 
                                    bundle.getString( "data.storage.help.tooltip" ) );
    this.helpButton.setFocusPainted( false );
    this.buttonPanel.add( this.helpButton, 
                          new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, 
                                                  GridBagConstraints.CENTER, 
                                                  GridBagConstraints.BOTH, 
                                                  new Insets( 0, 0, 0, 0 ), 0, 
                                                  0 ) );
    
    this.add( this.buttonPanel );
    
    // This is an exact string match on os.name. Any other value keeps the text-labelled help
    // button.
    if (System.getProperty("os.name").equals( "Mac OS X" ))  // mac OS X
    {
      // The text is cleared so that only the icon shows. The 30x30 button holds a 22x22 image,
      // scaled smoothly from the help, hover and pressed PNG resources, which gives visual
      // rollover and press feedback without a painted border.
      this.helpButton.setText("");
      this.helpButton.setPreferredSize( new Dimension(30,30) );
      this.helpButton.setIcon( new ImageIcon( this.getToolkit().getImage(
          ClassLoader.getSystemResource(
              MilebexFrame.HELP_PNG) ).getScaledInstance(22, 22, Image.SCALE_SMOOTH) ) );
      this.helpButton.setRolloverIcon( new ImageIcon( this.getToolkit().getImage(
          ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG) ).getScaledInstance(22, 22, Image.SCALE_SMOOTH) ) );
      this.helpButton.setPressedIcon( new ImageIcon( this.getToolkit().getImage(
          ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG) ).getScaledInstance(22, 22, Image.SCALE_SMOOTH) ) );
      this.helpButton.setBorderPainted(false);
    }
    
    this.helpButton.addActionListener( new DataStorageActionListener(this) );
    
    // The location is set once here. Later changes are not reflected unless a new panel is built.
    this.locationField.setText( SessionFactoryHelper.determineDbLocation() );
  }

  /**
   * Shows the web help page about backing up the database.
   */
  void helpButtonActionPerformed( ActionEvent e )
  {
    try
    {
      // If this lookup throws, the help page is never requested and control goes straight to the
      // catch below.
      ApplicationInterface.useInstance().getMainApplication().getFrame();
      String separator = System.getProperty( "file.separator" );
      MilebexFrame.showWebHelp( Brand.PRODUCT_NAME_FOLDER + separator + "CSH" + separator
          + "csh-hnm-db-backup.htm", "Backup_Database" );
    }
    catch ( Exception ex )
    {
      // Failures are only logged at debug level with a stack trace. The user sees no error, and
      // the panel is unchanged.
      logger.debug( "Testing code, doing nothing." );
      OSwingUtilities.printStackTrace( ex, logger );
    }
  }
}
