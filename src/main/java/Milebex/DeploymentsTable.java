package Milebex;

import org.jdesktop.swingx.JXTable;

/**
 * The query builder's deployments table. The builder sets its model, column widths, comparators and
 * header tool tips.
 */
final class DeploymentsTable extends JXTable {

	/**
	 * The table starts with JXTable's default empty model until the builder sets one.
	 */
	DeploymentsTable(QueryBuilder theBuilder) {
	}

}
