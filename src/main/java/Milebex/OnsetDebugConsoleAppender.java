/*
 * A Log4j appender that formats each event with its pattern layout and passes the text to the
 * Swing event thread, inside a DebugConsoleLogRunnable built from this appender, whose system
 * field holds the OnsetSystem given at creation.
 */
package Milebex;

import RalreVan.OnsetSystem;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class OnsetDebugConsoleAppender extends AbstractAppender {
	
	OnsetSystem system;
	
    protected OnsetDebugConsoleAppender(final String name,
            final Filter filter,
            final PatternLayout layout, 
            final Property[] properties,
            OnsetSystem system) {
        // ignoreExceptions is false, so errors raised while appending are passed back to the
        // logging caller.
        super(name, filter, layout, false, properties);
        this.system = system;
    }

    public static OnsetDebugConsoleAppender createAppender(
    		final String name,
            final Filter filter, 
            final PatternLayout layout, 
            final Property[] properties,
            OnsetSystem system) {
    	
        return new OnsetDebugConsoleAppender(name, filter, layout, properties, system);
    }

    /**
     * @see org.apache.logging.log4j.core.Appender#append(org.apache.logging.log4j.core.LogEvent)
     */
    public void append(LogEvent event) {
        // Formatting happens on the logging thread, and only the finished string crosses to the
        // event thread; invokeLater runs tasks in the order they were queued, so lines keep their
        // logged order.
        String msg = ((PatternLayout) getLayout()).toSerializable(event);
        SwingUtilities.invokeLater(new DebugConsoleLogRunnable(this, msg));
    } 
}
