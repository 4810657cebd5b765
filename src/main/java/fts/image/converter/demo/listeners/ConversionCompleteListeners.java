package fts.image.converter.demo.listeners;

/**
 * Told when a conversion ends: the converted file's url and whether it worked.
 */
public interface ConversionCompleteListeners {

	public void complete(String url, boolean status);
}
