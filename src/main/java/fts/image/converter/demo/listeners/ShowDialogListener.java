package fts.image.converter.demo.listeners;

/**
 * Lets a list row ask its dialog to close and show itself again.
 */
public interface ShowDialogListener {

	public void dismissShow();
}
