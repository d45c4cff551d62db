/*
 * Walks the user through a five-step accelerometer calibration of the logger held by the parent
 * frame and then shows the logger's EEPROM bytes. The constructor builds the form, fetches the
 * logger from the frame, gives each of the six buttons a listener and runs processNextAction once,
 * so the dialog opens on step 1. Each call of processNextAction enables only the controls picked
 * by stepIndex, sends that stage's command to the logger and then increments stepIndex, which is
 * the only state carried from one call to the next. Failures are shown in a message box and hide
 * the dialog.
 */
package Milebex;

import RalreVan.OException;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.OLoggerUSB;

import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class XLCalDialog extends ODialog {
    
    /**
     * Shared by every instance and loaded once when the class is initialised; every visible string
     * of the dialog is looked up here by key, and a missing key makes getString throw
     * MissingResourceException.
     */
    protected static ResourceBundle xlCalBundle = ResourceBundle.getBundle("Milebex/XLCal");
    
    private JLabel zAxisLabel;
    private JButton cancelButton;
    private JButton finishButton;
    private JButton nextButton4;
    private JButton nextButton1;
    private JButton nextButton2;
    private JButton nextButton3;
    private JLabel reviewEepromLabel;
    private JLabel step1Label;
    private JLabel step2Label;
    private JLabel step3Label;
    private JLabel step4Label;
    private JLabel step5Label;
    private JLabel pressNextLabel;
    private JLabel xAxisLabel;
    private JLabel thenPressNextLabel1;
    private JLabel yAxisLabel;
    private JLabel thenPressNextLabel2;
    private JLabel thenPressNextLabel3;
    private JScrollPane eepromScrollPane;
    private JSeparator separator1;
    private JSeparator separator2;
    private JSeparator separator3;
    private JSeparator separator4;
    private JTextArea eepromTextArea;
    
    /**
     * Stage that processNextAction handles next: it starts at 0, goes up by one at the end of
     * every call not cut short in stage 0, and picks both which controls are enabled and which
     * logger command runs.
     */
    private int stepIndex = 0;
    /**
     * Set once in the constructor from the parent frame and never reassigned; null makes stage 0
     * hide the dialog at once.
     */
    private OLogger logger;
    
    /** Creates new form XLCalDialog */
    public XLCalDialog(MilebexFrame parent, boolean modal) {		
        super(parent, xlCalBundle.getString("calibrate.accelerometer"), modal);	
        parent.selectLogger(-1);
        initComponents();
        logger = parent.getOLogger();
        // The order matters: initComponents must create the buttons before addActions attaches
        // listeners, and logger must be set before addActions, because addActions ends by running
        // processNextAction, whose stage 0 checks logger.
        addActions();
    }
    
    /**
     * Creates every label, button, separator and the EEPROM text area, sets their texts from
     * xlCalBundle and stacks them in a GroupLayout as rows for steps 1 to 5, followed by the
     * Cancel and Finish buttons.
     */
    private void initComponents() {
        step1Label = new JLabel();
        xAxisLabel = new JLabel();
        nextButton1 = new JButton();
        separator1 = new JSeparator();
        step2Label = new JLabel();
        yAxisLabel = new JLabel();
        nextButton2 = new JButton();
        separator2 = new JSeparator();
        step3Label = new JLabel();
        zAxisLabel = new JLabel();
        step4Label = new JLabel();
        pressNextLabel = new JLabel();
        nextButton3 = new JButton();
        separator3 = new JSeparator();
        finishButton = new JButton();
        cancelButton = new JButton();
        thenPressNextLabel1 = new JLabel();
        thenPressNextLabel2 = new JLabel();
        thenPressNextLabel3 = new JLabel();
        nextButton4 = new JButton();
        step5Label = new JLabel();
        separator4 = new JSeparator();
        reviewEepromLabel = new JLabel();
        eepromScrollPane = new JScrollPane();
        eepromTextArea = new JTextArea();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // All five step headings share this bold font, which sets them apart from the plain
        // instruction labels next to them.
        step1Label.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        step1Label.setText(xlCalBundle.getString("step.1"));
        xAxisLabel.setText(xlCalBundle.getString("orient.the.logger.with.x.axis"));
        nextButton1.setText(xlCalBundle.getString("next"));
        step2Label.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        step2Label.setText(xlCalBundle.getString("step.2"));
        yAxisLabel.setText(xlCalBundle.getString("orient.the.logger.with.y.axis"));
        nextButton2.setText(xlCalBundle.getString("next"));
        step3Label.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        step3Label.setText(xlCalBundle.getString("step.3"));
        zAxisLabel.setText(xlCalBundle.getString("orient.the.logger.with.z.axis"));
        step4Label.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        step4Label.setText(xlCalBundle.getString("step.4"));
        pressNextLabel.setText(xlCalBundle.getString("press.next.to.write.to.eeprom"));
        nextButton3.setText(xlCalBundle.getString("next"));
        finishButton.setText(xlCalBundle.getString("finish"));
        cancelButton.setText(xlCalBundle.getString("cancel"));
        thenPressNextLabel1.setText(xlCalBundle.getString("then.press.next"));
        thenPressNextLabel2.setText(xlCalBundle.getString("then.press.next"));
        thenPressNextLabel3.setText(xlCalBundle.getString("then.press.next"));
        nextButton4.setText(xlCalBundle.getString("next"));
        step5Label.setFont(new Font("Lucida Grande", Font.BOLD, 13));
        step5Label.setText(xlCalBundle.getString("step.5"));
        reviewEepromLabel.setText(xlCalBundle.getString("review.the.eeprom.values"));
        // Twenty columns and five rows set only the text area's preferred size; longer EEPROM
        // dumps scroll inside eepromScrollPane.
        eepromTextArea.setColumns(20);
        eepromTextArea.setRows(5);
        eepromScrollPane.setViewportView(eepromTextArea);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, each step heading sits left of its instruction label with the
        // then-press-next label below; a gap starting at 178 that may grow pushes the first three
        // Next buttons to the right edge, nextButton4 is trailing-aligned on its own, and the
        // separators and scroll pane start at 410 wide and stretch with the dialog.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup().addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING).add(eepromScrollPane, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup().add(cancelButton).addPreferredGap(LayoutStyle.RELATED).add(finishButton))
                .add(GroupLayout.TRAILING, separator1, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, separator2, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, separator3, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                .add(layout.createSequentialGroup().add(step4Label).addPreferredGap(LayoutStyle.RELATED).add(pressNextLabel))
                .add(layout.createSequentialGroup().add(step1Label).addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup().add(thenPressNextLabel1).addPreferredGap(LayoutStyle.RELATED, 178, Short.MAX_VALUE).add(nextButton1))
                .add(xAxisLabel)))
                .add(layout.createSequentialGroup().add(step2Label).addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup().add(thenPressNextLabel2).addPreferredGap(LayoutStyle.RELATED, 178, Short.MAX_VALUE).add(nextButton2))
                .add(yAxisLabel)))
                .add(layout.createSequentialGroup().add(step3Label).addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup().add(thenPressNextLabel3).addPreferredGap(LayoutStyle.RELATED, 178, Short.MAX_VALUE).add(nextButton3))
                .add(zAxisLabel))).add(GroupLayout.TRAILING, nextButton4).add(GroupLayout.TRAILING, separator4, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                .add(layout.createSequentialGroup().add(step5Label).addPreferredGap(LayoutStyle.RELATED).add(reviewEepromLabel))).addContainerGap()));
        // Vertically, the rows run top to bottom in step order; each separator is held at its
        // preferred height of 11, 12, 11 or 15, and only the scroll pane, starting at 115, takes
        // extra height above the Finish and Cancel row.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup().addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(step1Label).add(xAxisLabel)).addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING).add(nextButton1).add(thenPressNextLabel1)).addPreferredGap(LayoutStyle.RELATED)
                .add(separator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(step2Label).add(yAxisLabel)).add(5, 5, 5)
                .add(layout.createParallelGroup(GroupLayout.LEADING).add(nextButton2).add(thenPressNextLabel2)).addPreferredGap(LayoutStyle.RELATED)
                .add(separator2, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(step3Label).add(zAxisLabel)).addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING).add(nextButton3).add(thenPressNextLabel3)).addPreferredGap(LayoutStyle.RELATED)
                .add(separator3, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(step4Label).add(pressNextLabel)).addPreferredGap(LayoutStyle.RELATED).add(nextButton4)
                .addPreferredGap(LayoutStyle.RELATED).add(separator4, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(step5Label).add(reviewEepromLabel)).addPreferredGap(LayoutStyle.RELATED)
                .add(eepromScrollPane, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(finishButton).add(cancelButton)).addContainerGap()));
        // Sizes the dialog to the preferred sizes set up by the layout above.
        pack();
    }
    
    /**
     * Gives each of the six buttons its own listener object holding this dialog, then runs the
     * first stage at once; each further call would add another listener to every button and
     * advance stepIndex again.
     */
    public void addActions() {
        nextButton1.addActionListener(new XLCalDialogProcessListener(this));
        nextButton2.addActionListener(new XLCalDialogProcessRetryListener(this));
        nextButton3.addActionListener(new XLCalDialogProcessSkipListener(this));
        nextButton4.addActionListener(new XLCalDialogProcessFinishListener(this));
        finishButton.addActionListener(new XLCalDialogProcessAbortListener(this));
        cancelButton.addActionListener(new XLCalDialogCancelListener(this));
        processNextAction();
    }
    
    /**
     * Enables the controls of the current step, runs that step's calibration
     * command and advances to the next step.
     */
    public void processNextAction() {
        // Exactly one step group is enabled per call: with stepIndex 0 only step 1's heading, axis
        // text, then-press-next label and nextButton1 are usable, and focus is requested for that
        // button; the blocks below repeat this for indexes 1 to 3.
        xAxisLabel.setEnabled(stepIndex==0);  
        nextButton1.setEnabled(stepIndex==0);
        step1Label.setEnabled(stepIndex==0);
        thenPressNextLabel1.setEnabled(stepIndex==0);
        if(stepIndex==0) {
            nextButton1.requestFocus();
        }
        yAxisLabel.setEnabled(stepIndex==1);
        nextButton2.setEnabled(stepIndex==1);
        step2Label.setEnabled(stepIndex==1);
        thenPressNextLabel2.setEnabled(stepIndex==1);
        if(stepIndex==1) {
            nextButton2.requestFocus();
        }
        zAxisLabel.setEnabled(stepIndex==2);
        nextButton3.setEnabled(stepIndex==2);
        step3Label.setEnabled(stepIndex==2);
        thenPressNextLabel3.setEnabled(stepIndex==2);
        if(stepIndex==2) {
            nextButton3.requestFocus();
        }
        pressNextLabel.setEnabled(stepIndex==3);
        nextButton4.setEnabled(stepIndex==3);
        step4Label.setEnabled(stepIndex==3);
        if(stepIndex==3) {
            nextButton4.requestFocus();
        }
        // At stepIndex 4 Finish is enabled and Cancel disabled; at any other value Cancel stays
        // enabled, so at 5 no step control is active and Cancel is the only enabled button.
        step5Label.setEnabled(stepIndex==4);
        reviewEepromLabel.setEnabled(stepIndex==4);
        eepromTextArea.setEnabled(stepIndex==4);
        finishButton.setEnabled( stepIndex==4 );
        cancelButton.setEnabled( stepIndex!=4 );
        if(stepIndex==4) {
            finishButton.requestFocus();
        }
        // Calls at stepIndex 1 to 4 each send one ACCAL command, with bytes 0x00, 0x01, 0x02 and
        // 0x03 in that order, after the controls for the following step were enabled above.
        switch(stepIndex) {
            case 0:
                // Both early returns skip stepIndex++, so stepIndex stays 0 until the logger
                // passes these checks; the casts to OLoggerUSB in the later cases rely on that,
                // since logger is never reassigned.
                if(logger==null) {
                    this.setVisible(false);
                    return;
                }
                // only these USB product ids carry an accelerometer
                if( !( logger instanceof OLoggerUSB && ( ((OLoggerUSB)logger).getProductID()==340 || ((OLoggerUSB)logger).getProductID()==341 ) ) ) {
                    JOptionPane.showMessageDialog(this, xlCalBundle.getString("device.has.no.accelerometer"), xlCalBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
                    this.setVisible(false);
                    return;
                }
                break;
            case 1:
                // A failed command hides the dialog, but the break only leaves the switch, so
                // stepIndex++ below still runs and the next call moves to the next stage.
                try {
                    ((OLoggerUSB)logger).executeACCALCommand((byte)0x00);
                } catch (OException oe) {
                    JOptionPane.showMessageDialog(this, oe.getMessage(), xlCalBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
                    this.setVisible(false);
                    break;
                }
                break;
		
            case 2:
                try {
                    ((OLoggerUSB)logger).executeACCALCommand((byte)0x01);
                } catch (OException oe) {
                    JOptionPane.showMessageDialog(this, oe.getMessage(), xlCalBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
                    this.setVisible(false);
                    break;
                }
                break;		
            case 3:
                try {
                    ((OLoggerUSB)logger).executeACCALCommand((byte)0x02);
                } catch (OException oe) {
                    JOptionPane.showMessageDialog(this, oe.getMessage(), xlCalBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
                    this.setVisible(false);
                    break;
                }
                break;		
            case 4:
                // This catch has no break, unlike the earlier cases, so the EEPROM read below is
                // attempted whether or not the command succeeded.
                try {
                    ((OLoggerUSB)logger).executeACCALCommand((byte)0x03);
                } catch (OException oe) {
                    JOptionPane.showMessageDialog(this, oe.getMessage(), xlCalBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
                    this.setVisible(false);
                }
                try {
                    // Each byte becomes two upper-case hex digits and a space, with a line break
                    // after every 16 bytes; null or empty data leaves the text area empty.
                    byte data[] = logger.readEEPROMData();
                    String text="";
                    int count=0;
                    if(data !=null && data.length>0) {
                        for(int i=0; i<data.length; i++) {
                            // Masking with 0x0ff turns the signed byte into 0 to 255 before
                            // formatting: byte -1 gives 255, printed FF with a space; byte 10
                            // gives A with a space, length 2, which the next line pads to 0A.
                            String byteStr = Integer.toHexString(data[i] & 0x0ff).toUpperCase()+" ";                            
                            if(byteStr.length()==2) byteStr="0"+byteStr;
                            text+=byteStr;
                            // count equals i + 1 here, so a newline follows bytes 16, 32 and so
                            // on; a 20-byte dump gives one full line of 16 and a second line of 4.
                            count++;
                            if( count%16 == 0 ) {
                                text+="\n";
                            }
                        }
                    }
                    eepromTextArea.setText(text);
                } catch(OException oe) {
                    JOptionPane.showMessageDialog(this, oe.getMessage(), xlCalBundle.getString("eeprom.read.error"), JOptionPane.ERROR_MESSAGE);
                    this.setVisible(false);
                }
                break;
            // Reached on the call after stage 4 and only hides the dialog; stepIndex then becomes
            // 6, so any further call falls into the default branch.
            case 5:
                this.setVisible(false);
                break;
            // Any stepIndex above 5 reports a calibration error and hides the dialog.
            default:
                JOptionPane.showMessageDialog(this, xlCalBundle.getString("error.calibrating.the.device"), xlCalBundle.getString("calibration.error"), JOptionPane.ERROR_MESSAGE);
                this.setVisible(false);
                break;
        }			
        // Runs after every case except the two early returns of stage 0, including cases whose
        // command or EEPROM read failed.
        stepIndex++;
    }
	
    /**
     * Only hides the dialog: stepIndex keeps its value, and the window is not disposed here,
     * unlike closing it from its title bar under DISPOSE_ON_CLOSE.
     */
    public void jButtonCancelActionPerformed() {                                              
        this.setVisible(false);
    }
	
    
}
