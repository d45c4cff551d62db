/*
 * Dialog for three plot-view display switches: legend, title and border. initComponents copies the
 * view's current flags into the check boxes and lays them out in grid rows 1 to 3, with the button
 * panel in row 4. applyUserData writes the boxes back to the view, marks the command valid and
 * asks the plot control to refresh.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGView;
import Graphing.PlotControl;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;

import org.apache.logging.log4j.LogManager;

public class ViewFormatDialog extends OPlotFormatDialog {
	protected static ResourceBundle viewFormatBundle =
		ResourceBundle.getBundle("Milebex/ViewFormat");

	
	private JCheckBox legendCheckBox = new JCheckBox(viewFormatBundle.getString("show.legend")),
					  titleCheckBox  = new JCheckBox(viewFormatBundle.getString("show.title")),
					  borderCheckBox = new JCheckBox(viewFormatBundle.getString("show.border"));
		
	
	private LGView view;
	private Command command;

	static {
		LogManager.getLogger(ViewFormatDialog.class);
	}

	//---Constructor(LGView)
    public ViewFormatDialog(LGView l_oView, MilebexFrame oFrame, boolean bModal, PlotControl oPC, Command command){
    	super(viewFormatBundle.getString("view.properties"), oFrame, bModal, oPC, command);
    	view=l_oView;
    	this.command = command;
    	// initComponents runs only after view is assigned because it reads the view's flags. Any
    	// exception is printed through the frame's system object rather than thrown, which can
    	// leave the dialog partly built.
    	try{
    		initComponents();
        	} catch(Exception ex){
        	    OSwingUtilities.printStackTrace(ex, oFrame.m_OSystem);
        }
	}
		
	//---init
	@Override
	public void initComponents(){
		super.initComponents();
		
		legendCheckBox.setSelected(view.isShowLegend());
		titleCheckBox.setSelected(view.isShowTitle());
		borderCheckBox.setSelected(view.mDrawBorder);
	
		// The insets come from spacing values in the parent dialog. Row 1 puts spacingBottom on
		// top, while rows 2 and 3 use defaultAlignment.
		getContentPane().add(legendCheckBox, makeGridBagConstraints(1, 1, 0, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(spacingBottom, spacingTop, defaultAlignment, spacingLeft), 0, 0));
		getContentPane().add(titleCheckBox, makeGridBagConstraints(1, 2, 0, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, spacingTop, defaultAlignment, spacingLeft), 0, 0));
		getContentPane().add(borderCheckBox, makeGridBagConstraints(1, 3, 0, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, spacingTop, defaultAlignment, spacingLeft), 0, 0));
		// The button panel sits right-aligned in row 4, with each inset 5 smaller than the shared
		// spacing value.
		getContentPane().add(
			buttonPanel, 
			makeGridBagConstraints(
				1, 4, 0, 1, 0.0, 0.0, 
				GridBagConstraints.EAST, 
				GridBagConstraints.NONE, 
				new Insets(defaultAlignment-5, spacingTop-5, spacingRight-5, spacingLeft-5), 
				0, 0
			)
		);
	}
	
	//---applyUserData
	@Override
	protected boolean applyUserData(){
		try{
			view.setLegendVisible(legendCheckBox.isSelected());
			view.setTitleVisible(titleCheckBox.isSelected());
			view.mDrawBorder = borderCheckBox.isSelected();		
			// Mark the command as valid
			command.setValid(true);
       } catch(Exception ex){
           ex.printStackTrace();
       }
       // The refresh and the true result happen whether or not the view update threw.
       // command.setValid is reached only if all three view updates succeed.
       plotControl.REFRESH();
       return true;
    }
}
