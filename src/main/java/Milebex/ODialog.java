package Milebex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements a dialog window.
 *
 *<p>
 *This class provides several modally blocking showSuperMessageDialog(),
 *showSuperOptionDialog() and showSuperConfirmDialog() methods which correspond
 *to the methods in the JOptionPane class, except that the corresponding methods
 *in this class are subordinated to a parent frame and allow optional preference
 *based automatic bypass of dialogs. Automatic bypass requires a valid
 *MilebexFrame as the first argument. A dialog ID is passed to these methods
 *to obtain a preference key unique for each dialog. Whenever an instance of a
 *given dialog appears, the user may have that dialog automatically bypassed in
 *the future by checking the "don't show this again" checkbox of that dialog.
 */
public class ODialog extends JDialog {
	
	protected static ResourceBundle odialogBundle =
		ResourceBundle.getBundle("Milebex/ODialog");
	
	private static Logger log = LogManager.getLogger(ODialog.class);
	
	public MilebexFrame m_ParentFrame;
	
	private JCheckBox dontShowCheckBox = new JCheckBox();
	
	private String prefsKey = "";

	/** Identifies the state for which the confirmation dialog is visible.*/
	public static final int CONFIRM_DIALOG_INIT_STATE = -2;
	
	/** Identifies the state for which the confirmation dialog was bypassed.*/
	public static final int CONFIRM_DIALOG_BYPASS_STATE = -3;
	
	/** Stores the state of the confirmation dialog.*/
	int result = CONFIRM_DIALOG_INIT_STATE;
	
	private boolean menuBarAdjusted = false;

	public static int LEFT = 14;

	    public static int RIGHT = 14;

	    public static int TOP = 14;

	    public static int BOTTOM = 14;

	    public static int PAD = 3;

	    /** 
	     * Used to identify a message that indicates an error.
	     * Used for the <code>messageType</code> argument for
	     * both the <code>showSuperMessageDialog</code> and
	     * <code>showSuperOptionDialog</code> method.
	     *
	     * @see JOptionPane
	     *
	     */
	    public static final int ERROR_MESSAGE       = 0;

	    /**
	     * Used to identify a message that is informational.
	     * Used for the <code>messageType</code> argument for
	     * both the <code>showSuperMessageDialog</code> and
	     * <code>showSuperOptionDialog</code> method.
	     *
	     * @see JOptionPane
	     */
	    public static final int INFORMATION_MESSAGE = 1;

	    /**
	     * Used to identify a message that is a warning.
	     * Used for the <code>messageType</code> argument for
	     * both the <code>showSuperMessageDialog</code> and
	     * <code>showSuperOptionDialog</code> method.
	     *
	     * @see JOptionPane
	     */
	    public static final int WARNING_MESSAGE     = 2;

	    /**
	     * Type used for <code>showSuperConfirmDialog</code>. 
	     */
	    public static final int DEFAULT_OPTION = -1;
	    /**
	     * Type used for <code>showSuperConfirmDialog</code>. 
	     */
	    public static final int YES_NO_OPTION = 0;
	    /**
	     * Type used for <code>showSuperConfirmDialog</code>. 
	     */
	    public static final int YES_NO_CANCEL_OPTION = 1;
	    /**
	     * Type used for <code>showSuperConfirmDialog</code>. 
	     */
	    public static final int OK_CANCEL_OPTION = 2;
	    
		public static String SUPER_DLG_PREFIX = "SuperDialog-";	    


	// Create an instance of superdialog.
	public ODialog() {
	} // End of default constructor

	public ODialog(MilebexFrame parFrame, String title, boolean modal) {
		super(parFrame, title, modal);
		this.m_ParentFrame = parFrame;
		// With this constructor the title itself becomes the preference key, so two dialogs with
		// the same title share one "don't show" setting.
		this.prefsKey = title;
		initComp();
	}
	
	public ODialog(MilebexFrame parFrame, MilebexFrame frame, String title, boolean modal) {
		super(frame, title, modal);
		this.m_ParentFrame = parFrame;
		this.prefsKey = title;
		initComp();
	}
	
	
	/**
	 * No prefsKey is set here, so it stays "". The dialog is then never bypassed by a stored true,
	 * and its checkbox choice is not saved.
	 */
	public ODialog(MilebexFrame parFrame, JDialog owner, boolean modal) {
		super(owner, modal);
		this.m_ParentFrame = parFrame;
		initComp();
	}

