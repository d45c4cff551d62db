/*
 * Adds nothing to the OLoggerUF769 class it extends; everything is inherited unchanged.
 */
package RalreVan.logger.oserial;

public class OLoggerSF769 extends OLoggerUF769 {
}
