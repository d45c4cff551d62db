/*
 * Base for the panels of a launch dialog. Each panel keeps the parent dialog, the logger it
 * configures and that logger's launch parameters. Subclasses supply the focus, validation, data
 * transfer, closing and title behaviour. The resource bundles and the log are static, so all
 * subclasses share them.
 */
package Milebex.launch;

import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.OLogger;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class LaunchPanel extends JPanel {
    protected static ResourceBundle launchBundle=ResourceBundle.getBundle("Milebex/Launch");
    protected static ResourceBundle uimessageBundle=ResourceBundle.getBundle("Milebex/UIMessage");
    protected static Logger log = LogManager.getLogger(LaunchPanel.class);
    OLogger logger;
    OLaunchParameters launchParams;
    JDialog parentWindow;

    /**
     * The logger must be non-null. Its launch parameters are read once here and never reassigned
     * afterwards.
     */
    public LaunchPanel(final JDialog parent, final OLogger logger) {
		super();
		this.parentWindow=parent;
		this.logger=logger;
		this.launchParams=logger.getLaunchParameters();
    }

    public OLaunchParameters getLaunchParams() {
        return launchParams;
    }

    public JDialog getParentWindow() {
        return parentWindow;
    }

    public void setParentWindow(JDialog parentWindow) {
        this.parentWindow = parentWindow;
    }

    public abstract void setDefaultFocus();
    public abstract void validateForm();
    public abstract void dataToForm();
	public abstract void formToData();
    public abstract void panelClosing();

    public abstract String getTitle();
}
