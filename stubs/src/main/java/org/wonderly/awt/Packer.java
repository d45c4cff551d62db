/*
 * Stand-in for the outside layout helper org.wonderly.awt.Packer, which no registry serves. It puts a
 * GridBagLayout on a container; pack(c) adds a component and the chained calls after it set that
 * component's GridBagConstraints (cell, span, weight, fill, anchor, insets), so the container lays it out
 * as they say. Only the members the program calls are here.
 */
package org.wonderly.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class Packer {
	private final Container container;
	private final GridBagLayout layout = new GridBagLayout();
	private Component current;
	private GridBagConstraints gbc;

	public Packer(Container container) {
		this.container = container;
		container.setLayout(layout);
	}

	/** Adds c to the container with default constraints; the calls that follow set c's constraints. */
	public Packer pack(Component c) {
		current = c;
		gbc = new GridBagConstraints();
		container.add(c, gbc);
		return this;
	}

	private Packer apply() {
		layout.setConstraints(current, gbc);
		container.invalidate();
		return this;
	}

	/** Gives the current component the constraints that other was packed with. */
	public Packer like(Component other) {
		gbc = layout.getConstraints(other);
		return apply();
	}

	public Packer gridx(int x) { gbc.gridx = x; return apply(); }
	public Packer gridy(int y) { gbc.gridy = y; return apply(); }
	public Packer gridw(int w) { gbc.gridwidth = w; return apply(); }
	public Packer gridh(int h) { gbc.gridheight = h; return apply(); }
	public Packer remainx() { gbc.gridwidth = GridBagConstraints.REMAINDER; return apply(); }
	public Packer remainy() { gbc.gridheight = GridBagConstraints.REMAINDER; return apply(); }
	public Packer weightx(double w) { gbc.weightx = w; return apply(); }
	public Packer weighty(double w) { gbc.weighty = w; return apply(); }

	public Packer fillx() {
		gbc.fill = (gbc.fill == GridBagConstraints.VERTICAL || gbc.fill == GridBagConstraints.BOTH)
				? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
		return apply();
	}

	public Packer filly() {
		gbc.fill = (gbc.fill == GridBagConstraints.HORIZONTAL || gbc.fill == GridBagConstraints.BOTH)
				? GridBagConstraints.BOTH : GridBagConstraints.VERTICAL;
		return apply();
	}

	public Packer fillboth() { gbc.fill = GridBagConstraints.BOTH; return apply(); }

	public Packer anchor(int a) { gbc.anchor = a; return apply(); }
	public Packer north() { return anchor(GridBagConstraints.NORTH); }
	public Packer east() { return anchor(GridBagConstraints.EAST); }
	public Packer west() { return anchor(GridBagConstraints.WEST); }
	public Packer northwest() { return anchor(GridBagConstraints.NORTHWEST); }
	public Packer northeast() { return anchor(GridBagConstraints.NORTHEAST); }
	public Packer southwest() { return anchor(GridBagConstraints.SOUTHWEST); }

	public Packer inset(int top, int left, int bottom, int right) {
		gbc.insets = new Insets(top, left, bottom, right);
		return apply();
	}
}
