/*
 * Stand-in for the outside widget org.xito.dazzle.widget.progress.ProgressSpinner, which no registry
 * serves: a small busy indicator whose spokes turn on a Swing timer while it is shown, until stop()
 * stops and hides it. SpinnerTheme sets its size. Only the members the program calls are here.
 */
package org.xito.dazzle.widget.progress;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.Timer;

public class ProgressSpinner extends JComponent {
	private static final int SPOKES = 12;

	/** Size and colour of a spinner. */
	public static class SpinnerTheme {
		private int size;
		private Color color;

		SpinnerTheme(int size, Color color) {
			this.size = size;
			this.color = color;
		}

		public SpinnerTheme copy() {
			return new SpinnerTheme(size, color);
		}

		public SpinnerTheme setSize(int size) {
			this.size = size;
			return this;
		}
	}

	public static final SpinnerTheme defaultTheme = new SpinnerTheme(16, Color.DARK_GRAY);

	private final SpinnerTheme theme;
	private final Timer timer;
	private int step;
	private boolean stopped;

	public ProgressSpinner(SpinnerTheme theme) {
		this.theme = theme.copy();
		timer = new Timer(80, e -> {
			step = (step + 1) % SPOKES;
			repaint();
		});
		setPreferredSize(new Dimension(theme.size, theme.size));
		setMinimumSize(getPreferredSize());
	}

	/** Stops the turning and hides the spinner. */
	public void stop() {
		stopped = true;
		timer.stop();
		setVisible(false);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (!stopped) {
			timer.start();
		}
	}

	@Override
	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int s = Math.min(getWidth(), getHeight());
		g2.translate(getWidth() / 2.0, getHeight() / 2.0);
		g2.setStroke(new BasicStroke(Math.max(1.5f, s / 10f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for (int i = 0; i < SPOKES; i++) {
			// the spoke at the current step is darkest; those behind it fade out
			int age = (step - i + SPOKES) % SPOKES;
			int alpha = 255 - age * 200 / SPOKES;
			Color c = theme.color;
			g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
			g2.drawLine(0, -s / 4, 0, -s / 2 + 1);
			g2.rotate(2 * Math.PI / SPOKES);
		}
		g2.dispose();
	}
}
