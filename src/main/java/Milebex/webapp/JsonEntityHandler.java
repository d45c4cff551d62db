package Milebex.webapp;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerWrapper;

/**
 * Serves JSON entity files from a directory.
 */
public class JsonEntityHandler extends HandlerWrapper {
	private static Logger logger = LogManager.getLogger(JsonEntityHandler.class);

	public static final int COPY_BUFFER_SIZE = 1024;

	private String directory;

	JsonEntityHandler(String directory) {
		this.directory = directory;
	}

	@Override
	@SneakyThrows
	public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) {
		
		// Configure response headers:
		response.setContentType("application/json");
		// Status and content type are set before the target is checked; a rejected target or a
		// missing entity file replaces the status with 404.
		response.setStatus(HttpServletResponse.SC_OK);
		baseRequest.setHandled(true);
		
		logger.info("Handling request:\ntarget: "+target+"\ncontextPath: "+request.getContextPath()+"\nrequest method: "+request.getMethod());

		String possibleEntity = target;
		// The target must have its last '.' at index 24, so the name after it starts at index 25;
		// for example, a 24-character package path plus a dot, followed by the class name.
		int patternLength = 25;
		int startCharIndex = possibleEntity.lastIndexOf('.') + 1;
		if (startCharIndex != patternLength) {
			// Close the response before rejecting the target:
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			response.getOutputStream().close();
			throw new IllegalArgumentException("Target entity not found: " + possibleEntity);
		}
		// One trailing slash is dropped from the entity name.
		int endCharIndex = possibleEntity.charAt(possibleEntity.length() - 1) == '/' ? possibleEntity.length() - 1
				: possibleEntity.length();

		// Translate the camel-case entity name to lower case with underscores:
		StringBuilder entityName = new StringBuilder("");
		for (int c = startCharIndex; c < endCharIndex; c++) {
			char s = possibleEntity.charAt(c);
			// Each upper-case letter except the first becomes '_' plus its lower-case form, for
			// example "StationLogger" becomes "station_logger.json".
			if (Character.isUpperCase(s)) {
				if (c > startCharIndex) {
					entityName.append('_');
				}
				entityName.append(Character.toLowerCase(s));
			} else {
				entityName.append(s);
			}
		}
		entityName.append(".json");
		
		// The entity file in the directory:
		Path resourcePath = Paths.get(directory, entityName.toString());

		// Read the file into the response:
		byte[] copyBuffer = new byte[COPY_BUFFER_SIZE];
		InputStream in = null;
		BufferedInputStream bufin = null;
		int bulkByteReadCount;
		try {
			in = Files.newInputStream(resourcePath);
			bufin = new BufferedInputStream(in);
			do {
				// read returns 0 only for an empty buffer, so the loop stops at -1 after writing
				// every chunk it read.
				bulkByteReadCount = bufin.read(copyBuffer);
				if (bulkByteReadCount > 0) {
					response.getOutputStream().write(copyBuffer, 0, bulkByteReadCount);
				}
			} while (bulkByteReadCount != -1);
		} catch (NoSuchFileException e) {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			throw e;
		} finally {
			if (bufin != null) {
				bufin.close();
			}
			if (in != null) {
				in.close();
			}
			response.getOutputStream().close(); // always close the stream!
		}
	}

}