	public ODialog(MilebexFrame parFrame, String title, int dialogID, boolean modal) {
		super(parFrame, title, modal);
		this.m_ParentFrame = parFrame;
		// dialogID gives a key such as "SuperDialog-7"; IDs must be unique per dialog to keep
		// their bypass settings apart.
		this.prefsKey = SUPER_DLG_PREFIX + dialogID;
		initComp();
	}
	
	public ODialog(MilebexFrame parFrame, JDialog owner, String title, int dialogID,
			boolean modal) {
		super(owner, modal);
		setTitle(title);
		this.m_ParentFrame = parFrame;
		this.prefsKey = SUPER_DLG_PREFIX + dialogID;
		initComp();
	} // End of constructor for modal dialog

	public ODialog(MilebexFrame parFrame, JDialog owner, String title, boolean modal) {
		super(owner, modal);
		setTitle(title);
		this.m_ParentFrame = parFrame;
		initComp();
	} 
	
	/**
	 * No parent frame is stored, so bypass and saving the preference are off for dialogs built
	 * this way.
	 */
	public ODialog(JFrame frame, String title, boolean modal) {
		super(frame, modal);
                setTitle(title);
		initComp();
	} // End of constructor for modal dialog
	
	public ODialog(JDialog owner, String title, boolean modal) {
		super(owner, modal);
                setTitle(title);
		initComp();
	} // End of constructor for modal dialog

	  public void repaintParent() {
	    // A missing parent frame shows up here as a NullPointerException and is ignored.
	    try {
	      m_ParentFrame.repaint();
	    } catch(NullPointerException e) {
	      return; // no parent frame
	    }
}

    public void initComp() {
              setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		// The checkbox stays hidden until an exec method shows it; thisWindowClosing saves the
		// preference only while it is visible.
		dontShowCheckBox.setText(odialogBundle
				.getString("dont.show.this.again"));
		dontShowCheckBox.setMargin(new Insets(PAD, 0, PAD, 0));
		dontShowCheckBox.setVisible(false);
		dontShowCheckBox.setSelected(false);
    }

	/*
	 * Make room for the menu bar by moving the content down by its height.
	 */
	@Override
	public void addNotify() {
		// The peer must exist before sizes are adjusted, so the superclass call comes first.
		super.addNotify();

		// Must adjust menu bar height only once since
		// this method can be called multiple times.
		if (menuBarAdjusted)
			return;

		// Get height of menu bar
		JMenuBar mbar;

		if ((mbar = getJMenuBar()) != null) {
			int mbarHeight = mbar.getPreferredSize().height;

			// Add height of menu bar to internal size,
			// so that total size will not be changed.
			Dimension dim = getSize();
			dim.height += mbarHeight;
			setSize(dim);

			// Adjust locations of all components.
			Component comps[] = getLayeredPane().getComponentsInLayer(
					JLayeredPane.DEFAULT_LAYER.intValue());

			for (int i = 0; i < comps.length; i++) {
				Point pt = comps[i].getLocation();
				pt.move(pt.x, pt.y + mbarHeight);
				comps[i].setLocation(pt);
			}
		}

		// Flag that it has been adjusted, and don't allow another adjustment.
		menuBarAdjusted = true;
	}

	public void thisWindowClosing(WindowEvent e) {

		// The "don't show" choice is saved only for dialogs that showed the checkbox and have a
		// key. Without a parent frame that holds preferences, nothing is saved.
		if (dontShowCheckBox.isVisible()) {
                    if (!prefsKey.equals("") && m_ParentFrame != null
                            && m_ParentFrame.m_DialogPrefs != null)
			m_ParentFrame.m_DialogPrefs.putBoolean(prefsKey, dontShowCheckBox
					.isSelected());
		}

		dispose();
	}

	public void finalizeMe() {
		try {
			// Any Throwable from finalize is swallowed, so this call never throws.
			this.finalize();
		} catch (Throwable e) {
		}
	}

	/*
	 * Size the dialog to a proportion of the screen size. Should only be called
	 * before the dialog is set visible.
	 * 
	 * @param xPercent,
	 *            yPercent Double values representing percentages of the entire
	 *            screen size.
	 */
	protected void setDialogSize(double xPercent, double yPercent) {
		Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();

		// The fractions are of the whole screen; on a 1920x1080 screen, 0.5 and 0.5 give 960x540,
		// truncated to int.
		setSize(new Dimension((int) (dim.width * xPercent), (int) (dim.height
				* yPercent)));
	}

