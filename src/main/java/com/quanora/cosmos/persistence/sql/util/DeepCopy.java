package com.quanora.cosmos.persistence.sql.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copies of pojos (through serialization), and the count of deployments copied into a new
 * deployment since the program started.
 */
public class DeepCopy
{
	/**
	 * Kept in memory only, so it starts at zero with each run of the program. It is read and
	 * changed only in synchronized methods.
	 */
	private static Integer count = 0;

	/**
	 * @return a copy of the object and of everything it refers to
	 */
	public static Object copy(Object original)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(original);
			}
			// The output stream is closed first, which flushes it, so the byte array holds the
			// whole object.
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
			{
				return in.readObject();
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new IllegalStateException("The object could not be copied: " + e.getMessage(), e);
		}
	}

	/**
	 * @return the number of deployments copied since the program started
	 */
	public static synchronized Integer getCount()
	{
		return count;
	}

	public static synchronized void countCopy()
	{
		count = count + 1;
	}
}
