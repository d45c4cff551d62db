/*
 * Declares an empty public class with no fields or methods.
 */
package Milebex.usage;

public class UsageController
{
	
}
