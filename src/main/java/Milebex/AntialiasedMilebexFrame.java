package Milebex;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

// This is a subclass that *always* turns on antialiasing for text.

class AntialiasedMilebexFrame extends MilebexFrame 
{
    AntialiasedMilebexFrame(Milebex appl)
    {
        super();
    }
    
    @Override
    public void paint(Graphics g) 
    {    
        Graphics2D g2d = (Graphics2D)g;

        // Set before super.paint so everything drawn through this Graphics, children included,
        // gets antialiased text.
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    
        super.paint(g2d);
    }
}
