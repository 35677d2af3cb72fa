package com.mimedex.eai.test.bw.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reading of test resources.
 */
public final class FileUtil {

	private static final String DEFAULT_ENCODING = "UTF-8";

	private FileUtil() {
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static StringBuilder readData(final InputStream inStream) throws IOException {
		return readData(inStream, DEFAULT_ENCODING);
	}

	/**
	 * Reads the whole stream as text in the given encoding and closes it.
	 */
	public static StringBuilder readData(final InputStream inStream, final String encoding)
			throws IOException {
		final StringBuilder sbData = new StringBuilder();
		try (Reader reader = new InputStreamReader(inStream, encoding)) {
			final char[] cBuffer = new char[2048];
			int iLength;
			while ((iLength = reader.read(cBuffer)) > 0) {
				sbData.append(cBuffer, 0, iLength);
			}
		}
		return sbData;
	}

	/**
	 * Reads a classpath resource as UTF-8 text; a missing one is a FileNotFoundException.
	 */
	public static String readResource(final String name) throws IOException {
		final InputStream inStream = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream(name);
		if (inStream == null) {
			throw new FileNotFoundException("Resource '" + name + "' could not be found!");
		}
		return readData(inStream).toString();
	}
}
