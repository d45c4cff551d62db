package Milebex;

import javax.swing.JPanel;

/**
 * A panel of a plot window, such as the plot or its legend, as the plot manager keeps and prints
 * them.
 */
public class OPanel extends JPanel
{
}
