package Milebex;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.logging.Logger;

/**
 * Base of the Mac OS X application event callbacks. An instance serves as the invocation handler
 * of a proxy for a Mac application listener: when the proxy's method named by proxySignature is
 * called, the event is handed to callTarget, which the subclasses implement to call the target
 * object's handler method.
 */
class OSXAdapter implements InvocationHandler {

	protected static Logger logger = Logger.getLogger(OSXAdapter.class.getName());

	protected Object targetObject;
	protected Method targetMethod;
	protected String proxySignature;

	OSXAdapter(String proxySignature, Object target, Method handler) {
		this.proxySignature = proxySignature;
		this.targetObject = target;
		this.targetMethod = handler;
	}

	/**
	 * Calls the target handler for one event; true marks the event handled. Subclasses decide how
	 * the event reaches the handler.
	 */
	public boolean callTarget(Object appleEvent) throws Exception {
		// The event is dropped and the handler is called with no arguments, so it must take none.
		targetMethod.invoke(targetObject, (Object[]) null);
		return true;
	}

	/**
	 * The extra argument is ignored unless a subclass overrides this method.
	 */
	public boolean callTarget(Object appleEvent, Object argument) throws Exception {
		return callTarget(appleEvent);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (proxySignature.equals(method.getName())) {
			if (args != null && args.length == 2) {
				return Boolean.valueOf(callTarget(args[0], args[1]));
			}
			// A call with no arguments gives a null event; a call with one argument, or more than
			// two, passes only the first.
			return Boolean.valueOf(callTarget(args == null || args.length == 0 ? null : args[0]));
		}
		// the proxy's other methods (equals, hashCode, other events) are not handled here
		return null;
	}
}
