package Milebex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  MacAdapter Callback, 1 argument
 * 
 */
final class MacAdapterOneArgCallback extends OSXAdapter {
	
	/**
	 * Constructor
	 * @param proxySignature the proxy signature
	 * @param target the target instance
	 * @param handler the method
	 */
	MacAdapterOneArgCallback(String proxySignature, Object target, Method handler) {
		super(proxySignature, target, handler);
	}
	
	/** Calls the target handler method with one argument */
	public boolean callTarget(Object appleEvent) {
		// A null event is skipped, but the method still reports it handled.
		if (appleEvent != null) {
			// Exceptions thrown inside the handler arrive wrapped in InvocationTargetException and
			// are swallowed like the others.
			try {
				// Single-argument form: the event is passed to the handler as is.
				targetMethod.invoke(targetObject, appleEvent);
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
