/*
 * Builds a dialog laid out like the delay utility: a grid panel inside a padded content panel,
 * with an OK and Cancel row at the bottom. The grid layout gets column and row sizes, but no
 * components are added to it. Both constructors only run buildComponents, which packs the dialog
 * and centers it on its owner.
 */
package Milebex.techsupport;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class HOBOTimeConverter extends JDialog {

	//region Declarations

	private JPanel contentPanel;
	private JPanel gridPanel;

	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;

	//endregion


	//region Construction

	public HOBOTimeConverter(final Frame parent) {
		//noinspection ConstantConditions
		super(parent);
		buildComponents();
	}

	public HOBOTimeConverter(final Dialog parent) {
		//noinspection ConstantConditions
		super(parent);
		buildComponents();
	}


	//endregion


	//region Build Dialog & Controls

	private void buildComponents() {

		contentPanel = new JPanel(); //JPanel1
		gridPanel    = new JPanel(); //JPanel2

		buttonPanel  = new JPanel(); //Button Panel
		okButton     = new JButton(); //OK Button
		cancelButton = new JButton(); //Cancel Button

		//======== this ========
		final Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== contentPanel ========
		{
			contentPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
			contentPanel.setLayout(new BorderLayout());

			//======== gridPanel ========
			{
				// Rows 0 and 2 are at least 43 and 45 pixels tall; row 1's weight 1.0 takes any
				// extra height.
				gridPanel.setLayout(new GridBagLayout());
				((GridBagLayout) gridPanel.getLayout()).columnWidths = new int[]{0, 99, 0};
				((GridBagLayout) gridPanel.getLayout()).rowHeights = new int[]{43, 0, 45, 0};
				((GridBagLayout) gridPanel.getLayout()).columnWeights = new double[]{1.0, 0.0, 1.0E-4};
				((GridBagLayout) gridPanel.getLayout()).rowWeights = new double[]{0.0, 1.0, 0.0, 1.0E-4};
			}
			contentPanel.add(gridPanel, BorderLayout.CENTER);

			//======== buttonPanel ========
			{
				buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
				// Column 0's weight 1.0 takes spare width, pushing OK (column 1, at least 85 wide)
				// and Cancel (column 2, at least 80) to the right; OK's 5-pixel right inset
				// separates them.
				buttonPanel.setLayout(new GridBagLayout());
				((GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[]{0, 85, 80};
				((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[]{1.0, 0.0, 0.0};

				//---- okButton ----
				okButton.setText("OK");
				buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 5), 0, 0));

				//---- cancelButton ----
				cancelButton.setText("Cancel");
				buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
			}
			contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		}
		contentPane.add(contentPanel, BorderLayout.CENTER);
		// Packing before setLocationRelativeTo lets the centering use the final size.
		pack();
		setLocationRelativeTo(getOwner());
	}

	//endregion

}
