/*
 * Declares a subclass of OLoggerUF769 with no members, so it behaves exactly as that class does.
 */
package RalreVan.logger.oserial;

public class OLoggerUF257 extends OLoggerUF769 {
}
