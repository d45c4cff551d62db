package Milebex;

/**
 * Outcome of saving a query of the query builder.
 */
enum SaveResults {
	/**
	 * Three outcomes, so a canceled save is kept apart from an error.
	 */
	Query_Save_Success, Query_Save_Error, Query_Save_Canceled
}
