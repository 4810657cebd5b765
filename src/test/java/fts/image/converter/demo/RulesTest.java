/*
 * Checks the rules behind the browser without driving a whole operation. It covers the six list
 * comparators, matchFilter's wildcard filter and DBHelper's status and index rows. It also checks
 * that the new-folder, rename and zip-name dialogs refuse empty names.
 */
package fts.image.converter.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.dialogs.ZipNameDialog;
import fts.image.converter.demo.helper.DBHelper;
import fts.image.converter.demo.helper.DateComparator;
import fts.image.converter.demo.helper.DateComparatorDes;
import fts.image.converter.demo.helper.NameComparator;
import fts.image.converter.demo.helper.NameComparatorDes;
import fts.image.converter.demo.helper.SizeComparator;
import fts.image.converter.demo.helper.SizeComparatorDes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends AppTest {

	/**
	 * The three entries differ in the second field (20, 300, 1000) and the fifth (2000, 3000,
	 * 1000). SizeComparator giving Alpha, beta, gamma means the sizes compare as numbers; as
	 * strings "1000.0" would come first. DateComparator giving gamma, beta, Alpha is ascending by
	 * the fifth field, and the Des variants reverse each order.
	 */
	private static List<String> sorted(Comparator<IconifiedText> c) {
		List<IconifiedText> l = new ArrayList<IconifiedText>(Arrays.asList(
				new IconifiedText("beta.png", "300.0", null, "", "2000"),
				new IconifiedText("Alpha.png", "20.0", null, "", "3000"),
				new IconifiedText("gamma.png", "1000.0", null, "", "1000")));
		Collections.sort(l, c);
		List<String> names = new ArrayList<String>();
		for (IconifiedText t : l)
			names.add(t.getmText());
		return names;
	}

	@Test
	public void comparatorsOrderByNameSizeAndDateBothWays() {
		assertEquals(Arrays.asList("Alpha.png", "beta.png", "gamma.png"), sorted(new NameComparator()));
		assertEquals(Arrays.asList("gamma.png", "beta.png", "Alpha.png"), sorted(new NameComparatorDes()));
		assertEquals(Arrays.asList("Alpha.png", "beta.png", "gamma.png"), sorted(new SizeComparator()));
		assertEquals(Arrays.asList("gamma.png", "beta.png", "Alpha.png"), sorted(new SizeComparatorDes()));
		assertEquals(Arrays.asList("gamma.png", "beta.png", "Alpha.png"), sorted(new DateComparator()));
		assertEquals(Arrays.asList("Alpha.png", "beta.png", "gamma.png"), sorted(new DateComparatorDes()));
	}

	@Test
	public void filterMatchesWholeNamesIgnoringCase() {
		start();
		// Comma-separated patterns whose case is ignored: "B.PNG" matches "*.png". The whole name
		// must match, so "a.jpg.bak" fails.
		FileBrowserIcon.filter_text = "*.JPG,*.png";
		assertTrue(app.matchFilter("a.jpg"));
		assertTrue(app.matchFilter("B.PNG"));
		assertFalse(app.matchFilter("a.jpg.bak"));
		assertFalse(app.matchFilter("a.gif"));
		// "*.*" also matches a name without a dot.
		FileBrowserIcon.filter_text = "*.*";
		assertTrue(app.matchFilter("anything"));
	}

	@Test
	public void serviceStatusAndIndexRows() {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		assertNull(db.getServiceStatus("app_status"));
		db.updateServiceStatus("app_status", "Pro");
		// Updating a key that was never added leaves it absent; only after addServiceStatus does
		// an update take effect.
		assertNull(db.getServiceStatus("app_status"));
		db.addServiceStatus("app_status", "Demo");
		db.updateServiceStatus("app_status", "No Ads");
		assertEquals("No Ads", db.getServiceStatus("app_status"));

		db.addIndex("Beach.PNG", "/sd/pics");
		db.addIndex("beach.png", "/sd/old");
		db.addIndex("notes.txt", "/sd");
		// Substring match ignoring case: "each" finds both rows, each returned as folder plus "/"
		// plus name, in the order they were added.
		assertEquals(Arrays.asList("/sd/pics/Beach.PNG", "/sd/old/beach.png"), db.getIndex("each"));
		// Both name and folder select the row, so only the /sd/old entry goes.
		db.deleteIndex("beach.png", "/sd/old");
		assertEquals(Arrays.asList("/sd/pics/Beach.PNG"), db.getIndex("beach"));
		// A query holding % finds no row, so % does not act as a match-anything character.
		assertTrue(db.getIndex("100%").isEmpty());
	}

	@Test
	public void emptyNamesAreRefused() throws Exception {
		file("a.txt", "x");
		start();
		app.findViewById(R.id.new_folder_icon_id).performClick();
		type(dialog(), R.id.folder_name_edittext, "");
		click(dialog(), R.id.btn_yes);
		// The empty folder name is refused with this message, as asserted.
		assertEquals("Folder already exists\nTry different name", ShadowToast.getTextOfLatestToast());

		menu("Multi Select");
		tapRow("a.txt");
		context("Rename");
		type(dialog(), R.id.rename_edittext, "");
		click(dialog(), R.id.btn_yes);
		// An empty new name gives an error toast and leaves a.txt in place.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error while renaming"));
		assertTrue(new File(root, "a.txt").exists());

		new ZipNameDialog(app, root.getPath(), app, FileBrowserIcon.selectedItems, false).show();
		Dialog zip = dialog();
		type(zip, R.id.zip_name_input, " ");
		click(zip, R.id.btn_yes);
		// A blank name keeps the dialog open, and no zip appears in the root.
		assertTrue(zip.isShowing());
		assertEquals("Enter a name for the zip", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("a.txt"), Arrays.asList(root.list()));
	}
}
