package com.s1.lib.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream and file helpers. readFile/readFileAsString (null) and writeBytes report a failure by a log
 * (callers use them outside a try); the others throw the IOException.
 */
public final class StreamUtil {

	private static final String TAG = "StreamUtil";

	private StreamUtil() {
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String readStream(InputStream in) throws IOException {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}

	/** @return the file's text, or null when it cannot be read */
	public static String readFile(File file) {
		try {
			return readStream(new FileInputStream(file));
		} catch (IOException e) {
			Log.w(TAG, "cannot read " + file, e);
			return null;
		}
	}

	public static String readFileAsString(File file) {
		return readFile(file);
	}

	/** Writes the bytes as the whole content of the file; a failure is logged. */
	public static void writeBytes(File file, byte[] data) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			Log.w(TAG, "cannot write " + file, e);
		} finally {
			closeQuietly(out);
		}
	}

	/** Copies the stream into the file at path (made with its folders) and closes the stream. */
	public static void writeToFile(InputStream in, String path) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			copy(in, out);
		} finally {
			closeQuietly(out);
			in.close();
		}
	}

	public static void copyFile(File from, File to) throws IOException {
		writeToFile(new FileInputStream(from), to.getPath());
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private static void closeQuietly(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException ignore) {
			}
		}
	}
}
