package Milebex;

import org.jdesktop.swingx.JXTable;

/**
 * The query builder's sensors (upper) table. The builder sets its model, column widths, comparators and header
 * tool tips.
 */
final class SensorsTable extends JXTable {

	/**
	 * The constructor adds nothing to JXTable's defaults; the builder sets the table up
	 * afterwards.
	 */
	SensorsTable(QueryBuilder theBuilder) {
	}
}
