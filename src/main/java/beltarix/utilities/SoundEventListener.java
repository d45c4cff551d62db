package beltarix.utilities;

import java.lang.reflect.Method;

import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import org.apache.logging.log4j.Logger;

/**
 * Forwards each LineEvent reflectively. method must take one LineEvent-compatible parameter and be
 * invocable on target.
 */
final class SoundEventListener implements LineListener {

  private Method method;
  private Object target;
  private Logger logger;

  /**
   * Creates a new soundEventListener for the given method.
   *
   * @param method the method to call on update to the line
   * @param target the target on which to invoke the update to the line
   * @param logger logger to use for logging
   */
  SoundEventListener(Method method, Object target, Logger logger) {
    this.method = method;
    this.target = target;
    this.logger = logger;
  }

  /**
   * Called by the sound system on a line event; forwards the event
   * to the configured method on the target.
   * @param event The <code>LineEvent</code> object describing the event that
   * just occurred.
   */
  @Override
  public final void update(LineEvent event) {
    try {
      // Failures, including exceptions thrown by the target method, are logged and not rethrown,
      // so event dispatch continues.
      method.invoke(target, event);
    } catch (Exception e) {
      logger.error("Error on playSound update Method " + e.getMessage());
    }
  }
} //end SoundEventListener
