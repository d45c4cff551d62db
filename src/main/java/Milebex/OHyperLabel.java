package Milebex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;

import javax.swing.JLabel;

/**
 * OHyperLabel creates an underlined text string that acts as a hyperlink.
 *
 */
public class OHyperLabel extends JLabel
{
  private Color defaultTextColor = Color.BLUE;
  private Color defaultHoverTextColor = Color.RED;
  Color textColor;
  Color hoverTextColor;
  Color currentColor;
  String url;
  String helpCSHIdentifier;
  /**
   * Each instance gets its own listener bound to this label.
   */
  private MouseListener mouseListener = new HyperLabelMouseListener(this);
  
  /** Constructor for a OHyperLabel with default text and underline color 
   * settings.
   */
  public OHyperLabel()
  {
    initialize();
  } 

  /** Constructor for a OHyperLabel with default text and underline color 
   * settings.
   * 
   * @param label the text string used by the label.
   * @param url a <code>String</code> representing the web address of the 
   * link.
   */
  public OHyperLabel(String label, String url)
  {
    super(label);
    // The url is only stored; the mouse listener decides what to do with it.
    this.url = url;
	this.helpCSHIdentifier = null;
    initialize();
  } 
  
  /** Constructor for a OHyperLabel with default text and underline color 
   * settings.
   * 
   * @param label the text string used by the label.
   * @param url a <code>String</code> representing the web address of the 
   * link.
   * @param helpCSHIdentifier the key used to obtain local help content.
   */
  public OHyperLabel(String label, String url, String helpCSHIdentifier)
  {
    super(label);
    this.url = url;
	this.helpCSHIdentifier = helpCSHIdentifier;
    initialize();
  } 
  
  /** Called by the constructor methods to set default text and underline color 
   * properties, and to register the mouse listener to this object.
   */
  private void initialize()
  {
    textColor = defaultTextColor;
    hoverTextColor = defaultHoverTextColor;
    // Setting new colours changes textColor and hoverTextColor only. The label's shown colour
    // follows currentColor, which these setters never touch.
    currentColor = textColor;

    // Register the mouse listener and show a hand cursor over the label.
    addMouseListener(mouseListener);
    setCursor(new Cursor(Cursor.HAND_CURSOR));	

    setForeground(currentColor);
  }
  
  /** Paints the label text and then draws a line under it in the current 
   * color.
   */
  public void paint(Graphics g)
  {
    // The underline is drawn after the text, one pixel above the bottom edge and as wide as the
    // preferred size, so it matches the text rather than any extra width the layout gives the
    // label.
    super.paint(g);	
    Graphics2D g2 = (Graphics2D) g;

    g2.setColor(currentColor);
    // Setting the foreground again here keeps the text colour matched to currentColor after a
    // hover change.
    this.setForeground(currentColor);
    g2.draw(new Line2D.Float( 0.0f, (float)this.getHeight() - 1.0f, 
        (float)this.getPreferredSize().width, (float)this.getHeight() - 1.0f));
  }

  public void setUrl(String url){this.url = url;}

  public String getUrl(){return url;}

  public Color getTextColor() { return textColor; }

  public void setTextColor(Color color) { this.textColor = color; }

  public Color getHoverTextColor() { return hoverTextColor; }

  public void setHoverTextColor(Color color) { this.hoverTextColor = color; }
  
  public String getHelpCSHIdentifier() { return helpCSHIdentifier; }

  public void setHelpCSHIdentifier(String helpCSHIdentifier) 
  { 
    this.helpCSHIdentifier = helpCSHIdentifier; 
  }	
}
