package Milebex;

import org.jdesktop.swingx.JXTable;

/**
 * The query builder's devices table. The builder sets its model, column widths, comparators and
 * header tool tips.
 */
final class DevicesTable extends JXTable {

	/**
	 * Leaves the default JXTable state; the builder configures the table afterwards.
	 */
	DevicesTable(QueryBuilder theBuilder) {
	}

}
