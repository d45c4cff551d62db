package Milebex.beans;

import Milebex.beans.events.PillButtonEvent;
import Milebex.beans.listeners.PillButtonListener;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A row of joined toggle buttons of which exactly one is selected, drawn as one segmented "pill"
 * (with the segmented style on the Mac look and feel). A click by the user selects the button and
 * tells every PillButtonListener; setSelectedIndex selects a button without telling them.
 */
public class PillButtonGroup extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JToggleButton[] buttons;
	private final ButtonGroup group = new ButtonGroup();
	private final List<PillButtonListener> listeners = new ArrayList<PillButtonListener>();
	private int selectedIndex = -1;

	/**
	 * @param labels the texts of the buttons, left to right
	 * @param selectedIndex the button selected at first; an index outside the labels selects none
	 */
	public PillButtonGroup(String[] labels, int selectedIndex) {
		// One row with a column per label and no gaps, so the buttons touch and read as one pill.
		super(new GridLayout(1, labels.length, 0, 0));
		setOpaque(false);
		buttons = new JToggleButton[labels.length];
		for (int i = 0; i < labels.length; i++) {
			// A final copy, so each listener captures its own button's index.
			final int index = i;
			JToggleButton button = new JToggleButton(labels[i]);
			button.setFocusPainted(false);
			button.setMargin(new Insets(2, 10, 2, 10));
			// Client properties read by the Aqua look and feel for segmented buttons.
			button.putClientProperty("JButton.buttonType", "segmentedRoundRect");
			button.putClientProperty("JButton.segmentPosition", segmentPosition(i, labels.length));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					buttonClicked(index);
				}
			});
			group.add(button);
			buttons[i] = button;
			add(button);
		}
		// Called after every button exists, since it indexes the buttons array.
		setSelectedIndex(selectedIndex);
	}

	/** The Aqua segment position of button i of n: "only", "first", "middle" or "last". */
	static String segmentPosition(int i, int n) {
		// A lone button is rounded on both ends. Example: for n = 3 the buttons are first, middle,
		// last.
		if (n == 1) {
			return "only";
		}
		if (i == 0) {
			return "first";
		}
		return i == n - 1 ? "last" : "middle";
	}

	private void buttonClicked(int index) {
		// A click on the button already selected is still passed on, since the listeners may use
		// it to refresh.
		selectedIndex = index;
		fireClicked(new PillButtonEvent(this, index, buttons[index].getText()));
	}

	protected void fireClicked(PillButtonEvent event) {
		// A copy is iterated, so a listener may add or remove listeners while a click is being
		// told.
		PillButtonListener[] copy = listeners.toArray(new PillButtonListener[listeners.size()]);
		for (int i = 0; i < copy.length; i++) {
			copy[i].pillButtonClicked(event);
		}
	}

	public void addPillButtonListener(PillButtonListener listener) {
		// Null and duplicate listeners are ignored, so each listener hears a click once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removePillButtonListener(PillButtonListener listener) {
		listeners.remove(listener);
	}

	public PillButtonListener[] getPillButtonListeners() {
		return listeners.toArray(new PillButtonListener[listeners.size()]);
	}

	/** The selected button's index, or -1 when none is selected. */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Selects a button without telling the listeners. An index outside the buttons clears the
	 * selection.
	 */
	public void setSelectedIndex(int index) {
		if (index >= 0 && index < buttons.length) {
			buttons[index].setSelected(true);
			selectedIndex = index;
		} else {
			// Calling setSelected(false) on a grouped button does not deselect it, so the group is
			// cleared instead.
			group.clearSelection();
			selectedIndex = -1;
		}
	}

	public int getButtonCount() {
		return buttons.length;
	}

	public String getButtonText(int index) {
		return buttons[index].getText();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// These overrides can run from the JPanel constructor, before buttons is assigned.
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setEnabled(enabled);
			}
		}
	}

	/** The buttons take the group's background, so a null background blends them in. */
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setBackground(bg);
			}
		}
	}
}
