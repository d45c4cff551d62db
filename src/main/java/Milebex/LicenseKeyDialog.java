/*
 * Lets the user enter a license key, or pick a trial or free option, and applies that choice to
 * the application-wide license state held in the static HOBOware fields. initComponents picks the
 * key to show and builds one of three layouts: one for a Pro or Lite key, one for an unexpired
 * trial or retrial key, and one for an expired trial or retrial key. Each layout attaches its own
 * listener objects to the OK, Cancel, focus and window events. The OK handlers strip hyphens from
 * the typed key, check it through LicenseKey, and on success save it, update the HOBOware fields
 * and close the parent frame. Failures go through showError, which stores the message, rebuilds
 * the layout and shows the message in a sheet.
 */
package Milebex;

import Milebex.usage.UsageMonitor;
import Milebex.view.Brand;

import RalreVan.OException;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.wonderly.awt.Packer;

public class LicenseKeyDialog extends AnimatedSheetDialog {

	/**
	 * Both bundles are loaded when the class is initialised, so a missing bundle fails class
	 * loading with a MissingResourceException rather than failing later when a label is filled in.
	 */
	protected static ResourceBundle oDialogBundle = ResourceBundle.getBundle("Milebex/ODialog");
	protected static ResourceBundle lkDialogBundle = ResourceBundle.getBundle("Milebex/LicenseKey");
	/**
	 * Captured once during construction; initComponents makes okButton the default button on it,
	 * so Enter triggers OK.
	 */
	JRootPane rootPane = getRootPane();
	/**
	 * pendingError is non-empty while an error is being redisplayed, and initComponents uses that
	 * to keep the current key and the user's text instead of reloading them. keyText holds the
	 * text of the last OK attempt.
	 */
	private String pendingError = "", keyText = "";
	/**
	 * Stays null until initComponents runs, and every layout method and keyStatusHtml reads it, so
	 * initComponents must be called before any of them.
	 */
	private LicenseKey licenseKey;
	private JPanel contentPanel = new JPanel(), freeOptionPanel = new JPanel(), keyOptionPanel = new JPanel(), purchasePanel=new JPanel();
	private JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
	private JLabel titleLabel = new JLabel(), messageLabel = new JLabel(), freeTitleLabel = new JLabel(), keyTitleLabel = new JLabel(), shutdownLabel = new JLabel(), shutdownLabel3 = new JLabel(), purchaseLabel = new JLabel(), purchaseLabel2 = new JLabel(), visitLabel2 = new JLabel(), keyPromptLabel = new JLabel(), aboutLabel = new JLabel(), aboutListLabel = new JLabel(), trialLabel = new JLabel(), trialLabel2 = new JLabel();
	private OHyperLabel urlLabel = new OHyperLabel("www.vendor.example/products/software/hoboware", "https://www.vendor.example/products/software/hoboware");
	JTextField keyField = new JTextField(20);
	private ButtonGroup radioGroup = new ButtonGroup();
	JRadioButton keyRadioButton = new JRadioButton();
	private JRadioButton freeRadioButton = new JRadioButton();
	JButton okButton = new JButton(oDialogBundle.getString("ok"));
	private JButton cancelButton = new JButton(oDialogBundle.getString("cancel"));
	/**
	 * Loaded through the system class loader and scaled to a 36 by 36 icon that sits beside the
	 * status message in every layout.
	 */
	private Image logoImage = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/HOBOworld_Icons/HOBOwarePro.png"));
	private ImageIcon logoIcon = new ImageIcon(logoImage.getScaledInstance(36,36, Image.SCALE_SMOOTH));

	/**
	 * Only sets the owner and the localized title; the content is built later by initComponents.
	 */
	public LicenseKeyDialog(MilebexFrame f)
	{
		super(f, lkDialogBundle.getString("license.key.manager"));
	}

	/**
	 * Wraps the key's status text in HTML so that the JLabel renders it bold and centered.
	 */
	private String keyStatusHtml()
	{
		return "<HTML><center><b>"+licenseKey.getKeyStatusMessage()+"</b></center></HTML>";
	}

