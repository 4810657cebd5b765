/*
 * Covers browsing on the full app: listing, moving between folders with back, next and home, grid
 * and list modes, the ad banner layout and long-press menu, multi-select, sorting and filtering,
 * new folders, tabs and the drawer items. Each test writes its files under the per-test root
 * before calling start(), so the first listing shows them.
 */
package fts.image.converter.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import fts.image.converter.demo.adapters.GridAdapter;
import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.dialogs.ExitDialog;
import fts.image.converter.demo.dialogs.PaymentDialog;
import fts.image.converter.demo.dialogs.TabsDialog;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTest {

	@Test
	public void listsTheStorageAndOpensFolders() throws Exception {
		file("b.png", "12");
		file("a.txt", "1");
		file("docs/inner.txt", "x");
		start();
		// Name order ignoring case, the default set in AppTest: "a.txt" < "b.png" < "docs".
		assertEquals(Arrays.asList("a.txt", "b.png", "docs"), listed());
		assertEquals(root.getPath(), app.currentDirectory.getPath());

		tapRow("docs");
		assertEquals(Arrays.asList("inner.txt"), listed());
		// Back returns to the previous folder, and next goes forward again to the folder just
		// left.
		app.findViewById(R.id.back_icon_id).performClick();
		assertEquals(root.getPath(), app.currentDirectory.getPath());
		app.findViewById(R.id.next_icon_id).performClick();
		assertEquals(new File(root, "docs").getPath(), app.currentDirectory.getPath());
		app.findViewById(R.id.home_icon_id).performClick();
		assertEquals(root.getPath(), app.currentDirectory.getPath());

		menu("Grid");
		assertTrue(FileBrowserIcon.fb_lv.getAdapter() instanceof GridAdapter);
		// Grid rows hold two entries each, in view1 and view2, so three entries make 2 rows.
		assertEquals(2, FileBrowserIcon.fb_lv.getAdapter().getCount());
		menu("List");
		assertEquals(3, listed().size());
	}

	@Test
	public void listRowsShowUnderTheAdBannerAndLongPressOpensTheirMenu() throws Exception {
		file("a.png", "1");
		start();
		View banner = app.findViewById(app.adid);
		ListView lv = FileBrowserIcon.fb_lv;
		// The banner must have real height, and the list must start at or below its bottom with a
		// height of its own.
		assertTrue(banner.isShown() && banner.getHeight() > 0);
		assertTrue(lv.getTop() >= banner.getBottom() && lv.getHeight() > 0);
		assertEquals(1, lv.getChildCount());
		// Long-pressing the only row opens its context menu as an AlertDialog whose first item is
		// "Convert to", and also records that file in selectedItems.
		assertTrue(lv.showContextMenuForChild(lv.getChildAt(0)));
		idle();
		ListAdapter rowMenu = ((AlertDialog) dialog()).getListView().getAdapter();
		assertEquals("Convert to", ((MenuItem) rowMenu.getItem(0)).getTitle().toString());
		assertTrue(FileBrowserIcon.selectedItems.containsKey(new File(root, "a.png").getPath()));
	}

	@Test
	public void multiSelectPicksFilesAndFolders() throws Exception {
		file("a.txt", "1");
		file("docs/x.txt", "x");
		start();
		menu("Multi Select");
		// In multi-select a tap toggles selection instead of opening: the folder is selected, not
		// entered, and a second tap on a.txt drops it, leaving only docs.
		tapRow("a.txt");
		tapRow("docs");
		assertEquals(2, FileBrowserIcon.selectedItems.size());
		assertTrue(FileBrowserIcon.selectedItems.containsKey(new File(root, "docs").getPath()));
		tapRow("a.txt");
		assertEquals(1, FileBrowserIcon.selectedItems.size());
		assertEquals(new File(root, "docs").getPath(),
				FileBrowserIcon.selectedItems.keySet().iterator().next());
	}

	@Test
	public void sortsAndFiltersTheListing() throws Exception {
		file("big.png", "123456789");
		file("mid.txt", "12345");
		file("small.png", "1");
		start();
		app.findViewById(R.id.sort_icon_id).performClick();
		// Sizes are 9, 5 and 1 bytes. With size picked, yes lists largest first; reopening and
		// pressing no keeps the size choice and lists smallest first.
		Dialog sort = dialog();
		((RadioButton) sort.findViewById(R.id.rb_size)).setChecked(true);
		click(sort, R.id.btn_yes);
		assertEquals(Arrays.asList("big.png", "mid.txt", "small.png"), listed());
		app.findViewById(R.id.sort_icon_id).performClick();
		click(dialog(), R.id.btn_no);
		assertEquals(Arrays.asList("small.png", "mid.txt", "big.png"), listed());

		menu("Filter");
		// The filter keeps only .png names, and the size order stays: small.png (1 byte) before
		// big.png (9 bytes).
		type(dialog(), R.id.edit_text_filter, "*.png");
		click(dialog(), R.id.btn_yes);
		assertEquals(Arrays.asList("small.png", "big.png"), listed());
		menu("Filter");
		// Clearing the filter brings back all three files, and Refresh keeps them.
		click(dialog(), R.id.btn_clear);
		assertEquals(3, listed().size());
		menu("Refresh");
		assertEquals(3, listed().size());
	}

	@Test
	public void newFolderAndGridLongPressStayInTheListedFolderAfterAFileIsOpened() throws Exception {
		file("a.png", "1");
		start();
		// Opening a.png starts a viewer without changing the listed folder, so the new folder
		// lands in root.
		tapRow("a.png");
		app.findViewById(R.id.new_folder_icon_id).performClick();
		type(dialog(), R.id.folder_name_edittext, "Holiday");
		click(dialog(), R.id.btn_yes);
		assertTrue(new File(root, "Holiday").isDirectory());
		// "Holiday" sorts after "a.png" because case is ignored.
		assertEquals(Arrays.asList("a.png", "Holiday"), listed());

		menu("Grid");
		ListView lv = FileBrowserIcon.fb_lv;
		// Grid row 0 holds a.png in view1; a click opens it with ACTION_VIEW, and a long click
		// selects only that file.
		lv.getChildAt(0).findViewById(R.id.view1).performClick();
		idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		lv.getChildAt(0).findViewById(R.id.view1).performLongClick();
		idle();
		assertEquals("[" + new File(root, "a.png").getPath() + "]",
				FileBrowserIcon.selectedItems.keySet().toString());
	}

	@Test
	public void tabsAreAddedSwitchedAndDeleted() throws Exception {
		file("docs/x.txt", "x");
		start();
		tapRow("docs");
		app.findViewById(R.id.tabs_icon_id).performClick();
		click(dialog(), R.id.btn_new_tab);
		type(dialog(), R.id.tab_name_input, "Photos");
		// The new tab records root, while Tab1 keeps docs, the folder shown when the tab dialog
		// opened.
		click(dialog(), R.id.btn_yes);
		assertEquals(root.getPath(), TabsDialog.tabs.get("Photos"));
		assertEquals(new File(root, "docs").getPath(), TabsDialog.tabs.get("Tab1"));

		ListView tabList = TabsDialog.tabList;
		// This test does not rely on the tab order in the list, so the Photos row is found by name
		// and Tab1 takes the other position.
		int photos = "Photos".equals(((IconifiedText) tabList.getAdapter().getItem(0)).getmText()) ? 0 : 1;
		View row = tabList.getAdapter().getView(photos, null, tabList);
		tabList.performItemClick(row, photos, photos);
		idle();
		assertEquals("Photos", FileBrowserIcon.tab_name);
		assertEquals(root.getPath(), app.currentDirectory.getPath());

		int tab1 = 1 - photos;
		app.findViewById(R.id.tabs_icon_id).performClick();
		click(dialog(), R.id.btn_new_tab);
		// Opening the new-tab input and cancelling it leaves the tab list usable for switching
		// back to Tab1, which restores docs.
		click(dialog(), R.id.btn_no);
		tabList = TabsDialog.tabList;
		tabList.performItemClick(tabList.getAdapter().getView(tab1, null, tabList), tab1, tab1);
		idle();
		assertEquals(new File(root, "docs").getPath(), app.currentDirectory.getPath());

		app.findViewById(R.id.tabs_icon_id).performClick();
		tabList = TabsDialog.tabList;
		// The delete icon on the Photos row removes that tab, leaving only Tab1.
		tabList.getAdapter().getView(photos, null, tabList).findViewById(R.id.tab_delete_image).performClick();
		idle();
		assertEquals(1, TabsDialog.tabs.size());

		// Tab1 plus four more makes 5, so another new tab is refused with a toast and the same
		// tabs dialog stays on top.
		for (int i = 0; i < 4; i++)
			TabsDialog.tabs.put("T" + i, root.getPath());
		app.findViewById(R.id.tabs_icon_id).performClick();
		Dialog tabs = dialog();
		click(tabs, R.id.btn_new_tab);
		assertSame(tabs, dialog());
		assertEquals("Max 5 tabs are allowed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void drawerItemsOpenTheirScreens() throws Exception {
		start();
		ListView drawer = (ListView) app.findViewById(R.id.drawer_list);
		drawerItem(drawer, "Converted Files");
		// Converted Files goes to the FileCM folder under root.
		assertEquals(new File(root, "FileCM").getPath(), app.currentDirectory.getPath());
		drawerItem(drawer, "Account");
		assertTrue(dialog() instanceof PaymentDialog);
		drawerItem(drawer, "Rate");
		// Rate starts an intent with a market: uri.
		assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
		drawerItem(drawer, "About");
		Intent about = shadowOf(app).getNextStartedActivity();
		assertEquals(About.class.getName(), about.getComponent().getClassName());
		// About is only started by intent here, so it is built separately to read its first text,
		// "Image Converter".
		ViewGroup content = (ViewGroup) Robolectric.buildActivity(About.class, about).setup().get()
				.findViewById(android.R.id.content);
		assertEquals("Image Converter", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
		// The tabs item's label carries the current tab name.
		drawerItem(drawer, "Tabs (Tab1)");
		assertTrue(dialog() instanceof TabsDialog);
		drawerItem(drawer, "Exit");
		assertTrue(dialog() instanceof ExitDialog);
		// Exit asks first: no keeps the activity running, and yes finishes it.
		click(dialog(), R.id.btn_no);
		assertFalse(app.isFinishing());
		drawerItem(drawer, "Exit");
		click(dialog(), R.id.btn_yes);
		assertTrue(app.isFinishing());
	}

	/**
	 * Finds a drawer item by its text, builds its row view and clicks it, failing when no item
	 * matches.
	 */
	private void drawerItem(ListView drawer, String text) {
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			if (text.equals(((IconifiedText) drawer.getAdapter().getItem(i)).getmText())) {
				drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
				idle();
				return;
			}
		throw new AssertionError("no drawer item " + text);
	}
}
