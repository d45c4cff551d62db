package Milebex;

import org.jdesktop.swingx.JXTable;

/**
 * The query builder's series (lower) table. The builder sets its model, column widths, comparators and header
 * tool tips.
 */
final class SeriesTable extends JXTable {

	/**
	 * The constructor adds nothing to JXTable's defaults; the builder sets the table up
	 * afterwards.
	 */
	SeriesTable(QueryBuilder theBuilder) {
	}
}
