/*
 * Lists the kinds of communication gateway module, including an UNKNOWN value.
 */
package RalreVan.logger.oserial;

public enum OLoggerUF769$COMM_GATEWAY_MODULE_TYPE {
        UNKNOWN,
        NRC,
        GSM,
        ETH,
        WIF
    };
