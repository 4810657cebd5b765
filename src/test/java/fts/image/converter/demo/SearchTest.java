/*
 * On start the app shows a FileIndexDialog. The test waits until the "file_index" status reads "C"
 * and the dialog is closed, then searches through the SearchView in the options menu. It then
 * checks that creating and deleting a file updates the index without another dialog.
 */
package fts.image.converter.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.widget.SearchView;

import fts.image.converter.demo.adapters.SearchListAdapter;
import fts.image.converter.demo.dialogs.FileIndexDialog;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class SearchTest extends AppTest {

	@Test
	public void indexesTheStorageAndSearchesIt() throws Exception {
		file("Pictures/holiday-beach.png", "p");
		file("docs/holiday-plan.txt", "t");
		file("docs/other.txt", "o");
		start();
		assertTrue(dialog() instanceof FileIndexDialog);
		waitFor(() -> "C".equals(FileBrowserIcon.db.getServiceStatus("file_index"))
				&& !dialog().isShowing());
		assertEquals("File index updated", FileBrowserIcon.status.getText().toString());

		SearchView search = null;
		// The SearchView is found by scanning the options menu items' action views; with none,
		// search stays null.
		for (int i = 0; i < shadowOf(app).getOptionsMenu().size(); i++) {
			MenuItem item = shadowOf(app).getOptionsMenu().getItem(i);
			if (item.getActionView() instanceof SearchView)
				search = (SearchView) item.getActionView();
		}
		// An uppercase query still finds the lowercase names.
		search.setQuery("HOLIDAY", false);
		waitFor(() -> FileBrowserIcon.fb_lv.getAdapter() instanceof SearchListAdapter);
		assertEquals(Arrays.asList("holiday-beach.png", "holiday-plan.txt"), listed());
		// Each result keeps the folder it was found in.
		assertEquals(new File(root, "docs").getPath(), FileBrowserIcon.directoryEntries.get(1).getPath());

		file("docs/holiday-later.txt", "n");
		waitFor(() -> FileBrowserIcon.db.getIndex("later").size() == 1);
		new File(root, "docs/holiday-plan.txt").delete();
		waitFor(() -> FileBrowserIcon.db.getIndex("plan").isEmpty());
	}
}