	/**
	 * Call this after construction and again from showError; it chooses which key to show, fills
	 * the key field and delegates to a layout builder.
	 */
	public void initComponents()
	{
		// During an error redisplay the key is not reloaded, so the user's rejected entry stays in
		// the field, grouped into blocks of four.
		if (!"".equals(pendingError))
		{
			keyField.setText(formatKey(keyText));
		}
		else
		{
			// On a new installation, start from the stored key and clear the flag.
			if (HOBOware.LICENSE_KEY.isNewInstallation())
			{
				// On a new installation the dialog copies the stored key, then clears the flag so
				// that later openings take the else branch.
				licenseKey = new LicenseKey(HOBOware.LICENSE_KEY);
				HOBOware.LICENSE_KEY.setNewInstallation(false);
			}
			else
			{
				licenseKey = new LicenseKey();
			}

			// Initialize the text needed in the input field.
			if (!licenseKey.isValid())
			{
				// An invalid key shows a localized "invalid" text, and a trial or retrial key
				// shows the default prompt, so the field shows a real key only for a valid
				// non-trial key.
				keyField.setText(lkDialogBundle.getString("invalid.key"));
			}
			else if (licenseKey.isTrial() || licenseKey.isRetrial())
			{
				keyField.setText(lkDialogBundle.getString("license.key.default"));
			}
			else
			{
				keyField.setText(formatKey(licenseKey.getKey()));
			}
		}
		// An empty field, whether it comes from a blank stored key or a blank keyText, is replaced
		// with the default prompt text.
		if ("".equals(keyField.getText())) keyField.setText(lkDialogBundle.getString("license.key.default"));

		rootPane.setDefaultButton(okButton);

		// The title-bar close button does nothing by itself; closing is handled by the window
		// listener that each layout attaches.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Initialze layout and listeners based on license type.
		if (licenseKey.isPro() || licenseKey.isLite())
		{
			// Pro and Lite keys get layout 1, and trial or retrial keys get layout 3 if expired
			// and layout 2 otherwise. A key that matches none of these gets no layout.
			initComponentsForLayout1();
		}
		else if (licenseKey.isTrial() || licenseKey.isRetrial())
		{
			if (licenseKey.isExpired())
			{
				initComponentsForLayout3();
			}
			else
			{
				initComponentsForLayout2();
			}
		}
	}

	/**
	 * Builds a single-column layout with no trial choice: the status message, the key prompt and
	 * field, optional "about" and purchase rows, then Cancel and OK.
	 */
	public void initComponentsForLayout1()
	{
		Packer contentPacker=null;
		Packer p=new Packer(this.getContentPane());
		contentPacker = new Packer(contentPanel);

		// The key radio button is not placed in this layout, but the OK handler reads its state,
		// so it is selected here to make OK treat the input as a key.
		keyRadioButton.setSelected(true);

		keyField.setName("licenseKeyEntry");
		// Selecting the whole text lets the user overwrite the shown key or prompt simply by
		// typing.
		keyField.selectAll();

		messageLabel.setText(keyStatusHtml());
		messageLabel.setIcon(logoIcon);
		messageLabel.setAlignmentX(0.5f);
		shutdownLabel.setText(MessageFormat.format(lkDialogBundle.getString("shutdown.warning.layout1"), Brand.PRODUCT_NAME));

		java.util.Locale locale = java.util.Locale.getDefault();
		// Only the language part of the default locale is compared, so any Japanese locale,
		// whatever its country, swaps the two purchase texts around the URL label.
		if (locale.getLanguage().equals(new java.util.Locale("ja").getLanguage()))
		{
			// Japanese: the purchase message comes before the visit text.
			purchaseLabel.setText(licenseKey.getKeyPurchaseMessage());
			purchaseLabel2.setText(lkDialogBundle.getString("please.visit"));
		}
		else
		{
			// Non-Japanese: the visit text comes before the purchase message.
			purchaseLabel.setText(lkDialogBundle.getString("please.visit"));
			purchaseLabel2.setText(licenseKey.getKeyPurchaseMessage());
		}

		visitLabel2.setText(lkDialogBundle.getString("please.visit.line2"));

		// An expired key gets a prompt to purchase, and any other key gets a prompt to change the
		// key.
		if (licenseKey.isExpired()) keyPromptLabel.setText(lkDialogBundle.getString("enter.license.key.purchase"));
		else keyPromptLabel.setText(lkDialogBundle.getString("enter.license.key.change"));
		aboutLabel.setText(lkDialogBundle.getString("about.license.key.layout1"));
		aboutListLabel.setText(lkDialogBundle.getString("about.license.key.list"));

		// row increments for each packed row, so the grid positions stay gap-free whether or not
		// the branded-only rows are left out. For example, unbranded the rows run message 0
		// through visitLabel2 7, while branded the shutdown label lands on row 3.
		int row = 0;
		contentPacker.pack(messageLabel).gridw(4).gridx(0).gridy(0).inset(0,0,BOTTOM, 0);
		contentPacker.pack(keyPromptLabel).gridw(4).gridx(0).gridy(++row).west().inset(0,0,PAD, 0);
		contentPacker.pack(keyField).gridw(4).gridx(0).gridy(++row).west().inset(0,0,BOTTOM, 0);

		// The message about Pro features is left out of branded builds.
		if (!HOBOware.isBranded())
		{
			contentPacker.pack(aboutLabel).gridw(4).gridx(0).gridy(++row).west().inset(0,0,PAD, 0);
			contentPacker.pack(aboutListLabel).gridw(4).gridx(0).gridy(++row).west().inset(0,0,BOTTOM, 0);
		}

		contentPacker.pack(shutdownLabel).gridw(4).gridx(0).gridy(++row).west().inset(0,0,BOTTOM, 0);

		// The purchase information is left out of branded builds.
		if (!HOBOware.isBranded())
		{
			contentPacker.pack(purchaseLabel).gridw(1).gridx(0).gridy(++row).northwest().inset(0,0,PAD, 0);
			contentPacker.pack(urlLabel).gridw(1).gridx(1).gridy(row).northwest().inset(0,PAD,PAD, PAD);
			contentPacker.pack(purchaseLabel2).gridw(2).gridx(2).gridy(row).northwest().inset(0,0,PAD, 0);
			contentPacker.pack(visitLabel2).gridw(4).gridx(0).gridy(++row).northwest().inset(0,0,0, 0);
		}

		//  pack the whole mess as if once big panel
		contentPanel.setAlignmentX(LEFT);
		// The content pane continues from the same row counter, so the content panel and the
		// button row sit below every row index used above, in the right order.
		p.pack(contentPanel).gridx(0).gridy(++row).gridw(0).gridh(1).fillx().inset(TOP,LEFT,0,RIGHT);
		p.pack(cancelButton).gridx(1).gridy(++row).gridw(1).gridh(1).east().inset(PAD,PAD,BOTTOM,PAD).weightx(1);
		p.pack(okButton).gridx(2).gridy(row).gridw(0).gridh(1).west().inset(PAD,0,BOTTOM,RIGHT).weightx(0);

		// grab buttons and add 'em to the listeners
		okButton.addActionListener(new LicenseKeyDialogLayout1OkListener(this));
		cancelButton.addActionListener(new LicenseKeyDialogLayout1CancelListener(this));

		keyField.addFocusListener(new LicenseKeyDialogLayout1KeyFieldFocusListener(this));
		addWindowListener(new LicenseKeyDialogLayout1WindowListener(this));

		// When rebuilding after an error, the message is shown in a sheet once the layout is in
		// place.
		if (!"".equals(pendingError)) errorMessage(pendingError);
	}

