package Milebex;

/**
 * How the query builder matches sensors against the selected tags: a sensor with any one of them,
 * or only a sensor with all of them.
 */
enum TagsHandling {
	/**
	 * Renaming a constant changes what name() and valueOf() give.
	 */
	Match_Any_Tag, Match_All_Tags
}
