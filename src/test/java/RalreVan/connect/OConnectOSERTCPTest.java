package RalreVan.connect;

import static org.junit.jupiter.api.Assertions.assertFalse;

import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import java.net.ServerSocket;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/**
 * A networked serial logger whose address refuses the connection cannot be opened: the
 * connection then reports itself closed, so the next write tries to open it again, and closing
 * it returns.
 */
class OConnectOSERTCPTest {

    @Test
    void refusedConnectionLeavesTheConnectionClosed() throws Exception {
        OnsetSystem system = new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public Level getLogMessageLevel() {
                return Level.INFO;
            }
        };
        // A port the system just handed out and closed again has no listener, so connecting to it
        // is refused.
        int port;
        try (ServerSocket nobodyListens = new ServerSocket(0)) {
            port = nobodyListens.getLocalPort();
        }
        OConnectOSERTCP connection = new OConnectOSERTCP(new OResponseData(), system, "127.0.0.1", port);

        assertFalse(connection.open("", 0));
        assertFalse(connection.isOpen());
        // Closing a connection that never opened has to return and leave it closed.
        connection.close();
        assertFalse(connection.isOpen());
    }
}
