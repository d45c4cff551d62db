package Milebex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.TimeZone;

/**
 * Sorts the deployment start and end columns by time. The cells hold the times formatted with the
 * builder's date pattern and zone, so they are parsed back with the same format.
 */
final class DeploymentTimeComparator implements Comparator {

	private QueryBuilder builder;

	DeploymentTimeComparator(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		// A new formatter for each comparison, because SimpleDateFormat keeps parse state between
		// calls. The builder's pattern and zone are read fresh each time.
		SimpleDateFormat formatter = new SimpleDateFormat();
		// Without useDefaultZone the formatter keeps the JVM's default time zone.
		if (builder.useDefaultZone) formatter.setTimeZone(TimeZone.getTimeZone(builder.defaultZoneId));
		formatter.applyLocalizedPattern(builder.datePattern);
		try {
			return formatter.parse((String)o1).compareTo(formatter.parse((String)o2));
		}
		catch (ParseException e) {
			// Text that does not parse sorts as text.
			return ((String)o1).compareTo((String)o2);
		}
	}

}
