/*
 * Abstract base for plot-formatting dialogs. It builds Cancel, Apply and Done buttons from the
 * OPlot resource bundle and wires each one to a listener that calls back the matching jButt
 * method. Apply runs applyUserData and leaves the dialog open. Done runs it too, and only a true
 * result sets doneClicked and closes the dialog. Cancel closes through thisWindowClosing without
 * applying, so doneClicked stays false.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.PlotControl;

import RalreVan.OnsetSystem;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class OPlotFormatDialog extends ODialog {

    /**
     * Loaded once for the class, before the button fields below read their labels from it; a
     * missing key makes getString throw MissingResourceException when the dialog is built.
     */
    protected static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");

    private JButton cancelButton = new JButton(oplotBundle.getString("cancel"));
    JButton applyButton = new JButton(oplotBundle.getString("apply"));
    private JButton doneButton = new JButton(oplotBundle.getString("done") );
    JPanel buttonPanel; //Main button panel
    MilebexFrame frame = null;
    OnsetSystem onsetSystem = null;
    PlotControl plotControl = null;
    boolean doneClicked; //True if the user presses the done button, false if cancelled
    static int spacingTop=14, spacingLeft=14, spacingBottom=14, spacingRight=14;
    static int defaultAlignment = 3;
    //Creates new form
    protected OPlotFormatDialog(String title, MilebexFrame parent, boolean modal, PlotControl plotControl, Command command) {
        super(parent, title, modal);
        new JLabel("");
        this.frame = parent;
        // parent is dereferenced here, so it must not be null.
        onsetSystem = frame.getOnsetSystem();
        frame.getOLogger();
        this.plotControl = plotControl;
        doneClicked = false;

        // Pressing Enter fires Done, which applies the settings and closes the dialog.
        getRootPane().setDefaultButton(doneButton);
    }

    /**
     * buttonPanel stays null until this runs. Each call makes a new panel and adds another
     * listener to every button, so it should run only once per dialog.
     */
    public void initComponents() {
        cancelButton.setToolTipText(oplotBundle.getString("cancel.plot.formatting.tt"));
        cancelButton.setVisible(true);
        applyButton.setToolTipText(oplotBundle.getString("apply.plot.formatting.tt"));
        applyButton.setVisible(true);
        doneButton.setToolTipText(oplotBundle.getString("apply.plot.formatting.close.window.tt"));
        doneButton.setVisible(true);

        buttonPanel = new JPanel();
        buttonPanel.setBackground(null);
        buttonPanel.setBorder(null);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttonPanel.add(cancelButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(doneButton);

        cancelButton.addActionListener(new PlotFormatCancelListener(this));
        applyButton.addActionListener(new PlotFormatApplyListener(this));
        doneButton.addActionListener(new PlotFormatDoneListener(this));
    }

    public void addNotify() {
        super.addNotify();
    }

    //Hides, disposes and finalizes the dialog
    public void thisWindowClosing(WindowEvent e) {
        setVisible(false);
        dispose();
        finalizeMe();
    }

    //Applies all data from dialog
    protected boolean applyUserData() {
        // The base version only refreshes the plot. An override that returns false keeps the
        // dialog open when Done is pressed.
        plotControl.REFRESH();
        return true;
    }

    public void jButtCancelActionPerformed(ActionEvent event) { //CANCEL
        // A null event is passed because thisWindowClosing does not read its argument.
        thisWindowClosing(null);
    }

    public void jButtApplyActionPerformed(ActionEvent event) { //APPLY
        applyUserData();
    }

    public void jButtDoneActionPerformed(ActionEvent event) { //DONE
        if (applyUserData()) {
            doneClicked = true;
            dispose();
            thisWindowClosing(null);
        }
    }
}
