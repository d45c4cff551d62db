package Milebex;

import RalreVan.channel.OChannel;

import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * This class is the window that is used for testing the OSliderPanel UI.
 *
 */
@SuppressWarnings("serial")
public class TestSliderPanelDialog extends ODialog {

    // hold resource bundle for this dialog
    protected static ResourceBundle testSliderBundle = ResourceBundle.getBundle("Milebex/TestSliderPanel"); //$NON-NLS-1$

    private OSliderPanel firstSlider = null;
    private OSliderPanel secondSlider = null;

	/**
	 * Constructor that takes a link to MilebexFrame so it can get core objects
	 * @param parent MilebexFrame
	 * @param title dialog title
	 * @param modal if set to true, dialog is modal
	 */
	public TestSliderPanelDialog(MilebexFrame parent, String title, boolean modal) {
		super(parent, title, modal);
	}

    // build the two test sliders for the given channel
    public void initComponents(OChannel selectedChannelObject) {
    	// build first column
        firstSlider = new OSliderPanel(0, selectedChannelObject, selectedChannelObject.getChannelWorkingRange(), true);
        firstSlider.initComponents();
		firstSlider.setSliderUnits(testSliderBundle.getString("deg.f")); //$NON-NLS-1$
		firstSlider.setLowValueDesc(testSliderBundle.getString("low.value")); //$NON-NLS-1$
		firstSlider.setHighValueDesc(testSliderBundle.getString("high.value")); //$NON-NLS-1$
        
    	// testing
        firstSlider.setLowValue(8.08);
        firstSlider.setHighValue(11.11);

		// build second column
        secondSlider = new OSliderPanel(1, selectedChannelObject, selectedChannelObject.getChannelWorkingRange(), true);
        secondSlider.initComponents();
		secondSlider.setSliderUnits(testSliderBundle.getString("deg.f")); //$NON-NLS-1$
		secondSlider.setLowValueDesc(testSliderBundle.getString("low.value")); //$NON-NLS-1$
		secondSlider.setHighValueDesc(testSliderBundle.getString("high.value")); //$NON-NLS-1$
        
    	// testing
        secondSlider.setLowValue(29.0);
        secondSlider.setHighValue(333.33);


        // set up the content pane of the main dialog
		Container contentPane = getContentPane();
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 10, 10);
		contentPane.setLayout(layout);
        // The second slider is added first, so with the left flow layout it shows to the left of
        // the separator and the first slider.
        contentPane.add(secondSlider);
        contentPane.add(new JSeparator(SwingConstants.VERTICAL));
        contentPane.add(firstSlider);

        // Packing after all components are added sizes the dialog to fit both sliders.
        pack();
    }
    
} // end TestSliderPanelDialog
