/*
 * Turns the button's flat fill off at install time and paints a rounded gradient instead; paint
 * draws it on a copy of the graphics, then hands the original to BasicButtonUI for text and icon.
 */
package beltarix.hobonodemanager.buttons.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Draws a button on a rounded gradient from light to the button's background colour, darker
 * while pressed, then its text and icon as usual.
 */
public class GradientButtonUI extends BasicButtonUI {

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton button = (AbstractButton) c;
		// This is a copy, so the antialiasing and paint set here do not carry into super.paint; it
		// is disposed before that call.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color base = c.getBackground() == null ? Color.lightGray : c.getBackground();
		if (button.getModel().isArmed() && button.getModel().isPressed())
			base = base.darker();
		g2.setPaint(new GradientPaint(0, 0, Color.white, 0, c.getHeight(), base));
		// Width and height less one keep the outline drawn below inside the component's bounds.
		g2.fillRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, 10, 10);
		g2.setColor(base.darker());
		g2.drawRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, 10, 10);
		g2.dispose();
		super.paint(g, c);
	}

	@Override
	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		b.setContentAreaFilled(false);
		b.setOpaque(false);
	}
}
