/*
 * Declares a class whose constructor accepts a menu and does nothing with it.
 */
package Milebex.usage;

import javax.swing.JMenu;

public class UsageView
{
	public UsageView(JMenu HOBOwareMenu)
	{
	}
		
}
