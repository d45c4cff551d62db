/*
 * Builds a dialog with the same frame as the other tool dialogs: a grid panel inside a padded
 * content panel, with an OK and Cancel row at the bottom. The grid layout is sized, but no
 * components are added to it. Both constructors only call buildComponents, which packs the dialog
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

public class HOBOViewHeaderTags extends JDialog {

	//region Declarations

	private JPanel contentPanel;
	private JPanel gridPanel;

	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;

	//endregion


	//region Construction

	public HOBOViewHeaderTags(final Frame parent) {
		//noinspection ConstantConditions
		super(parent);
		buildComponents();
	}

	public HOBOViewHeaderTags(final Dialog parent) {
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
				// Every row height is 0, so rows size to their contents; column 1 is at least 89
				// pixels wide, and column 0's weight 1.0 takes extra width.
				gridPanel.setLayout(new GridBagLayout());
				((GridBagLayout)gridPanel.getLayout()).columnWidths = new int[] {0, 89, 0};
				((GridBagLayout)gridPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
				((GridBagLayout)gridPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0E-4};
				((GridBagLayout)gridPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
			}
			contentPanel.add(gridPanel, BorderLayout.CENTER);

			//======== buttonPanel ========
			{
				buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
				// Column 0 absorbs spare width, so OK (column 1) and Cancel (column 2) sit at the
				// right with 5 pixels between them.
				buttonPanel.setLayout(new GridBagLayout());
				((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 80};
				((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 0.0};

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
		// Packing before setLocationRelativeTo lets the centering use the dialog's final size.
		pack();
		setLocationRelativeTo(getOwner());
	}

	//endregion

}
