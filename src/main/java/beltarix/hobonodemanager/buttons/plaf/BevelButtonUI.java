/*
 * Replaces the basic button painting with a gradient-filled rounded rectangle and its outline,
 * then draws the icon centred and scaled. Two client properties drive the look: SHIMMER switches
 * to the lit colours and ZOOM gives the icon's scale. Both are read again on every repaint.
 */
package beltarix.hobonodemanager.buttons.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Draws a button as a rounded, bevelled square that lights up under the mouse
 * ({@link ShimmerUIEffect}) and looks pressed in while pressed; its icon is drawn in the middle,
 * enlarged for a moment by {@link ZoomIconUIEffect}.
 */
public class BevelButtonUI extends BasicButtonUI {

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton button = (AbstractButton) c;
		ButtonModel model = button.getModel();
		// Drawing on a copy keeps the antialiasing hint and paint from leaking to the caller; the
		// copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// One pixel less than the size, so the outline's right and bottom edges fall inside the
		// component.
		int w = c.getWidth() - 1, h = c.getHeight() - 1;
		// The pressed look shows only while the mouse is still over the pressed button, that is,
		// while it is armed.
		boolean pressed = model.isArmed() && model.isPressed();
		boolean lit = Boolean.TRUE.equals(c.getClientProperty(ShimmerUIEffect.SHIMMER));
		Color top = lit ? new Color(255, 255, 255) : new Color(245, 245, 245);
		Color bottom = lit ? new Color(215, 225, 240) : new Color(205, 205, 205);
		// While pressed, the gradient ends are swapped, putting the darker colour on top so the
		// button looks sunk.
		g2.setPaint(pressed ? new GradientPaint(0, 0, bottom, 0, h, top) : new GradientPaint(0, 0, top, 0, h, bottom));
		g2.fillRoundRect(0, 0, w, h, 8, 8);
		g2.setColor(pressed ? Color.gray : Color.lightGray);
		g2.drawRoundRect(0, 0, w, h, 8, 8);
		Icon icon = button.isEnabled() ? button.getIcon() : button.getDisabledIcon();
		if (icon != null) {
			Object zoom = c.getClientProperty(ZoomIconUIEffect.ZOOM);
			// Without a Float in ZOOM, the icon is drawn at its own size.
			float factor = zoom instanceof Float ? (Float) zoom : 1f;
			int iw = Math.round(icon.getIconWidth() * factor), ih = Math.round(icon.getIconHeight() * factor);
			// The child area is the scaled icon's box centred in the button, shifted one pixel
			// down and right while pressed; for example, a 16-pixel icon at factor 1.5 gets a
			// 24-pixel box.
			Graphics2D gi = (Graphics2D) g2.create((c.getWidth() - iw) / 2 + (pressed ? 1 : 0),
					(c.getHeight() - ih) / 2 + (pressed ? 1 : 0), iw, ih);
			// Scaling lets paintIcon draw at the icon's normal size while the result fills the
			// enlarged box.
			gi.scale(factor, factor);
			icon.paintIcon(c, gi, 0, 0);
			gi.dispose();
		}
		g2.dispose();
	}
}
