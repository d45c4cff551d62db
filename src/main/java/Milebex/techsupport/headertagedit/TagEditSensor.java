/*
 * Builds a dialog whose content is a 12-pixel bordered panel with an empty GridBag panel in the
 * centre and an OK / Cancel row along the bottom, then sizes it and centres it over its owner.
 */
package Milebex.techsupport.headertagedit;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * <b>TagEditSensor</b> is a dialog with an empty grid panel and OK / Cancel buttons.<p>
 */
public class TagEditSensor extends JDialog {
	
	private JPanel contentPanel;
	private JPanel gridPanel;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Constructor - creates and lays out the dialog.
	 * @param  parent - reference to the parent dialog
	 */
	public TagEditSensor(JDialog parent) {
		super(parent);
		contentPanel = new JPanel();
		gridPanel = new JPanel();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== contentPanel ========
		{
			contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
			contentPanel.setLayout(new BorderLayout());

			//======== gridPanel ========
			{
				// Declares two columns and three rows, all with zero sizes and weights; the panel
				// holds no components here, so it adds no space of its own. The 1.0E-4 entries are
				// the usual GridBag filler.
				gridPanel.setLayout(new GridBagLayout());
				((GridBagLayout)gridPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
				((GridBagLayout)gridPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
				((GridBagLayout)gridPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
				((GridBagLayout)gridPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
			}
			contentPanel.add(gridPanel, BorderLayout.CENTER);

			//======== buttonPanel ========
			{
				// The 12-pixel top border separates the buttons from the grid panel above.
				buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
				// Column 0 is an empty spacer with the only weight, so it absorbs extra width and
				// keeps OK and Cancel, at least 85 and 80 pixels wide, at the right.
				buttonPanel.setLayout(new GridBagLayout());
				((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 80};
				((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};

				//---- okButton ----
				okButton.setText("OK");
				// The right inset puts 5 pixels between OK and Cancel.
				buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 5), 0, 0));

				//---- cancelButton ----
				cancelButton.setText("Cancel");
				buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			}
			contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		}
		contentPane.add(contentPanel, BorderLayout.CENTER);
		// pack sizes the dialog from its children's preferred sizes before setLocationRelativeTo
		// uses that size to centre it over the parent.
		pack();
		setLocationRelativeTo(getOwner());
	}
}
