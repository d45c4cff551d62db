/*
 * Edits the excitation warm-up of one sensor channel in a small dialog. A check box turns
 * excitation on, and two radio buttons then choose between continuous excitation and a timed
 * warm-up, whose seconds (three decimals) come from a spinner. initComponents reads the channel's
 * warmUp and subWarmUp to set the controls, and it must run before showWindow packs and shows the
 * window. On OK, jButtonOKActionPerformed writes the choice back into the same channel object:
 * whole seconds go in warmUp and milliseconds in subWarmUp, with -1 meaning continuous and 0 and 0
 * meaning off. Cancel leaves the channel untouched.
 */
package Milebex;

import Graphing.ULGHelp;

import RalreVan.OSensorChannel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

public class HWSConfiguratorDialog$ExcitationPowerDialog extends ODialog
{
    private JPanel      panel          = new JPanel();

     // lower button panel
    private JButton     okButton       = new JButton(UIMessageLibrary.getMessage(850));
    private JButton     cancelButton   = new JButton(UIMessageLibrary.getMessage(827));

    // other components placed on dialog
    JCheckBox      warmUpCheckBox      = new JCheckBox(UIMessageLibrary.getMessage(1033));

    JRadioButton   warmUpTimeRadio     = new JRadioButton(UIMessageLibrary.getMessage(1034));
    /**
     * When the check box is on, selecting this radio makes OK store warmUp -1, which means
     * continuous excitation.
     */
    JRadioButton   noWarmUpRadio       = new JRadioButton(UIMessageLibrary.getMessage(1035));
    
    OSpinner       warmUpSpinner       = new OSpinner();
    
    private ButtonGroup radioGroup     = new ButtonGroup();
    
    JLabel         secondsLabel        = new JLabel(UIMessageLibrary.getMessage(1036));

    /**
     * Not copied: initComponents reads its warm-up values and OK overwrites them in place.
     */
    private OSensorChannel channel;
    /**
     * Used only to reach the frame's logging when the spinner value cannot be cast.
     */
    private HWSConfiguratorDialog parentDialog;

    public HWSConfiguratorDialog$ExcitationPowerDialog(HWSConfiguratorDialog parentDialog, MilebexFrame owner, JDialog parent, boolean isModal, OSensorChannel channel)
    {
        super(owner, parent, isModal);
        this.parentDialog=parentDialog;
        setTitle(UIMessageLibrary.getMessage(1075));
        owner.getOLogger();
        this.channel = channel;
    }

    public void initComponents()
    {
        // Grouping makes the two radios exclusive, so OK only needs to test warmUpTimeRadio.
        radioGroup.add(warmUpTimeRadio);
        radioGroup.add(noWarmUpRadio);
        // Starts at 1 second and accepts 0.03 to 250 in steps of 0.005; the top matches
        // WARM_UP_TIME_MAX.
        SpinnerNumberModel tempModel = new SpinnerNumberModel(1, 0.03d, 250, .005d);
        warmUpSpinner.setModel(tempModel);
        DecimalFormat threeDecimals = new DecimalFormat("###.000");
        JSpinner.DefaultEditor tmpEditor = (JSpinner.DefaultEditor)warmUpSpinner.getEditor();
        warmUpSpinner.addVerifier();
        JFormattedTextField tmpText = tmpEditor.getTextField();
        NumberFormatter nf = (NumberFormatter)tmpText.getFormatter();
        // The editor shows three decimals, i.e. millisecond resolution, so a value of 1 displays
        // as "1.000".
        nf.setFormat(threeDecimals);
        tmpText.setColumns(8);
        // The text is set directly so the first display already uses the three-decimal format.
        tmpText.setText(threeDecimals.format(1L));
    
        okButton.setVisible(true);
        cancelButton.setVisible(true);

        // warmUp -1 means continuous: the box is checked and the continuous radio is selected,
        // while the spinner and seconds label stay disabled.
        if (channel.getWarmUp() == -1)
        {
            // always warm up
            warmUpCheckBox.setSelected(true);
            warmUpTimeRadio.setEnabled(true);
            noWarmUpRadio.setEnabled(true);
            warmUpSpinner.setEnabled(false);
            secondsLabel.setEnabled(false);
            noWarmUpRadio.setSelected(true);
        }
        else if (channel.getWarmUp() <= 0 && channel.getSubWarmUp() <= 0 || channel.getWarmUp() > HWSConfiguratorDialog.WARM_UP_TIME_MAX )
        {
            // unconfigured or configured to turn off
            warmUpCheckBox.setSelected(false);
            // Reached when both values are zero or less, e.g. 0 and 0, or when warmUp is above
            // 250, e.g. 300. The box starts unchecked, so pressing OK unchanged stores 0 and 0.
            warmUpTimeRadio.setEnabled(false);
            noWarmUpRadio.setEnabled(false);
            warmUpSpinner.setEnabled(false);
            secondsLabel.setEnabled(false);
            warmUpTimeRadio.setSelected(false);
        }
        else
        {
            // warm up with a specified number of seconds
            warmUpCheckBox.setSelected(true);
            warmUpTimeRadio.setEnabled(true);
            noWarmUpRadio.setEnabled(true);
            secondsLabel.setEnabled(true);
            warmUpSpinner.setEnabled(true);
            warmUpTimeRadio.setSelected(true);
            // Example: warmUp 12 and subWarmUp 500 give 12 + 500/1000 = 12.5. warmUp 0 with
            // subWarmUp 250 also lands here and shows 0.25.
            double tmpVal = (double)channel.getWarmUp() + ((double)channel.getSubWarmUp() / 1000);
            warmUpSpinner.setValue(new Double(tmpVal));
        }
    
    
        // Listeners are attached only after the initial state is set, so the selections made above
        // fire none of them.
        warmUpCheckBox.addChangeListener(new ExcitationPowerStateListener(this));
    
        warmUpTimeRadio.addActionListener(new ExcitationPowerToggleListener(this));
    
        noWarmUpRadio.addActionListener(new ExcitationPowerEnableListener(this));
    
        warmUpSpinner.addChangeListener(new ExcitationPowerRoundingListener(this));
    
        // set up a basic warmup panel

        panel.setVisible(true);
        panel.setLayout(new GridBagLayout());
        
        // Grid: row 0 holds the check box across three columns, row 1 the timed radio, spinner and
        // seconds label, row 2 the continuous radio, and row 3 Cancel and OK.
        panel.add(warmUpCheckBox, makeGridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(TOP, LEFT, PAD, PAD), 0, 0));

