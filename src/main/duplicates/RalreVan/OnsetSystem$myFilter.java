/*
 * Log filter that passes a record only when its logger name exactly equals one fixed name; the
 * constructor ignores its argument.
 */
package RalreVan;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

public class OnsetSystem$myFilter implements Filter {
    public OnsetSystem$myFilter(OnsetSystem system) {
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        if (record.getLoggerName().equals("HOBO.OLS.OnS")) {
            return true;
        }
        return false;
    }
}