	/**
	 * Builds the two-option layout for an unexpired trial: a key option on the left and a trial
	 * option on the right, with a vertical separator between them, the purchase panel below and a
	 * single OK button.
	 */
	public void initComponentsForLayout2()
	{
		Packer contentPacker=null;
		Packer p=new Packer(this.getContentPane());
		contentPacker = new Packer(contentPanel);

		keyField.setName("licenseKeyEntry");
		keyField.selectAll();

		// The two radio buttons are grouped so that choosing one clears the other; the OK handlers
		// branch on which one is selected.
		radioGroup.add(keyRadioButton);
		radioGroup.add(freeRadioButton);
		// An existing choice is kept across an error rebuild, and the key option is the default
		// only when neither button is selected.
		if (!(keyRadioButton.isSelected() || freeRadioButton.isSelected())) keyRadioButton.setSelected(true);

		// The trial title is set to a plain font of the same family and size; layout 3 uses bold
		// instead.
		Font f = new Font(freeTitleLabel.getFont().getName(), Font.PLAIN, freeTitleLabel.getFont().getSize());
		freeTitleLabel.setFont(f);

		freeTitleLabel.setText(MessageFormat.format(lkDialogBundle.getString("use.hoboware.trial"), Brand.PRODUCT_NAME, Brand.PRODUCT_MODIFIER_PRO));

		keyTitleLabel.setText(MessageFormat.format(lkDialogBundle.getString("use.hoboware.license"), Brand.PRODUCT_NAME));
		aboutLabel.setText(lkDialogBundle.getString("about.license.key.layout2"));
		aboutListLabel.setText(lkDialogBundle.getString("about.license.key.list"));

		trialLabel.setText(lkDialogBundle.getString("about.trial"));
		trialLabel2.setText(lkDialogBundle.getString("about.trial.2"));

		titleLabel.setText("License Key");
		messageLabel.setText(keyStatusHtml());
		messageLabel.setAlignmentX(0.5f);
		messageLabel.setIcon(logoIcon);
		purchaseLabel.setText(lkDialogBundle.getString("please.visit"));
		purchaseLabel2.setText(licenseKey.getKeyPurchaseMessage());
		visitLabel2.setText(lkDialogBundle.getString("please.visit.line2"));
		keyPromptLabel.setText(lkDialogBundle.getString("license.key.default"));

		shutdownLabel.setText(MessageFormat.format(lkDialogBundle.getString("shutdown.warning.layout2"), Brand.PRODUCT_NAME));

		// Left (key)
		int row = 0;
		Packer keyPacker = new Packer(keyOptionPanel);
		keyOptionPanel.setAlignmentY(TOP);
		keyPacker.pack(keyRadioButton).gridw(1).gridx(0).gridy(row).west().weightx(0).inset(TOP, PAD, PAD, 0);
		keyPacker.pack(keyTitleLabel).gridw(1).gridx(1).gridy(row).west().weightx(1).inset(TOP,0,PAD, RIGHT);
		keyPacker.pack(keyField).gridw(1).gridx(1).gridy(++row).west().inset(PAD,0,PAD, RIGHT); //inset pad even if there isn't an "about" message left below.

		// The message about Pro features is left out of branded builds.
		if (!HOBOware.isBranded())
		{
			keyPacker.pack(aboutLabel).gridw(1).gridx(1).gridy(++row).west().inset(PAD,0,PAD, RIGHT);
			keyPacker.pack(aboutListLabel).gridw(1).gridx(1).gridy(++row).west().inset(PAD,0,BOTTOM, RIGHT);
		}
		keyPacker.pack(shutdownLabel).gridw(1).gridx(1).gridy(++row).west().inset(PAD,0,BOTTOM, RIGHT);

		// Right (trial)
		freeOptionPanel.setAlignmentY(TOP);
		freeOptionPanel.setAlignmentX(LEFT);
		Packer freePacker = new Packer(freeOptionPanel);
		freeRadioButton.setAlignmentY(TOP);
		freePacker.pack(freeRadioButton).gridw(1).gridx(0).gridy(0).northwest().weighty(0).weightx(0).inset(TOP, PAD, PAD, 0);
		freePacker.pack(freeTitleLabel).gridw(1).gridx(1).gridy(0).northwest().weighty(0).weightx(1).inset(17,0,PAD, RIGHT);
		freePacker.pack(trialLabel).gridx(1).gridy(1).northwest().weighty(0).inset(PAD,0,PAD, RIGHT);
		freePacker.pack(trialLabel2).gridx(1).gridy(2).northwest().weighty(1).inset(PAD,0,PAD, RIGHT);

		// Give both option panels the larger of their preferred sizes.
		int width, height;
		// Both option panels get the larger width and the larger height of the two preferred
		// sizes, so the columns on either side of the separator match. For example, a key panel of
		// 300x200 and a trial panel of 250x240 both become 300x240. intValue truncates any
		// fraction.
		if (keyOptionPanel.getPreferredSize().getWidth() > freeOptionPanel.getPreferredSize().getWidth()) width = (new Double(keyOptionPanel.getPreferredSize().getWidth())).intValue();
		else width = (new Double(freeOptionPanel.getPreferredSize().getWidth())).intValue();
		if (keyOptionPanel.getPreferredSize().getHeight() > freeOptionPanel.getPreferredSize().getHeight()) height = (new Double(keyOptionPanel.getPreferredSize().getHeight())).intValue();
		else height = (new Double(freeOptionPanel.getPreferredSize().getHeight())).intValue();
		keyOptionPanel.setPreferredSize(new Dimension(width, height));
		freeOptionPanel.setPreferredSize(new Dimension(width, height));

		// Bottom (purchase information)
		Packer purchasePacker = new Packer(purchasePanel);
		purchasePacker.pack(purchaseLabel).gridx(0).gridy(0).west().inset(PAD,0,PAD, 0);
		purchasePacker.pack(urlLabel).gridx(1).gridy(0).west().inset(PAD,PAD,PAD, PAD);
		purchasePacker.pack(purchaseLabel2).gridx(2).gridy(0).west().inset(PAD,0,0, RIGHT);
		purchasePacker.pack(visitLabel2).gridw(4).gridx(0).gridy(1).inset(0,0,0, RIGHT);

		contentPanel.setAlignmentX(0.5f);
		contentPacker.pack(messageLabel).gridw(3).gridx(0).gridy(0).inset(0,0,0, 0);
		contentPacker.pack(keyOptionPanel).gridw(1).gridx(0).gridy(1).northwest().inset(0,0,PAD, PAD).fillboth();
		contentPacker.pack(separator).gridw(1).gridx(1).gridy(1).north().inset(TOP,0,BOTTOM, 0).filly();
		contentPacker.pack(freeOptionPanel).gridw(1).gridx(2).gridy(1).northeast().inset(0,PAD,PAD, 0).fillboth();

		// The row counter is reset because the content pane's grid starts again from row 0 with
		// the content panel.
		row = 0;

		//  pack the whole mess as if once big panel
		p.pack(contentPanel).gridx(0).gridy(0).gridw(0).gridh(1).fillx().inset(TOP,LEFT,PAD,RIGHT);
		// The purchase panel is skipped in branded builds, and the OK button then moves up to row
		// 1.
		if (!HOBOware.isBranded()) p.pack(purchasePanel).gridx(0).gridy(++row).gridw(0).inset(0,LEFT,0,RIGHT);
		p.pack(okButton).gridx(0).gridw(4).gridy(++row).gridh(1).east().inset(PAD,PAD,BOTTOM,RIGHT);

		getRootPane().setDefaultButton(okButton);

		// grab buttons and add 'em to the listeners
		okButton.addActionListener(new LicenseKeyDialogLayout2OkListener(this));
		cancelButton.addActionListener(new LicenseKeyDialogLayout2CancelListener(this));

		keyField.addFocusListener(new LicenseKeyDialogLayout2KeyFieldFocusListener(this));
		freeRadioButton.addFocusListener(new LicenseKeyDialogLayout2FreeRadioFocusListener(this));
		keyRadioButton.addFocusListener(new LicenseKeyDialogLayout2KeyRadioFocusListener(this));
		addWindowListener(new LicenseKeyDialogLayout2WindowListener(this));

		// A stored error is shown again after the rebuild, as in layout 1.
		if (!"".equals(pendingError)) errorMessage(pendingError);
	}