        panel.add(warmUpTimeRadio, makeGridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2*LEFT, PAD, PAD), 0, 0));
    
        panel.add(warmUpSpinner, makeGridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));

    
        panel.add(secondsLabel, makeGridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
    
        panel.add(noWarmUpRadio, makeGridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2*LEFT, PAD, PAD), 0, 0));

        panel.add(cancelButton, makeGridBagConstraints(2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, PAD, BOTTOM, PAD), 0, 0));

        panel.add(okButton, makeGridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, PAD, BOTTOM, RIGHT), 0, 0));

        getContentPane().add(panel);
    
        okButton.addActionListener( new ExcitationPowerOkListener(this));
    
        cancelButton.addActionListener( new ExcitationPowerCancelListener(this));
    
        // Pressing Enter in the dialog acts on OK.
        getRootPane().setDefaultButton(okButton);
    }

    protected void showWindow()
    {
        // pack comes first so the window has its final size before it is centred.
        pack();
        
        OSwingUtilities.centerWindow(this);
        
        setVisible(true);
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
    }

    /**
     * Closes only after something is stored. A bad spinner value or a zero time returns early and
     * leaves the dialog open for correction.
     */
    public void jButtonOKActionPerformed(ActionEvent e)
    {
        //Category
        //      Warm up       Time           Excitation
        //      false         garbage        off 
        //      true          -1             warm up always
        //      true          0              n/a
        //      true          0-250          defined time

        if(warmUpCheckBox.isSelected() == false)
        {
            // unconfigured - it's easy to do it that way
            channel.setWarmUp(0);
            channel.setSubWarmUp(0);
        }
        else
        {
            // With the box on, anything but the timed radio stores continuous. That includes
            // neither radio being selected, as happens after the unconfigured start.
            if(warmUpTimeRadio.isSelected() == false)
            {
                // always warm up
                channel.setWarmUp(-1);
                channel.setSubWarmUp(0);
            }
            else
            {
                // Must check for inability to handle non-numeric values in the spinner.
                if (warmUpSpinner.getBadSpinnerValue())
                {
                    // While the spinner's bad-value flag is set, the value is not read and the
                    // dialog stays open.
                    m_ParentFrame.getOnsetSystem().writeLoggingMessage("Bad spinner value, not closing");
                    return;
                }
                // All values MUST be treated as possibly erroneous
                double tempValue = 0;
                int wholePart = 0, fractPart = 0;
                try
                {
                    // Example: 12.5 gives wholePart 12 and a fraction of 0.5. The fraction is
                    // rounded by ULGHelp.roundToFloatSafe with a 0.001 step, giving fractPart 500.
                    // The cast truncates, so rounding first keeps a product like 499.9999 from
                    // becoming 499.
                    tempValue = ((Double)warmUpSpinner.getValue()).doubleValue();
                    wholePart = (int)tempValue;
                    DecimalFormat threeDecimals = new DecimalFormat("#.000");
                    tempValue = ULGHelp.roundToFloatSafe(tempValue - wholePart, 0.001, threeDecimals);
                    fractPart = (int)(tempValue * 1000);
                }
                catch (ClassCastException ex)
                {
                    // If the cast fails, both parts stay 0, and the zero-time check below rejects
                    // the input.
                    parentDialog.frame.getOnsetSystem().writeLoggingMessage("ClassCastException from warm up time");
                }
                // A time that splits into 0 seconds and 0 milliseconds is refused with an error,
                // and the dialog stays open.
                if (wholePart == 0 && fractPart == 0)
                {
                    JOptionPane.showMessageDialog(this, UIMessageLibrary.getMessage(1076),
                                                  UIMessageLibrary.getMessage(1076),
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Milliseconds are stored even when the whole seconds are rejected. For 0.5 s,
                // warmUp becomes 0 and subWarmUp 500, which initComponents and the parent's label
                // both read back as 0.5.
                channel.setSubWarmUp(fractPart);
                
                // Only whole seconds up to WARM_UP_TIME_MAX are accepted
                if (wholePart > HWSConfiguratorDialog.WARM_UP_TIME_MAX || wholePart <= 0)  // if high limit or dumb stuff
                    channel.setWarmUp(0);
                else
                    channel.setWarmUp(wholePart);
            }
        }
    
        setVisible(false);
        dispose();
    }

    /**
     * Closes without writing, so the channel keeps the values initComponents showed.
     */
    public void jButtonCancelActionPeformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }
}
