package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Products;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Shows a sensor type (product) of a combo box by its code and name, marked when it can be
 * scaled; the product of "no sensor attached" shows as such.
 */
public class SensorTypeComboBoxRenderer extends DefaultListCellRenderer {

	private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	private JComboBox comboBox;

	/** @param comboBox the combo box whose tooltip shows the chosen type in full */
	public void setComboBox(JComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		String text = String.valueOf(value);
		boolean scalable = false;
		if (value instanceof Products) {
			Products product = (Products) value;
			// A product with no sensor type selected stands for "no sensor attached".
			text = product.isSensorTypeSelected() ? product.getProductCode() + ", " + product.getProduct()
					: bundle.getString("no.sensor.attached");
			// A null IsScalable counts as not scalable.
			scalable = product.getIsScalable() != null && product.getIsScalable().intValue() == 1;
		}
		super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		// Items that cannot be scaled get the empty image instead of no icon, which keeps their
		// text in the same column as the scalable ones.
		java.net.URL icon = getClass().getResource(scalable ? "/Milebex/Images/Schenkons/Scale-Disabled.png"
				: "/Milebex/Images/Schenkons/empty.png");
		setIcon(icon == null ? null : new ImageIcon(icon));
		// Index -1 is the combo box's own display of the chosen item, so the tooltip changes only
		// for that call and not for items in the open list.
		if (comboBox != null && index < 0)
			comboBox.setToolTipText(text);
		return this;
	}
}
