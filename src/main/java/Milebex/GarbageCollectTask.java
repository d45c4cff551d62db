/*
 * Runnable that requests a garbage collection from the JVM when it runs.
 */
package Milebex;

final class GarbageCollectTask implements Runnable
{
	GarbageCollectTask( MilebexFrame frameRef )
	{
	}

	@Override
	public final void run( )
	{
		System.gc( );
	}
}