	/**
	 * Builds the same two-option arrangement as layout 2 for an expired trial, but with a bold
	 * free-version title, limitation texts in place of the trial texts and an extra shutdown
	 * warning under the free option.
	 */
	public void initComponentsForLayout3()
	{
		Packer contentPacker=null;
		Packer p=new Packer(this.getContentPane());
		contentPacker = new Packer(contentPanel);

		keyField.setName("licenseKeyEntry");
		keyField.selectAll();

		radioGroup.add(keyRadioButton);
		radioGroup.add(freeRadioButton);
		if (!(keyRadioButton.isSelected() || freeRadioButton.isSelected())) keyRadioButton.setSelected(true);

		// Bold here, unlike the plain title in layout 2.
		Font f = new Font(freeTitleLabel.getFont().getName(), Font.BOLD, freeTitleLabel.getFont().getSize());
		freeTitleLabel.setFont(f);

		freeTitleLabel.setText(MessageFormat.format(lkDialogBundle.getString("use.free.hoboware"), Brand.PRODUCT_NAME));

		keyTitleLabel.setText(MessageFormat.format(lkDialogBundle.getString("use.hoboware.license"), Brand.PRODUCT_NAME));
		aboutLabel.setText(lkDialogBundle.getString("about.license.key.layout2"));
		aboutListLabel.setText(lkDialogBundle.getString("about.license.key.list"));

		trialLabel.setText(MessageFormat.format(lkDialogBundle.getString("free.version.limited"), Brand.PRODUCT_NAME, Brand.PRODUCT_MODIFIER_PRO));
		trialLabel2.setText(MessageFormat.format(lkDialogBundle.getString("about.trial.3"), Brand.PRODUCT_NAME, Brand.PRODUCT_MODIFIER_PRO));

		titleLabel.setText("License Key");
		messageLabel.setText(keyStatusHtml());
		messageLabel.setAlignmentX(0.5f);
		messageLabel.setIcon(logoIcon);
		purchaseLabel.setText(lkDialogBundle.getString("please.visit"));
		purchaseLabel2.setText(licenseKey.getKeyPurchaseMessage());
		visitLabel2.setText(lkDialogBundle.getString("please.visit.line2"));
		keyPromptLabel.setText(lkDialogBundle.getString("license.key.default"));

		shutdownLabel.setText(MessageFormat.format(lkDialogBundle.getString("shutdown.warning.layout2"), Brand.PRODUCT_NAME));
		shutdownLabel3.setText(MessageFormat.format(lkDialogBundle.getString("shutdown.warning.layout3"), Brand.PRODUCT_NAME));

		// Left (key)
		int row = 0;
		Packer keyPacker = new Packer(keyOptionPanel);
		keyOptionPanel.setAlignmentY(TOP);
		keyPacker.pack(keyRadioButton).gridw(1).gridx(0).gridy(row).west().weightx(0).inset(TOP, PAD, PAD, 0);
		keyPacker.pack(keyTitleLabel).gridw(1).gridx(1).gridy(row).west().weightx(1).inset(TOP,0,PAD, RIGHT);
		keyPacker.pack(keyField).gridw(1).gridx(1).gridy(++row).west().inset(PAD,0,PAD, RIGHT); //inset pad even if there isn't an "about" message left below.

		// The message about Pro features is left out of branded builds.
		if (!HOBOware.isBranded())
		{
			keyPacker.pack(aboutLabel).gridw(1).gridx(1).gridy(++row).west().inset(PAD,0,PAD, RIGHT);
			keyPacker.pack(aboutListLabel).gridw(1).gridx(1).gridy(++row).west().inset(PAD,0,BOTTOM, RIGHT);
		}

		keyPacker.pack(shutdownLabel).gridw(1).gridx(1).gridy(++row).west().inset(PAD,0,BOTTOM, RIGHT);

		// Right (trial)
		freeOptionPanel.setAlignmentY(TOP);
		freeOptionPanel.setAlignmentX(LEFT);
		Packer freePacker = new Packer(freeOptionPanel);
		freeRadioButton.setAlignmentY(TOP);
		freePacker.pack(freeRadioButton).gridw(1).gridx(0).gridy(0).northwest().weighty(0).weightx(0).inset(TOP, PAD, PAD, 0);
		freePacker.pack(freeTitleLabel).gridw(1).gridx(1).gridy(0).northwest().weighty(0).weightx(1).inset(17,0,PAD, RIGHT);
		freePacker.pack(trialLabel).gridx(1).gridy(1).northwest().weighty(0).inset(PAD,0,PAD, RIGHT);
		// The vertical weight moves from trialLabel2 to the new last row, shutdownLabel3, so any
		// extra height gathers below that warning.
		freePacker.pack(trialLabel2).gridx(1).gridy(2).northwest().weighty(0).inset(PAD,0,PAD, RIGHT);
		freePacker.pack(shutdownLabel3).gridx(1).gridy(3).northwest().weighty(1).inset(PAD,0,BOTTOM, RIGHT);

		// Give both option panels the larger of their preferred sizes.
		int width, height;
		if (keyOptionPanel.getPreferredSize().getWidth() > freeOptionPanel.getPreferredSize().getWidth()) width = (new Double(keyOptionPanel.getPreferredSize().getWidth())).intValue();
		else width = (new Double(freeOptionPanel.getPreferredSize().getWidth())).intValue();
		if (keyOptionPanel.getPreferredSize().getHeight() > freeOptionPanel.getPreferredSize().getHeight()) height = (new Double(keyOptionPanel.getPreferredSize().getHeight())).intValue();
		else height = (new Double(freeOptionPanel.getPreferredSize().getHeight())).intValue();
		keyOptionPanel.setPreferredSize(new Dimension(width, height));
		freeOptionPanel.setPreferredSize(new Dimension(width, height));

		// Bottom (purchase information)
		Packer purchasePacker = new Packer(purchasePanel);
		purchasePacker.pack(purchaseLabel).gridx(0).gridy(0).west().inset(PAD,0,PAD, 0);
		purchasePacker.pack(urlLabel).gridx(1).gridy(0).west().inset(PAD,PAD,PAD, PAD);
		purchasePacker.pack(purchaseLabel2).gridx(2).gridy(0).west().inset(PAD,0,0, RIGHT);
		purchasePacker.pack(visitLabel2).gridw(4).gridx(0).gridy(1).inset(0,0,0, RIGHT);

		contentPanel.setAlignmentX(0.5f);
		contentPacker.pack(messageLabel).gridw(3).gridx(0).gridy(0).inset(0,0,0, 0);
		contentPacker.pack(keyOptionPanel).gridw(1).gridx(0).gridy(1).northwest().inset(0,0,PAD, PAD).fillboth();
		contentPacker.pack(separator).gridw(1).gridx(1).gridy(1).north().inset(TOP,0,BOTTOM, 0).filly();
		contentPacker.pack(freeOptionPanel).gridw(1).gridx(2).gridy(1).northeast().inset(0,PAD,PAD, 0).fillboth();

		row = 0;

		//  pack the whole mess as if once big panel
		p.pack(contentPanel).gridx(0).gridy(0).gridw(0).gridh(1).fillx().inset(TOP,LEFT,PAD,RIGHT);
		if (!HOBOware.isBranded()) p.pack(purchasePanel).gridx(0).gridy(++row).gridw(0).inset(0,LEFT,0,RIGHT);
		p.pack(okButton).gridx(0).gridw(4).gridy(++row).gridh(1).east().inset(PAD,PAD,BOTTOM,RIGHT);

		getRootPane().setDefaultButton(okButton);

		// grab buttons and add 'em to the listeners
		okButton.addActionListener(new LicenseKeyDialogLayout3OkListener(this));
		cancelButton.addActionListener(new LicenseKeyDialogLayout3CancelListener(this));

		keyField.addFocusListener(new LicenseKeyDialogLayout3KeyFieldFocusListener(this));
		freeRadioButton.addFocusListener(new LicenseKeyDialogLayout3FreeRadioFocusListener(this));
		keyRadioButton.addFocusListener(new LicenseKeyDialogLayout3KeyRadioFocusListener(this));
		addWindowListener(new LicenseKeyDialogLayout3WindowListener(this));

		if (!"".equals(pendingError)) errorMessage(pendingError);
	}

