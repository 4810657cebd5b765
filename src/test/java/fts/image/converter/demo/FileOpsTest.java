/*
 * Drives file operations through the browser's UI and checks their effect on disk: copy and cut
 * with paste, rename, delete, zip compress, share, open, details and count. select() enters Multi
 * Select and taps each named row, and text() reads a TextView of a dialog. Background work is
 * awaited with waitFor, which polls files on disk, FileBrowserIcon's static flags and whether
 * dialog 14 is still open.
 */
package fts.image.converter.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import fts.image.converter.demo.dialogs.ConversionCompleteDialog;
import fts.image.converter.demo.dialogs.CountSplitDialog;
import fts.image.converter.demo.dialogs.DetailsDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

public class FileOpsTest extends AppTest {

	private void select(String... names) {
		menu("Multi Select");
		for (String n : names)
			tapRow(n);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void copyAndCutPasteIntoAnotherFolderAndACutPastedInPlaceIsKept() throws Exception {
		file("a.txt", "alpha");
		file("b.txt", "beta");
		file("docs/x.txt", "x");
		start();
		// Waits until the status text is non-empty before the first selection.
		waitFor(() -> ((TextView) app.findViewById(R.id.status_text_02)).length() > 0);

		select("a.txt");
		context("Copy");
		tapRow("docs");
		menu("Paste");
		File copied = new File(root, "docs/a.txt");
		// The copied file existing is not enough; the wait also needs dialog 14 closed before the
		// listing is checked.
		waitFor(() -> copied.exists() && shadowOf(app).getDialogById(14) == null);
		assertTrue(new File(root, "a.txt").exists());
		// The browser now shows the docs folder, which holds its own x.txt and the pasted a.txt,
		// while the source stays in the root.
		assertEquals(Arrays.asList("a.txt", "x.txt"), listed());

		// Returns to the root folder before selecting b.txt.
		app.findViewById(R.id.home_icon_id).performClick();
		select("b.txt");
		context("Cut");
		tapRow("docs");
		menu("Paste");
		// A finished cut means the source is gone, copy_status is false and dialog 14 is closed.
		waitFor(() -> !new File(root, "b.txt").exists() && !FileBrowserIcon.copy_status && shadowOf(app).getDialogById(14) == null);
		assertTrue(new File(root, "docs/b.txt").exists());

		app.findViewById(R.id.home_icon_id).performClick();
		select("a.txt");
		context("Cut");
		// Paste without entering another folder, so the cut file is pasted onto itself and must
		// keep its content "alpha".
		menu("Paste");
		waitFor(() -> !FileBrowserIcon.copy_status && shadowOf(app).getDialogById(14) == null);
		assertEquals("alpha", new String(Files.readAllBytes(new File(root, "a.txt").toPath())));
	}

	@Test
	public void renameAndDelete() throws Exception {
		file("a.txt", "alpha");
		file("docs/x.txt", "x");
		start();
		select("a.txt");
		context("Rename");
		type(dialog(), R.id.rename_edittext, "renamed.txt");
		click(dialog(), R.id.btn_yes);
		assertTrue(new File(root, "renamed.txt").exists());
		assertEquals(Arrays.asList("renamed.txt", "docs"), listed());

		select("renamed.txt", "docs");
		context("Delete");
		// The confirmation counts both selected entries, the file and the folder.
		assertEquals("Do you really want to delete these 2 items?", text(dialog(), R.id.confirm_text));
		click(dialog(), R.id.btn_yes);
		// Deleting the folder removes its content too, leaving the root empty.
		waitFor(() -> root.list().length == 0);
	}

	@Test
	public void compressSelectionIntoAZip() throws Exception {
		file("a.txt", "alpha");
		file("b.txt", "beta");
		file("docs/x.txt", "x");
		// Not selected, so it must be absent from the zip.
		file("left.txt", "not chosen");
		start();
		select("a.txt", "b.txt", "docs");
		context("Compress");
		type(dialog(), R.id.zip_name_input, "pack");
		click(dialog(), R.id.btn_yes);
		waitFor(() -> dialog() instanceof ConversionCompleteDialog && dialog().isShowing());
		List<String> names = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(new File(root, "pack.zip"))) {
			// Directory entries are skipped, so only file paths are compared and the folder's file
			// appears as "docs/x.txt".
			for (ZipEntry e : Collections.list(zip.entries()))
				if (!e.isDirectory())
					names.add(e.getName());
		}
		// Sorted because the order of the entries is not asserted.
		Collections.sort(names);
		assertEquals(Arrays.asList("a.txt", "b.txt", "docs/x.txt"), names);
		assertTrue(listed().contains("pack.zip"));
	}

	@Test
	public void compressAndShareSendsTheZip() throws Exception {
		file("a.txt", "alpha");
		start();
		select("a.txt");
		context("Compress and Share");
		type(dialog(), R.id.zip_name_input, "one");
		click(dialog(), R.id.btn_yes);
		File zip = new File(root, "one.zip");
		Intent[] sent = new Intent[1];
		// Same one-element pattern as a poll that must not lose the started intent; the started
		// activity is a chooser that wraps the send intent in EXTRA_INTENT.
		waitFor(() -> sent[0] != null || (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
		Intent send = sent[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(zip), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(zip.length() > 0);
	}

	@Test
	public void openShareDetailsAndCount() throws Exception {
		// The content is text, yet the open intent's type is expected as "image/png", so the type
		// follows from the name.
		file("pic.png", "not really");
		file("docs/x.txt", "x");
		start();
		// Without Multi Select, tapping a file opens it.
		tapRow("pic.png");
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(new File(root, "pic.png")), open.getData());
		assertEquals("image/png", open.getType());

		select("pic.png");
		context("Share");
		Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());

		select("docs");
		context("Details");
		assertTrue(dialog() instanceof DetailsDialog);
		assertEquals("docs", text(dialog(), R.id.file_name));
		assertEquals("Folder", text(dialog(), R.id.file_type));
		// docs holds one entry, x.txt.
		assertEquals("1", text(dialog(), R.id.file_items));

		app.findViewById(R.id.file_count_id).performClick();
		idle();
		assertTrue(dialog() instanceof CountSplitDialog);
		// Counts the root: pic.png and docs give 2 items, 1 folder and 1 file.
		assertEquals("2 Items", text(dialog(), R.id.total_count));
		assertEquals("1", text(dialog(), R.id.folder_count));
		assertEquals("1", text(dialog(), R.id.file_count));
		assertFalse(FileBrowserIcon.itemSelect);
	}
}
