package RalreVan.logger;

/**
 * Implemented by the classes that describe the channels a logger family may generate; a logger
 * hands its description out through OLoggerInterface.getLoggerChannels.
 */
public interface OLoggerChannels {
}
