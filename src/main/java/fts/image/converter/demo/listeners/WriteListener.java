package fts.image.converter.demo.listeners;

/**
 * Told of the bytes written so far by an upload or a copy.
 */
public interface WriteListener {

	public void registerWrite(long amountOfBytesWritten);
}
