/*
 * Collects a device serial number and account credentials, downloads that device's text file
 * through MRDClient, saves it as a CSV next to earlier exports and opens it in the main frame. The
 * constructor builds the widgets, and jbInit lays them out, restores remembered credentials and
 * wires the Go and Cancel listeners. extractFileWorker shows the progress bar and starts a thread
 * whose runnable is given this dialog. extractFile does the network call, the preference writes
 * and the file write. errorMessage turns service error codes into localized text.
 */
package Milebex;

import Milebex.view.Brand;

import client.MRDClient;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.wonderly.awt.Packer;

public class ObservationServiceDialog extends AnimatedSheetDialog {
  private MilebexFrame frame;
  /**
   * Read by extractFile only after the download returns, so setting it skips saving and opening
   * the file but does not interrupt the request itself.
   */
  boolean cancelled = false;

  /**
   * Every label and message text comes from this bundle, loaded once for the class; a missing key
   * makes getString throw while the dialog is being built.
   */
  protected static ResourceBundle myBundle = ResourceBundle.getBundle("Milebex/ObservationServiceDialog");
  
  private JPanel	u30InfoPanel	= new JPanel();
  private JPanel 	userInfoPanel	= new JPanel();
  private JLabel	noteLabel	= new JLabel( myBundle.getString("note.that.an.internet.connection.is.required.to.use.this.feature"));
  private JButton 	goButton	= new JButton( myBundle.getString("go"));
  private JButton 	cancelButton	= new JButton( myBundle.getString("cancel"));
  private JLabel 	serialNumberLabel = new JLabel( myBundle.getString("u30.serial.number"));
  private JTextField	serialNumberField = new JTextField();
  private JLabel	usernameLabel	= new JLabel( myBundle.getString("username"));
  private JTextField	usernameField	= new JTextField();
  private JLabel	passwordLabel	= new JLabel( myBundle.getString("password"));
  private JPasswordField	passwordField	= new JPasswordField();
  private JCheckBox	rememberCheckBox = 
		  new JCheckBox( myBundle.getString("save.this.information"));
  /**
   * messageLabel and progressBar are packed into the same layout cell in jbInit; the bar stays
   * hidden except while an extraction runs.
   */
  private JLabel messageLabel;
  private JProgressBar	progressBar;

  private ImageIcon	logoIcon;
  private JLabel	logoLabel;

  private Packer	mainPacker;
  private Packer	serialPacker;
  private Packer	userPacker; 
  