	/**
	 * Only hides the dialog and does not dispose it, so it can be shown again with its components
	 * and listeners intact.
	 */
	@Override
	public void thisWindowClosing(WindowEvent e)
	{
		// hide the frame
		setVisible(false);
	}

	public void jButtonOKActionPerformed(ActionEvent e)
	{
		// Hyphens are removed before comparison, so a grouped key and the same key typed without
		// hyphens are treated alike.
		keyText = normalizeKey(keyField.getText().trim());
		LicenseKey enteredKey = new LicenseKey(keyText);

		if (keyRadioButton.isSelected())
		{
			// These exact texts, entered with the key option selected, are not checked as keys:
			// each calls a reset or install-time method and then ends the process.
			if (keyText.equals("QARESET"))
			{
				enteredKey.resetTrialPrefs();
				System.exit(0);
				return;
			}
			else if (keyText.equals("QAHARDRESET"))
			{
				enteredKey.hardResetAllPrefs();
				System.exit(0);
				return;
			}
			else if (keyText.equals("QAEXPIRE"))
			{
				HOBOware.LICENSE_KEY.setBogusInstallTime();
				System.exit(0);
				return;
			}
			else if (keyText.equals(licenseKey.getKey()) && !enteredKey.isExpired())
			{
				// Entering the key already in use, if it is not expired, just hides the dialog
				// without saving anything.
				thisWindowClosing(null);
				if (enteredKey.isExpired()) System.exit(0);
			}
			else if (!enteredKey.isValid())
			{
				// An invalid key is reported before expiry is checked, so an invalid expired key
				// gets the "not valid" message.
				showError(lkDialogBundle.getString("key.u.entered.not.valid"));
			}
			else if (enteredKey.isExpired())
			{
				showError(lkDialogBundle.getString("key.u.entered.expired"));
			}
			else
			{
				// Save the new licenseKey.
				try
				{
					// The key is saved before any global field changes, so if saving throws
					// OException the HOBOware fields keep the previous key and only the error is
					// shown.
					enteredKey.saveLicenseKey();

					// Make sure to use new properties for any dialogs that follow.
					HOBOware.APP_MODIFIER = enteredKey.getAppModifier();
					// The modifier and Lite flag are copied from the new key so that dialogs
					// opened afterwards read them from HOBOware.
					HOBOware.LITE_VERSION = enteredKey.isLite();

					this.licenseKey = enteredKey;
					HOBOware.LICENSE_KEY = enteredKey;

					// The event is recorded before the monitor stops, and the parent window is
					// closed after both.
					UsageMonitor.trackCategorizedFeature("LicenseKeyDialog", "ShutDown");
					UsageMonitor.stopMonitor();
					m_ParentFrame.closeWindow();
				}
				catch (OException ex)
				{
					showError(ex.getMessage());
				}
			}

			// keyText ends in grouped form for any error redisplay; formatKey leaves text that
			// already has hyphens unchanged, so initComponents shows it as typed.
			keyText = formatKey(keyField.getText().trim());

			repaint();

			repaintParent();
		}
		else if (freeRadioButton.isSelected())
		{
			// The trial path checks the dialog's current key rather than the typed text, and
			// refuses it if expired or invalid.
			if (licenseKey.isExpired())
			{
				showError(lkDialogBundle.getString("key.u.entered.expired"));
			}
			else if (!licenseKey.isValid())
			{
				showError(lkDialogBundle.getString("key.u.entered.not.valid"));
			}
			else
			{
				// Otherwise the trial key is saved and the dialog closes.
				activateTrialKey();
			}
		}
		else
		{
			// Reached when neither radio button is selected.
			showError(lkDialogBundle.getString("choose.radio.error"));
		}
	}

