/*
 * Implemented by the browser and called by dialogs, tasks and adapters. ZipNameDialog calls
 * updateZipStatus, refresh and showZipCompletionDialog from its worker thread.
 */
package fts.image.converter.demo.listeners;

import android.view.View;

/**
 * Callbacks from dialogs, tasks and adapters to the file browser.
 */
public interface MyListeners {

	public void refresh();

	public void closeDialog(int dialogId);

	public void goToPath(String path);

	public void fileIndexFinished();

	public void setFreeSpace(String size);

	public void setTotalSpace(String size);

	public void onGridClick_View1(View v, int position);

	public void onGridClick_View2(View v, int position);

	public void onGridLongClick_View1(View view, int position);

	public void onGridLongClick_View2(View view, int position);

	/**
	 * Given an empty string once zipping succeeds.
	 */
	public void updateZipStatus(String text);

	public void showZipCompletionDialog(String path, boolean success);
}
