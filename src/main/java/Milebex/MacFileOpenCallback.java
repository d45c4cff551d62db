package Milebex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * File open callback class.
 * 
 */
final class MacFileOpenCallback extends OSXAdapter {
	
	/**
	 * Constructor
	 * @param proxySignature the proxy signature
	 * @param target the target instance
	 * @param handler the method
	 */
	MacFileOpenCallback(String proxySignature, Object target, Method handler) {
		super(proxySignature, target, handler);
	}
	
	/**
	 * Passes the event's file list to the target handler method
	 */
	public boolean callTarget(Object appleEvent) {
		if (appleEvent != null) {
			try {
				// Looks up getFiles by reflection on the event's own class, so no compile-time
				// link to the event type is needed.
				Method getFilenameMethod = appleEvent.getClass().getMethod("getFiles", (Class[]) null);
				List<?> filenames = (List<?>) getFilenameMethod.invoke(appleEvent, (Object[]) null);
				// The handler receives the file list, not the event. If getFiles is missing, that
				// is logged and the event is still reported handled.
				targetMethod.invoke(targetObject, filenames);
			} catch (IllegalAccessException | IllegalArgumentException | NoSuchMethodException | SecurityException | InvocationTargetException ex) {
				logger.severe("Mac OS X Adapter could not talk to EAWT:");
			}
		}
		
		// Mark the event as handled
		return true;
	}

}