	/*
	 * Resize dialog to preferred size times some scale value.
	 */
	public void showWindow(double xScale, double yScale) {
		// pack fixes the preferred size first, and the scale is applied to that. For example,
		// 400x200 at 1.1 becomes 440x220.
		pack();

		Dimension dim = getSize();

		setSize(new Dimension((int) (dim.width * xScale), (int) (dim.height
				* yScale)));

		OSwingUtilities.centerWindow(this);
		setVisible(true);
	}

	/*
	 * Adjust window size by 10% or not, and display centered.
	 */
	public void showWindow(boolean chgSize) {
		// If the message dialog should no longer appear...
		if (m_ParentFrame != null && m_ParentFrame.m_DialogPrefs != null
				&& m_ParentFrame.m_DialogPrefs.getBoolean(prefsKey, false)) {
			log
					.debug("Setting result of showWindow to CONFIRM_DIALOG_BYPASS_STATE and returning.");
			// Set the flag to indicate that the dialog is being bypassed.
			result = CONFIRM_DIALOG_BYPASS_STATE;

			// Do nothing by returning, to bypass the dialog.
			return;
		}

		// Otherwise, show the message dialog...
		if (chgSize) {
			// The dialog grows 10% in each direction beyond its packed size.
			showWindow(1.1, 1.1);
		} else {
			pack();
			OSwingUtilities.centerWindow(this);
			setVisible(true);
		}
	}

	public static GridBagConstraints makeGridBagConstraints(int x, int y,
			int w, int h, double xpcnt, double ypcnt, int anchor, int fill,
			Insets ins, int ipadX, int ipadY) {
		GridBagConstraints g;

		g = new GridBagConstraints();

		g.gridx = x;
		g.gridy = y;
		g.gridwidth = w;
		g.gridheight = h;
		g.weightx = xpcnt;
		g.weighty = ypcnt;
		g.anchor = anchor;
		g.fill = fill;
		g.insets = ins;
		g.ipadx = ipadX;
		g.ipady = ipadY;

		return g;
	};

	public String getHelpID() {
		return null;
	}

	public void closeOnUnplug() {
		// The pause gives a visible dialog a moment on screen before it is closed, with 600 ms for
		// StatusDialog and 250 ms otherwise. Interruption just ends the pause early.
		if (isVisible()) {
			int waitMilli;
			if (this instanceof StatusDialog) {
				waitMilli = 600;
			} else {
				waitMilli = 250;
			}

			try {
				Thread.sleep(waitMilli);
			} catch (InterruptedException ex) {
			}

			thisWindowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}

		// Can only be finalized after close code completes!
		finalizeMe();
	}

	public static void showSuperMessageDialog(MilebexFrame parFrame, JDialog owner, String title, String msg,
			int dialogID, int type) {
		ODialog sd;

		sd = new ODialog(parFrame, owner, title, dialogID, true);

		execSuperMessageDialog(sd, msg, type);
	}
	
	public static void showSuperMessageDialog(MilebexFrame parFrame, String title, String msg, int dialogID,
			int type) {
		ODialog sd;

		sd = new ODialog(parFrame, title, dialogID, true);
		execSuperMessageDialog(sd, msg, type);
	}

