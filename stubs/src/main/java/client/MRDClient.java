/*
 * Stand-in for the outside web-service client client.MRDClient (the remote data service that hands out a
 * device's text file), which is not rebuilt here: no such server can be reached from this build, so every
 * request fails as with an unknown host, which the observation dialog reports as "could not connect".
 */
package client;

import java.io.IOException;
import java.net.URI;
import java.net.UnknownHostException;

public class MRDClient {
	private final String serviceUrl;

	public MRDClient(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	/** Would return the device's data as CSV text; here the service is never reachable. */
	public String extractTextFile(String serialNumber, String username, String password) throws IOException {
		String host = serviceUrl.isEmpty() ? "" : String.valueOf(URI.create(serviceUrl).getHost());
		throw new IOException(new UnknownHostException(host));
	}
}
