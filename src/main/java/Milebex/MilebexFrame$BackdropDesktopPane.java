package Milebex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JDesktopPane;

/**
	 * An extended JDesktopPane that draws the application name
	 * in the backdrop of the frame.
	 */
	class MilebexFrame$BackdropDesktopPane extends JDesktopPane {
		/**
		 * The frame is kept so the pane can read its size back through frame.desktopPane.
		 */
		private MilebexFrame frame;		
		MilebexFrame$BackdropDesktopPane(MilebexFrame frame) {
			super();
			this.frame = frame;
		}
		
		/**
		 * super.paintComponent is not called. The fill below paints the whole backdrop itself, so
		 * nothing from the default painting shows under the name.
		 */
		@Override
		public void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D)g;
			// The primary text colour is taken before the paint is switched to the background
			// colour, and it is the colour handed to printMirrorString for the name.
			Color prevColor = Milebex.getPrimaryTextColor();
			// frame.desktopPane is this very pane once the frame's initComponents has assigned it.
			Dimension d = frame.desktopPane.getSize();
			
			// fill the back ground
			g2d.setPaint (Milebex.getApplicationColor() );
			// The rectangle starts at the origin and covers the whole pane size, so the full
			// backdrop is filled before the name is drawn over it.
			Rectangle bounds = new Rectangle(d);
			g2d.fill(bounds);
			
			String appNameText = Milebex.getFullApplicationName();		
			
			// The two fractions give the position of the name as a share of the pane size, here
			// half the width and 0.45 of the height.
			OSwingUtilities.printMirrorString(appNameText, prevColor, (0.5), (0.45), d, g2d);
		}
	}