	protected static void execSuperMessageDialog(ODialog sd, String msg, int type) {
		// Create widgets and add them to dialog
		JLabel msgLabelOne = new JLabel();
		JLabel msgLabelTwo = new JLabel();
		JButton okButton = new JButton(odialogBundle.getString("ok"));

		msgLabelTwo.setVisible(true);
		msgLabelTwo.setText(msg);
                
		msgLabelOne.setVisible(true);

		okButton.setVisible(true);

		Icon iconToUse;

		// A missing look-and-feel icon that causes a NullPointerException hides the icon label,
		// leaving the text on its own.
		try {
			switch (type) {
			case INFORMATION_MESSAGE:
				iconToUse = UIManager.getIcon("OptionPane.informationIcon");
				break;

			case ERROR_MESSAGE:
				iconToUse = UIManager.getIcon("OptionPane.errorIcon");
				break;

			case WARNING_MESSAGE:
				iconToUse = UIManager.getIcon("OptionPane.warningIcon");
				break;

			default:
				iconToUse = UIManager.getIcon("OptionPane.informationIcon");
				break;
			}

			msgLabelOne.setIcon(iconToUse);
		} catch (NullPointerException npe) {
			msgLabelOne.setVisible(false);
		}

		okButton.addActionListener(new SuperMessageButtonListener(sd));

		// Showing the checkbox here lets thisWindowClosing store the user's choice.
		sd.dontShowCheckBox.setVisible(true);

		// Show dialog. Make button the default button.
		sd.getContentPane().add(
				msgLabelOne,
				makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, PAD), 0, 0));

		sd.getContentPane().add(
				msgLabelTwo,
				makeGridBagConstraints(1, 0, 0, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, PAD, 0, 0), 0, 0));

		sd.getContentPane().add(
				sd.dontShowCheckBox,
				makeGridBagConstraints(1, 1, 0, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(PAD, 0, 0, 0), 0, 0));

		sd.getContentPane().add(
				okButton,
				makeGridBagConstraints(0, 2, 0, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));

		sd.getRootPane().setDefaultButton(okButton);

		// For a modal dialog, showWindow blocks until it closes, or returns at once when the
		// dialog is bypassed.
		sd.showWindow(true);
	}

	public static int showSuperOptionDialog(MilebexFrame frame, JDialog owner, String oChoice,
			String title, int dialogID, int optionType, int messageType, Icon icon,
			Object[] options, Object initialValue) {
		ODialog sd;

		sd = new ODialog(frame, owner, title, dialogID, true);
		return execSuperOptionDialog(sd, oChoice, optionType, messageType, icon, options, initialValue);
	}
	
	public static int showSuperOptionDialog(MilebexFrame frame, String oChoice,
			String title, int dialogID, int optionType, int messageType, Icon icon,
			Object[] options, Object initialValue) {
		ODialog sd;

		sd = new ODialog(frame, title, dialogID, true);
		return execSuperOptionDialog(sd, oChoice, optionType, messageType, icon, options, initialValue);
	}

	protected static int execSuperOptionDialog(ODialog sdialog, String oChoice, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue) {
		JLabel msgLabelOne = new JLabel();
		JLabel msgLabelTwo = new JLabel();
		JButton buttonOne = new JButton();
		JButton buttonTwo = new JButton();
		JButton buttonThree = new JButton();

		msgLabelOne.setVisible(true);
		msgLabelOne.setText(oChoice);

		int defaultOption = 0;

		switch (optionType) {
		case DEFAULT_OPTION:
			if (options == null) {
				buttonOne.setText(odialogBundle.getString("ok"));
			} else {
				// With custom options the array must hold a String at each index the option type
				// uses (one to three), or the cast or index fails.
				buttonOne.setText((String) options[0]);
			}
			buttonTwo.setVisible(false);
			buttonThree.setVisible(false);
			break;

		case YES_NO_OPTION:
			if (options == null) {
				buttonOne.setText(odialogBundle.getString("yes"));
				buttonTwo.setText(odialogBundle.getString("no"));
			} else {
				buttonOne.setText((String) options[0]);
				buttonTwo.setText((String) options[1]);
			}
			buttonThree.setVisible(false);
			break;

		case YES_NO_CANCEL_OPTION:
			if (options == null) {
				buttonOne.setText(odialogBundle.getString("yes"));
				buttonTwo.setText(odialogBundle.getString("no"));
				buttonThree.setText(odialogBundle.getString("cancel"));
			} else {
				buttonOne.setText((String) options[0]);
				buttonTwo.setText((String) options[1]);
				buttonThree.setText((String) options[2]);
			}
			break;

		case OK_CANCEL_OPTION:
			if (options == null) {
				buttonOne.setText(odialogBundle.getString("ok"));
				buttonTwo.setText(odialogBundle.getString("cancel"));
				buttonThree.setVisible(false);
			} else {
				buttonOne.setText((String) options[0]);
				buttonTwo.setText((String) options[1]);
				buttonThree.setVisible(false);
			}
			break;

		default:
			// Any value other than the four option constants is rejected before anything is shown.
			String errMsg = "ODialog: option type must be one of "
					+ "JOptionPane.DEFAULT_OPTION, "
					+ "JOptionPane.YES_NO_OPTION, "
					+ "JOptionPane.YES_NO_CANCEL_OPTION or "
					+ "JOptionPane.OK_CANCEL_OPTION";

			throw new RuntimeException(errMsg);
		}

		// The first entry whose string form equals initialValue wins; a null entry in options
		// throws here.
		if (initialValue != null && options != null) {
			for (int i = 0; i < options.length; i++) {
				if (options[i].toString().equals(initialValue.toString())) {
					defaultOption = i;
					break;
				}
			}
		}

		msgLabelTwo.setVisible(true);

		Icon iconToUse;

		try {
			if (icon != null) {
				iconToUse = icon;
			} else {
				switch (messageType) {
				case INFORMATION_MESSAGE:
					iconToUse = UIManager.getIcon("OptionPane.informationIcon");
					break;

				case ERROR_MESSAGE:
					iconToUse = UIManager.getIcon("OptionPane.errorIcon");
					break;

				case WARNING_MESSAGE:
					iconToUse = UIManager.getIcon("OptionPane.warningIcon");
					break;

				default:
					iconToUse = UIManager.getIcon("OptionPane.informationIcon");
					break;
				}
			}

			msgLabelTwo.setIcon(iconToUse);
		} catch (NullPointerException npe) {
			msgLabelTwo.setVisible(false);
		}

		buttonOne.addActionListener(new SuperOptionFirstButtonListener(sdialog, optionType));
		buttonTwo.addActionListener(new SuperOptionSecondButtonListener(sdialog, optionType));
		buttonThree.addActionListener(new SuperOptionThirdButtonListener(sdialog, optionType));
		// Closing through the window frame goes through this listener, separate from the button
		// listeners.
		sdialog.addWindowListener(new DialogWindowClosingListener(sdialog, optionType));
		sdialog.dontShowCheckBox.setVisible(true);

		// Show dialog.
		sdialog.getContentPane().add(
				msgLabelTwo,
				makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, PAD), 0, 0));

		sdialog.getContentPane().add(
				msgLabelOne,
				makeGridBagConstraints(1, 0, 0, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, PAD, 0, 0), 0, 0));

		sdialog.getContentPane().add(
				sdialog.dontShowCheckBox,
				makeGridBagConstraints(0, 1, 0, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));

		JPanel buttonPanel = new JPanel();

		// An unknown option type has already thrown above, so one of these cases always applies.
		switch (optionType) {
		case DEFAULT_OPTION:
			buttonPanel.add(buttonOne, makeGridBagConstraints(0, 0, 0, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			break;

		case YES_NO_OPTION:
			buttonPanel.add(buttonOne, makeGridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

			buttonPanel.add(buttonTwo, makeGridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			break;

		case YES_NO_CANCEL_OPTION:
			buttonPanel.add(buttonOne, makeGridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

			buttonPanel.add(buttonTwo, makeGridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

			buttonPanel.add(buttonThree, makeGridBagConstraints(2, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			break;

		case OK_CANCEL_OPTION:
			buttonPanel.add(buttonOne, makeGridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

			buttonPanel.add(buttonTwo, makeGridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			break;
		}

		sdialog.getContentPane().add(
				buttonPanel,
				makeGridBagConstraints(0, 2, 0, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));

		// defaultOption only changes when options and initialValue are both given and a match is
		// found by string form; otherwise the first button is the default. Pointing at a hidden
		// button falls back to the first.
		if ((defaultOption == 1) && buttonTwo.isVisible()) {
			sdialog.getRootPane().setDefaultButton(buttonTwo);
		} else if ((defaultOption == 2) && buttonThree.isVisible()) {
			sdialog.getRootPane().setDefaultButton(buttonThree);
		} else {
			sdialog.getRootPane().setDefaultButton(buttonOne);
		}

		// This call blocks until the modal dialog closes; the listeners set result meanwhile.
		sdialog.showWindow(true);

		// If the dialog was bypassed, set result to the appropriate value.
		if (sdialog.result == CONFIRM_DIALOG_BYPASS_STATE) {
			switch (optionType) {
			case DEFAULT_OPTION:
				sdialog.result = JOptionPane.YES_OPTION;
				break;

			case OK_CANCEL_OPTION:
				sdialog.result = JOptionPane.YES_OPTION;
				break;

			case YES_NO_OPTION:
				sdialog.result = JOptionPane.YES_OPTION;
				break;

			case YES_NO_CANCEL_OPTION:
				sdialog.result = JOptionPane.YES_OPTION;
				break;
			}
		}
		// Otherwise, the result is whatever the user chose.
		else {
			// If the user has not yet selected an option...
			if (sdialog.result == CONFIRM_DIALOG_INIT_STATE) {
				sdialog.result = JOptionPane.NO_OPTION;
			}
		}

		return sdialog.result;
	}

	public static int showSuperConfirmDialog(MilebexFrame parentFrame, JDialog oDialog, String oChoice,
			String oTitle, int dialogID, int oType, int messageType) {
		ODialog sd;

		sd = new ODialog(parentFrame, oDialog, oTitle, dialogID, true);

		return execSuperConfirmDialog(sd, oChoice, oType, messageType);
	}
	
	public static int showSuperConfirmDialog(MilebexFrame parentFrame, String oChoice,
			String oTitle, int dialogID, int oType, int messageType) {
		ODialog sd;

		sd = new ODialog(parentFrame, oTitle, dialogID, true);
		
		return execSuperConfirmDialog(sd, oChoice, oType, messageType);
	}

	protected static int execSuperConfirmDialog(ODialog sdialog, String oChoice, int oType,
			int messageType) {
		JLabel msgLabelOne = null;
		JLabel msgLabelAfterLink = null;
		OHyperLabel savingsLabel = null;
		boolean hasLink = false;

		if (oChoice.indexOf("<link>") == -1) {
			// Without a link tag the whole message goes in one label and no hyperlink or trailing
			// label is created, so both stay null and are only used when hasLink is true.
			msgLabelOne = new JLabel(oChoice);
		} else {
			hasLink = true;
			// The tag search is case-insensitive here, but the check above is not, so "<LINK>"
			// alone takes the plain-label path. A message with "<link>" and no "</link>" gets -1
			// as the end index and substring throws.
			int linkTagStart = oChoice.toLowerCase().indexOf("<link>");
			int linkTagEnd = oChoice.toLowerCase().indexOf("</link>");
			String msgBeforeLink = oChoice.substring(0, linkTagStart);
			// The offsets 6 and 7 are the lengths of "<link>" and "</link>". For "Save
			// <link>10%</link> now" the three parts are "Save ", "10%" and " now".
			String savings = oChoice.substring(linkTagStart + 6, linkTagEnd);
			String msgAfterLink = oChoice.substring(linkTagEnd + 7, oChoice
					.length());
			msgLabelOne = new JLabel(msgBeforeLink);
			// The link text doubles as the url value of the label.
			savingsLabel = new OHyperLabel(savings, savings);
			msgLabelAfterLink = new JLabel(msgAfterLink);
		}

		JLabel msgLabelTwo = new JLabel();
		JButton buttonOne = new JButton();
		JButton buttonTwo = new JButton();
		JButton buttonThree = new JButton();

		msgLabelOne.setVisible(true);
		// DEFAULT_OPTION is not accepted here even though the error message lists it, so the
		// confirm dialog always shows two or three buttons.
		switch (oType) {
		case YES_NO_OPTION:
			buttonOne.setText(odialogBundle.getString("yes"));
			buttonTwo.setText(odialogBundle.getString("no"));
			buttonThree.setVisible(false);
			break;

		case YES_NO_CANCEL_OPTION:
			buttonOne.setText(odialogBundle.getString("yes"));
			buttonTwo.setText(odialogBundle.getString("no"));
			buttonThree.setText(odialogBundle.getString("cancel"));
			break;

		case OK_CANCEL_OPTION:
			buttonOne.setText(odialogBundle.getString("ok"));
			buttonTwo.setText(odialogBundle.getString("cancel"));
			buttonThree.setVisible(false);
			break;

		default:
			String errMsg = "ODialog: option type must be one of "
					+ "JOptionPane.DEFAULT_OPTION, "
					+ "JOptionPane.YES_NO_OPTION, "
					+ "JOptionPane.YES_NO_CANCEL_OPTION or "
					+ "JOptionPane.OK_CANCEL_OPTION";

			throw new RuntimeException(errMsg);

		}

		msgLabelTwo.setVisible(true);

		Icon iconToUse;

		try {
			switch (messageType) {
			case INFORMATION_MESSAGE:
				iconToUse = UIManager.getIcon("OptionPane.informationIcon");
				break;

			case ERROR_MESSAGE:
				iconToUse = UIManager.getIcon("OptionPane.errorIcon");
				break;

			case WARNING_MESSAGE:
				iconToUse = UIManager.getIcon("OptionPane.warningIcon");
				break;

			default:
				iconToUse = UIManager.getIcon("OptionPane.informationIcon");
				break;
			}

			msgLabelTwo.setIcon(iconToUse);
		} catch (NullPointerException npe) {
			msgLabelTwo.setVisible(false);
		}

		buttonOne.addActionListener(new SuperConfirmFirstButtonListener(sdialog, oType));
		buttonTwo.addActionListener(new SuperConfirmSecondButtonListener(sdialog, oType));
		buttonThree.addActionListener(new SuperConfirmThirdButtonListener(sdialog, oType));

		sdialog.dontShowCheckBox.setVisible(true);

		// row goes up once for each line of content, so the link rows, when present, push the
		// checkbox and buttons down.
		int row = 0;

		// Show dialog. Make the first button the default.
		sdialog.getContentPane().add(
				msgLabelTwo,
				makeGridBagConstraints(0, row, 1, 0, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, PAD), 0, 0));

		sdialog.getContentPane().add(
				msgLabelOne,
				makeGridBagConstraints(1, row++, 0, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, PAD, 0, 0), 0, 0));

		if (hasLink) {
			sdialog.getContentPane()
					.add(
							savingsLabel,
							makeGridBagConstraints(1, row++, 0, 1, 0.0, 0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.HORIZONTAL, new Insets(
											PAD << 1, PAD, PAD, 0), 0, 0));

			sdialog.getContentPane().add(
					msgLabelAfterLink,
					makeGridBagConstraints(1, row++, 0, 1, 0.0, 0.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD,
									0, 0), 0, 0));
		}

		sdialog.getContentPane().add(
				sdialog.dontShowCheckBox,
				makeGridBagConstraints(0, row++, 0, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));

		JPanel buttonPanel = new JPanel();

		switch (oType) {
		case YES_NO_OPTION:
			buttonPanel.add(buttonOne, makeGridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

			buttonPanel.add(buttonTwo, makeGridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			break;

		case YES_NO_CANCEL_OPTION:
			buttonPanel.add(buttonOne, makeGridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

			buttonPanel.add(buttonTwo, makeGridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

			buttonPanel.add(buttonThree, makeGridBagConstraints(2, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			break;

		case OK_CANCEL_OPTION:
			buttonPanel.add(buttonOne, makeGridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));

			buttonPanel.add(buttonTwo, makeGridBagConstraints(1, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			break;
		}

		sdialog.getContentPane().add(
				buttonPanel,
				makeGridBagConstraints(0, row++, 0, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));

		sdialog.getRootPane().setDefaultButton(buttonOne);

		sdialog.showWindow(true);

		// If the dialog was bypassed, set result to the appropriate value.
		if (sdialog.result == CONFIRM_DIALOG_BYPASS_STATE) {
			switch (oType) {
			case OK_CANCEL_OPTION:
				sdialog.result = JOptionPane.YES_OPTION;
				break;

			case YES_NO_OPTION:
				sdialog.result = JOptionPane.YES_OPTION;
				break;

			case YES_NO_CANCEL_OPTION:
				sdialog.result = JOptionPane.YES_OPTION;
				break;
			}
		}
		// Otherwise, the result is whatever the user chose.
		else {
			// If the user has not yet selected an option...
			if (sdialog.result == CONFIRM_DIALOG_INIT_STATE) {
				sdialog.result = JOptionPane.NO_OPTION;
			}
		}

		return sdialog.result;
	}

	// Maps the number of the pressed button (starting at 1) to the
	// JOptionPane result value for the given option type.
	static int selectResult(int button, int optionType, ActionEvent e) {
		switch (optionType) {
		case DEFAULT_OPTION:
			return JOptionPane.OK_OPTION;

		case YES_NO_OPTION:
			if (button == 1)
				return JOptionPane.YES_OPTION;
			return JOptionPane.NO_OPTION;

		case YES_NO_CANCEL_OPTION:
			if (button == 1)
				return JOptionPane.YES_OPTION;
			if (button == 2)
				return JOptionPane.NO_OPTION;
			return JOptionPane.CANCEL_OPTION;

		case OK_CANCEL_OPTION:
			if (button == 1)
				return JOptionPane.OK_OPTION;
			return JOptionPane.CANCEL_OPTION;

		default:
			return -1;
		}
	}
}