	/**
	 * Same as jButtonOKActionPerformed except that an empty or default-prompt entry shuts the
	 * program down, and the free option saves a fixed key and exits.
	 */
	public void jButtonOKActionPerformedForOptionalFreeHW(ActionEvent e)
	{
		keyText = normalizeKey(keyField.getText().trim());
		LicenseKey enteredKey = new LicenseKey(keyText);

		if (keyRadioButton.isSelected())
		{
			if (keyText.equals("QARESET"))
			{
				enteredKey.resetTrialPrefs();
				System.exit(0);
				return;
			}
			else if (keyText.equals("QAHARDRESET"))
			{
				enteredKey.hardResetAllPrefs();
				System.exit(0);
				return;
			}
			else if (keyText.equals("QAEXPIRE"))
			{
				HOBOware.LICENSE_KEY.setBogusInstallTime();
				System.exit(0);
				return;
			}
			else if (keyText.equals(licenseKey.getKey()) && !enteredKey.isExpired())
			{
				thisWindowClosing(null);
				if (enteredKey.isExpired()) System.exit(0);
			}
			else
			{
				// No key entered: tell the user and shut down.
				if (keyText.equals(lkDialogBundle.getString("license.key.default")) || keyText.equals(""))
				{
					// The same localized text is used for both the title and the message of this
					// error box.
					JOptionPane.showMessageDialog(this, MessageFormat.format(lkDialogBundle.getString("shutting.down.0"), Brand.PRODUCT_NAME), MessageFormat.format(lkDialogBundle.getString("shutting.down.0"), Brand.PRODUCT_NAME), JOptionPane.ERROR_MESSAGE);
					// The process ends here, so the validity checks below run only for real
					// entries.
					System.exit(0);
				}

				if (!enteredKey.isValid())
				{
					showError(lkDialogBundle.getString("key.u.entered.not.valid"));
				}
				else if (enteredKey.isExpired())
				{
					showError(lkDialogBundle.getString("key.u.entered.expired"));
				}
				else
				{
					// Save the new licenseKey.
					try
					{
						enteredKey.saveLicenseKey();

						// Make sure to use new properties for any dialogs that follow.
						HOBOware.APP_MODIFIER = enteredKey.getAppModifier();
						HOBOware.LITE_VERSION = enteredKey.isLite();

						this.licenseKey = enteredKey;
						HOBOware.LICENSE_KEY = enteredKey;

						UsageMonitor.trackCategorizedFeature("LicenseKeyDialog", "ShutDownOptionalFree");
						UsageMonitor.stopMonitor();
						m_ParentFrame.closeWindow();
					}
					catch (OException ex)
					{
						showError(ex.getMessage());
					}
				}
			}

			keyText = formatKey(keyField.getText().trim());

			repaint();

			repaintParent();
		}
		else if (freeRadioButton.isSelected()) // "use free Hoboware"
		{
			// Save the free key, then exit.
			LicenseKey freeKey = new LicenseKey("2427132810765568");
			// The fixed key is saved, the HOBOware fields are updated and the dialog is hidden, in
			// the same order as for a typed key.
			try
			{
				freeKey.saveLicenseKey();

				// Make sure to use new properties for any dialogs that follow.
				HOBOware.APP_MODIFIER = freeKey.getAppModifier();
				HOBOware.LITE_VERSION = freeKey.isLite();

				this.licenseKey = freeKey;
				HOBOware.LICENSE_KEY = freeKey;
				repaintParent();
				thisWindowClosing(null);
			}
			catch (OException ex)
			{
				showError(ex.getMessage());
			}
			// The process exits after this branch whether or not the save succeeded; on failure
			// the error sheet is shown first.
			System.exit(0);
			return;
		}
		else
		{
			showError(lkDialogBundle.getString("choose.radio.error"));
		}
	}

