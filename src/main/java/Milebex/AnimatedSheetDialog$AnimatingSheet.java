package Milebex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;

class AnimatedSheetDialog$AnimatingSheet extends JPanel {
        
        Dimension size;
        private JComponent target;
        private BufferedImage snapshot;
        
        public AnimatedSheetDialog$AnimatingSheet(AnimatedSheetDialog dialog) {
            size = new Dimension(0, 1);
            setOpaque(false);
        }
        
        // Takes a snapshot of the component to slide in or out
        public final void capture(JComponent component) {
            // Width is fixed here; only the height changes during the animation.
            this.target = component;
            size.width = component.getWidth();
            snapshot = GraphicsEnvironment.getLocalGraphicsEnvironment()
                                          .getDefaultScreenDevice()
                                          .getDefaultConfiguration().createCompatibleImage(component.getWidth(),
                         component.getHeight());
            
            // Paints the component's current look into an offscreen image. Later changes to the
            // component do not show until the next capture.
            component.paint((Graphics2D) snapshot.getGraphics());
        }
        
        /**
         * Preferred, minimum and maximum sizes are all the same, so GridBagLayout gives the sheet
         * exactly the animated size.
         */
        @Override
        public Dimension getPreferredSize()
        {
            return size;
        }
        
        @Override
        public Dimension getMinimumSize() {
            return size;
        }
        
        @Override
        public Dimension getMaximumSize() {
            return size;
        }
        
        @Override
        public void paint(Graphics g) {
            BufferedImage subImage;
            // Draws the bottom strip of the snapshot at the top, so the sheet appears to slide
            // down. For example, an image 200 pixels high at height 50 shows rows 150 to 199.
            subImage = snapshot.getSubimage(0, snapshot.getHeight() - size.height, target.getWidth(), size.height);
            g.drawImage(subImage, 0, 0, this);
            // The -1 keeps the one-pixel outline inside the sheet's bounds.
            g.drawRect(0, 0, target.getWidth()-1, size.height-1); 
        }
    }