  public ObservationServiceDialog(MilebexFrame frame, 
                                  boolean openFileInApplication) {
    super(frame, myBundle.getString("extract.hobolink.text.file"));
    
    /*
     * Initialize all literals, buttons, labels, etc.
     */
	new JCheckBox(MessageFormat.format(
			  myBundle.getString("open.file.in.hoboware"), Brand.PRODUCT_NAME));
	new JCheckBox(myBundle.getString("open.file.in.excel"));
	new JButton(myBundle.getString("excel.location"));
	new JTextField();
	messageLabel = new JLabel("");
	progressBar = new JProgressBar();
	
    // load the HOBOLINK logo
    logoIcon = new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(
        "Milebex/Images/newschenkcons/hobolink.png"))
        .getScaledInstance(120, 40, java.awt.Image.SCALE_SMOOTH));
    logoLabel = new JLabel(logoIcon);
    
    setTitle( myBundle.getString("extract.hobolink.text.file") );
    frame.getOnsetSystem().writeLoggingMessage("In ObservationServiceDialog constructor");
    
    // frame must be assigned before jbInit runs, because jbInit reads preferences and writes log
    // messages through it.
    this.frame = frame;
    frame.getPreferences(); 

    // Layout failures are logged through the system rather than propagated, so the dialog is still
    // constructed, possibly with an incomplete layout.
    try {
      jbInit();
    } catch(Exception e) {
      OSwingUtilities.printStackTrace(e,frame.getOnsetSystem());
    }
  } // end constructor

  private void jbInit() throws Exception {
    frame.getOnsetSystem().writeLoggingMessage("In ObservationServiceDialog initmponents");
    progressBar.setIndeterminate(true);
    progressBar.setVisible(false);

    // initialize the Go button
    goButton.setToolTipText(
    	myBundle.getString("file.will.be.saved.in.the.location.of.the.last.saved.text.file"));
    
    // Saved credentials are restored only when the remember flag is set; otherwise the fields stay
    // empty even if values are stored. The defaults come from PreferencesDialog.
    boolean bRemember = frame.getPreferences().getBoolean( "hobolink_remember",
    		PreferencesDialog.bHOBOLINK_REMEMBER);
    String strHUserName = frame.getPreferences().get( "hobolink_username",
    		PreferencesDialog.strHOBOLINK_USERNAME );
    String strHPassword = frame.getPreferences().get( "hobolink_password",
    		PreferencesDialog.strHOBOLINK_PASSWORD );
    if( bRemember ){
    	usernameField.setText(strHUserName);
    	passwordField.setText(strHPassword);
    	rememberCheckBox.setSelected(true);
    }
       
    // Each Packer lays out one container: the content pane holds the logo, the note, the two
    // bordered panels and a bottom row, and each inner panel holds label and field pairs with the
    // fields stretched horizontally.
    mainPacker = new Packer(getContentPane());
    serialPacker = new Packer(u30InfoPanel);
    userPacker = new Packer(userInfoPanel);

    u30InfoPanel.setBorder(OSwingUtilities.createTitledBorder( myBundle.getString("u30.info"),
    		Color.gray, noteLabel.getFont().getSize() ));
    userInfoPanel.setBorder(OSwingUtilities.createTitledBorder( myBundle.getString("hobolink.user.info"),
    		Color.gray, noteLabel.getFont().getSize() ));

    // Build the panel for the U30 Info
    serialPacker.pack(serialNumberLabel).gridx(0).gridy(0).gridw(1).gridh(1).east().inset(PAD, PAD, PAD, PAD);
    serialPacker.pack(serialNumberField).gridx(1).gridy(0).gridw(0).gridh(1).west().fillx().inset(PAD, PAD, PAD, PAD);
    // Build the panel for the user info
    userPacker.pack(usernameLabel).gridx(0).gridy(0).gridw(1).gridh(1).east().inset(PAD, PAD, PAD, PAD);
    userPacker.pack(usernameField).gridx(1).gridy(0).gridw(0).gridh(1).west().fillx().inset(PAD, PAD, PAD, PAD);
    userPacker.pack(passwordLabel).gridx(0).gridy(1).gridw(1).gridh(1).east().inset(PAD, PAD, PAD, PAD);
    userPacker.pack(passwordField).gridx(1).gridy(1).gridw(0).gridh(1).west().fillx().inset(PAD, PAD, PAD, PAD);
    userPacker.pack(rememberCheckBox).gridx(0).gridy(2).gridw(0).gridh(1).east().inset(PAD, PAD, PAD, PAD);
    
    // build the main panel
    mainPacker.pack(logoLabel).gridx(0).gridy(0).gridw(0).gridh(1).inset(TOP, LEFT, PAD, RIGHT);
    mainPacker.pack(noteLabel).gridx(0).gridy(1).gridw(0).gridh(1).inset(PAD, LEFT, PAD, RIGHT);
    mainPacker.pack(u30InfoPanel).gridx(0).gridy(2).gridw(0).gridh(1).fillx().inset(PAD, LEFT, BOTTOM, RIGHT);
    mainPacker.pack(userInfoPanel).gridx(0).gridy(3).gridw(0).gridh(1).fillx().inset(PAD, LEFT, PAD, RIGHT);
    // Both the label and the bar take cell (0, 4) with weightx 1.0, so this column absorbs extra
    // width and pushes Cancel and Go to the right.
    mainPacker.pack(messageLabel).gridx(0).gridy(4).gridw(1).gridh(1).fillboth().weightx(1.0).inset(PAD, LEFT, BOTTOM, PAD);
    mainPacker.pack(progressBar).gridx(0).gridy(4).gridw(1).gridh(1).fillboth().weightx(1.0).inset(PAD, LEFT, BOTTOM, PAD);
    mainPacker.pack(cancelButton).gridx(1).gridy(4).gridw(1).gridh(1).east().inset(PAD, PAD, BOTTOM, PAD);
    mainPacker.pack(goButton).gridx(2).gridy(4).gridw(0).gridh(1).west().inset(PAD, PAD, BOTTOM, RIGHT);
    
    // Pressing Enter in any field triggers the Go listener.
    getRootPane().setDefaultButton(goButton);

    goButton.addActionListener(new ObservationExtractListener(this));
    cancelButton.addActionListener(new ObservationCancelListener(this));
  }
  
  /**
   * Shows the progress bar first, then moves the blocking download to a new thread so this window
   * can keep repainting while it runs.
   */
  protected void extractFileWorker() {
    progressBar.setVisible(true);
    progressBar.requestFocus();
    progressBar.repaint();
    repaint();
    
    // asynchronously execute this in 'the background'
    Thread t = new Thread(new ObservationExtractRunnable((this)));
    t.start();
     
  }

  public void extractFile() {
    try {
	    // An unset property gives an empty URL, and the empty URL is still passed to the client.
	    String strWebservicesURL = System.getProperty("hoboware.webservices.url", "").trim();
	    frame.getOnsetSystem().writeLoggingMessage("Webservices URL: " + strWebservicesURL);
	    frame.getOnsetSystem().writeLoggingMessage("Trust store: " + 
	    		System.getProperty("javax.net.ssl.trustStore") );
	    MRDClient client = new MRDClient(strWebservicesURL);

	    File f = null;
	    try {
	      String strSerialNumber = serialNumberField.getText().trim();
	      String strUsername = usernameField.getText().trim();
	      String strPassword = String.valueOf(passwordField.getPassword());
	      // Preferences are written before the download, so the remember choice and the
	      // credentials are kept even if the request then fails; unchecking the box blanks both
	      // stored values.
	      frame.getPreferences().putBoolean( "hobolink_remember", rememberCheckBox.isSelected() );
	      if( rememberCheckBox.isSelected() ){
	        frame.getPreferences().put( "hobolink_username", strUsername );
	        frame.getPreferences().put( "hobolink_password", strPassword );
	      }
	      else {
	    	frame.getPreferences().put( "hobolink_username", "" );
	    	frame.getPreferences().put( "hobolink_password", "" );
	      }
	      
	      // Blocks until the service answers; a failure surfaces as an exception that the outer
	      // handler rethrows.
	      String strTextFile = 
	          client.extractTextFile(strSerialNumber, strUsername, strPassword);
	    
	      // A cancel during the download only skips the save: the finally block still hides the
	      // bar, and close and openHoboFile are not reached.
	      if (cancelled) {
	        return;
	      }
	      // The directory is joined to the file name by plain concatenation, so the stored value
	      // needs a trailing separator for the file to land inside that directory.
	      String strXLSDirectory = frame.getPreferences()
	      		.get("xls_directory",
	      				PreferencesDialog.strXLS_DIRECTORY);

	      // Picks the first unused name. With X_hobolink.csv and X_hobolink_0.csv present, the
	      // loop tries _0 (i becomes 1), then _1 (i becomes 2), finds _1 free and writes there.
	      int i = 0;

	      f = new File(strXLSDirectory + strSerialNumber + "_hobolink.csv");
	      while (f.exists()) {
	        f = new File(strXLSDirectory + strSerialNumber + "_hobolink_"
	            + i + ".csv");
	        i++;
	      }

	      FileWriter fw = null;
	      // FileWriter uses the platform default charset; the whole text is written and the file
	      // closed before it is opened in the frame below.
	      fw = new FileWriter(f);
	      fw.write(strTextFile);
	      fw.flush();
	      fw.close();
	    } catch (Exception e) {
	      throw e;
	    } finally {
	      // Runs on success, failure and cancel alike, so the bar does not stay visible after the
	      // call ends.
	      progressBar.setVisible(false);
	    }

	    // The dialog closes before the saved file opens in the main frame; f is non-null here
	    // because every path that leaves it null has already thrown or returned.
	    close();
	    frame.openHoboFile(f.getAbsolutePath(), 3);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  
  /**
   * Shows the mapped text in a message box placed over this dialog.
   */
  protected void errorMessage(String msg) {
    JOptionPane.showMessageDialog(this, this.getErrorMessage(msg));
  }

  /**
   * Codes are checked in order, and the first one found anywhere in msg wins, so a message holding
   * both DBM-004 and ATH-002 gets the DBM-004 text. ATH-002 and ATH-004 share one text. Anything
   * unmatched, such as a timeout message, is inserted as {0} into the generic contact-error text.
   * msg must be non-null, since indexOf is called on it.
   */
  protected String getErrorMessage(String msg){ 
    String strErrorMessage = "NONE";
    if ((msg.indexOf("DBM-001") != -1)) {
      
      strErrorMessage = myBundle.getString("database.error.validating.token");
    } else if (((msg.indexOf("DBM-004") != -1))) {
      strErrorMessage = myBundle.getString("database.error.retrieving.username");
    } else if (((msg.indexOf("DBM-005") != -1))) {
      strErrorMessage = myBundle.getString("no.active.devices.for.user");
    } else if (((msg.indexOf("DBM-020") != -1))) {
      strErrorMessage = myBundle.getString("no.text.files.for.this.device");
    } else if (((msg.indexOf("DBM-021") != -1))) {
      strErrorMessage = myBundle.getString("database.error.retrieving.text.file");
    } else if (((msg.indexOf("ATH-001") != -1))) {
      strErrorMessage = myBundle.getString("invalid.web.services.token.specified");
    } else if (((msg.indexOf("ATH-002") != -1))) {
      strErrorMessage = myBundle.getString("specified.username.or.password.is.not.valid");
    } else if (((msg.indexOf("ATH-004") != -1))) {
      strErrorMessage = myBundle.getString("specified.username.or.password.is.not.valid");
    } else if (((msg.indexOf("ATH-005") != -1))) {
      strErrorMessage = myBundle.getString("invalid.device.serial.number");
    } else {
      strErrorMessage = 
    	MessageFormat.format(myBundle.getString("error.contacting.hobolink.n.0"), msg );
    }
    return strErrorMessage;

  }

  /**
   * Runs the inherited window-closing handling first, then releases the window's native resources.
   */
  protected void close() {
    thisWindowClosing(null);
    dispose();
  }

  // Rethrows any throwable, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