	/**
	 * Checks the application-wide key in HOBOware, which can differ from this dialog's licenseKey
	 * after an error rebuild.
	 */
	public void jButtonCancelActionPerformed(ActionEvent e)
	{
		// For a trial or retrial, Cancel either ends the program, if expired, or falls back to the
		// trial key. For any other key it just hides the dialog.
		if (HOBOware.LICENSE_KEY.isTrial() || HOBOware.LICENSE_KEY.isRetrial())
		{
			// if key is expired, just exit the program.
			if (HOBOware.LICENSE_KEY.isExpired()) System.exit(0);
			else activateTrialKey();
		}
		else
		{
			repaintParent();
			thisWindowClosing(null);
		}
	}

	/**
	 * Final, so subclasses cannot change how errors are routed through a rebuild.
	 */
	final void showError(String message)
	{
		// Setting pendingError first makes initComponents keep the current key and user text, and
		// makes the layout method show this message.
		this.pendingError = message;
		try
		{
			// Any exception from the rebuild is printed and ignored, so the dialog is still
			// repainted and shown.
			initComponents();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		repaint();
		repaintParent();
		// The dialog is shown again after the rebuild so that the error sheet has a visible
		// window.
		showWindow(false);
	}

	/**
	 * Activates the trial key settings.
	 */
	private void activateTrialKey()
	{
		// Set to trial settings
		LicenseKey enteredKey = new LicenseKey("1572711454611763");

		// Save the trial license key settings.
		try
		{
			// As in the OK handler, the save comes first, so a failed save leaves the HOBOware
			// fields untouched and is reported through showError.
			enteredKey.saveLicenseKey();

			// Make sure to use new properties for any dialogs that follow.
			HOBOware.APP_MODIFIER = enteredKey.getAppModifier();
			HOBOware.LITE_VERSION = enteredKey.isLite();

			this.licenseKey = enteredKey;
			HOBOware.LICENSE_KEY = enteredKey;

			repaintParent();
			thisWindowClosing(null);
		}
		catch (OException ex)
		{
			showError(ex.getMessage());
		}
	}

	/**
	 * Shows the message in an OK sheet.
	 * @param aMessage the message to show
	 */
	protected void errorMessage(String aMessage)
	{
		// No callback is passed for the sheet.
		showOKSheet(aMessage, null);
	}

	/**
	 * Hyphens are stripped only when the text is longer than 16 characters and contains a hyphen.
	 * For example, "ABCD-EFGH-IJKL-MNOP" (19 characters) becomes "ABCDEFGHIJKLMNOP", while a
	 * 16-character "AB-C" style input is returned unchanged.
	 */
	private static String normalizeKey(String formattedKey)
	{
		String normalizedKey = "";
		// Keeping the hyphens in shorter text means entries such as the default prompt or the
		// reset texts are compared exactly as typed.
		if (formattedKey.length() > 16 && formattedKey.indexOf("-") >= 0)
		{
			for (int i = 0; i < formattedKey.length(); i++)
			{
				if (formattedKey.charAt(i) != '-') normalizedKey += formattedKey.charAt(i);
			}
		}
		else normalizedKey = formattedKey;
		return normalizedKey;
	}

	/**
	 * Inverse of normalizeKey for exactly 16 hyphen-free characters: "ABCDEFGHIJKLMNOP" becomes
	 * "ABCD-EFGH-IJKL-MNOP". Any other length, or text that already has a hyphen, is returned
	 * unchanged.
	 */
	private static String formatKey(String normalizedKey)
	{
		String formattedKey = normalizedKey;
		if (normalizedKey.length() == 16 && normalizedKey.indexOf("-") < 0)
		{
			formattedKey = normalizedKey.substring(0,4) + "-" + normalizedKey.substring(4,8)+ "-" + normalizedKey.substring(8,12) + "-" + normalizedKey.substring(12);
		}
		return formattedKey;
	}
}
