package com.solvilor.delta;

import java.io.Closeable;
import java.io.IOException;

/**
 * Being Closeable allows try-with-resources.
 */
public interface DiffWriter extends Closeable {
	@Override
	void close() throws IOException;

	void addCopy(long offset, int length) throws IOException;

	void addData(byte b) throws IOException;

	void flush() throws IOException;
}
