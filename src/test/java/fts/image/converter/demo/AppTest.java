/*
 * Base for the app tests. Before each test it points external storage at a new temporary sdcard
 * folder and resets the static browser state that FileBrowserIcon and TabsDialog keep across tests
 * in one JVM. start() launches Screen1 and then FileBrowserIcon with the intent Screen1 sent. The
 * helpers drive the UI by calling handlers directly and draining the main looper after each step,
 * so posted work has run before a check.
 */
package fts.image.converter.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.dialogs.TabsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import host.Launcher;

/** Starts the app the way the launcher does, on a storage folder of the test's own. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File root;
	protected FileBrowserIcon app;

	@Before
	public void storage() throws IOException {
		// A fresh folder per test, so files written by one test do not show in another.
		root = tmp.newFolder("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		Launcher.connectWifi();
		// These statics outlive an activity, so they are set back to the defaults the tests
		// expect: list mode, all files, name order ascending and tab Tab1.
		FileBrowserIcon.selectedItems.clear();
		FileBrowserIcon.itemSelect = false;
		FileBrowserIcon.displayMode = "list";
		FileBrowserIcon.filter_text = "*.*";
		FileBrowserIcon.sort_opt = "Name";
		FileBrowserIcon.sort_order = "ascending";
		FileBrowserIcon.tab_name = "Tab1";
		FileBrowserIcon.copy_status = false;
		TabsDialog.tabs.clear();
	}

	protected File file(String path, String text) throws IOException {
		File f = new File(root, path);
		// Creates missing parent folders, so paths like "docs/inner.txt" work.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes());
		}
		return f;
	}

	/** Screen1, then the FileBrowserIcon it hands over to. */
	protected FileBrowserIcon start() {
		// setup() runs the activity through create, start and resume; Screen1 then starts
		// FileBrowserIcon, and that intent is taken and replayed.
		Screen1 s = Robolectric.buildActivity(Screen1.class).setup().get();
		Intent next = shadowOf(s).getNextStartedActivity();
		app = Robolectric.buildActivity(FileBrowserIcon.class, next).setup().get();
		idle();
		return app;
	}

	/**
	 * Runs the tasks queued on the main looper, such as posted UI updates.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 200 times with 50 ms sleeps, about 10 s, draining the looper each time,
		// then fails with "timed out".
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	protected List<String> listed() {
		List<String> names = new ArrayList<String>();
		ListAdapter a = FileBrowserIcon.fb_lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Only IconifiedText items carry names; other adapter items are skipped.
			if (o instanceof IconifiedText)
				names.add(((IconifiedText) o).getmText());
		}
		return names;
	}

	/** Picks the options menu item with this title. */
	protected void menu(String title) {
		Menu m = shadowOf(app).getOptionsMenu();
		for (int i = 0; i < m.size(); i++) {
			MenuItem item = m.getItem(i);
			// contentEquals compares against the CharSequence title without converting it to a
			// String.
			if (title.contentEquals(item.getTitle())) {
				app.onOptionsItemSelected(item);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Taps the listed row with this name. */
	protected void tapRow(String name) {
		ListView lv = FileBrowserIcon.fb_lv;
		// Measuring and laying out the list in a 1000 by 10000 box gives it a size, so rows can be
		// built and clicked.
		lv.measure(0, 0);
		lv.layout(0, 0, 1000, 10000);
		int pos = listed().indexOf(name);
		View row = lv.getAdapter().getView(pos, null, lv);
		// The position doubles as the row id.
		app.onItemClick(lv, row, pos, pos);
		idle();
	}

	/** Picks an item of the file's long-press menu, on what is selected. */
	protected void context(String title) {
		// A bare item with only a title; the context handler is called directly, so the title
		// alone selects the action.
		RoboMenuItem item = new RoboMenuItem();
		item.setTitle(title);
		app.onContextItemSelected(item);
		idle();
	}

	protected static Dialog dialog() {
		// The dialog shown most recently, whichever code opened it.
		return ShadowDialog.getLatestDialog();
	}

	protected static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	protected static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}
}
