package Milebex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  MacAdapter Callback, 2 arguments
 * 
 */
final class MacAdapterTwoArgCallback extends OSXAdapter {
	
	/**
	 * Constructor
	 * @param proxySignature the proxy signature
	 * @param target the target instance
	 * @param handler the method
	 */
	MacAdapterTwoArgCallback(String proxySignature, Object target, Method handler) {
		super(proxySignature, target, handler);
	}
	
	/** Calls the target handler method with two arguments */
	public boolean callTarget(Object appleEvent, Object waketimeMillis) {
		// A null event is skipped, but the method still reports it handled.
		if (appleEvent != null) {
			try {
				// Two-argument form: passes the event and the wake time on to the handler
				// unchanged.
				targetMethod.invoke(targetObject, appleEvent, waketimeMillis);
			} catch (IllegalAccessException | IllegalArgumentException | SecurityException | InvocationTargetException ex) {
				// Failures are logged without the exception, and the event is still marked
				// handled.
				logger.severe("Mac OS X Adapter could not talk to EAWT:");
			}
		}
		
		// Mark the event as handled
		return true;
	}
}
