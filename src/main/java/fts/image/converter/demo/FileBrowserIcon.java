/*
 * Presents external storage as a browsable list or two-column grid, with multi-select file
 * commands (cut, copy, paste, rename, delete, zip, share, details), image format conversion,
 * indexed search and a navigation drawer. Most navigation goes through browseTo, which either
 * opens a file or rebuilds the breadcrumb bar and calls fill; fill turns the listing into
 * filtered, sorted IconifiedText rows in the shared static lists and then installs a list or grid
 * adapter. Worker threads and async tasks report back by posting Bundles to the handler, keyed by
 * an "end" code, so their results reach the views on the main thread. Menu commands read the
 * static selectedItems map of path to row view, and a paste depends on previousCommand still
 * holding the Cut or Copy title chosen before it. The licence status kept in DBHelper ("demo", "No
 * Ads" or "Pro" with an expiry time) decides whether the banner ad stays in the layout.
 */
package fts.image.converter.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fts.image.converter.demo.adapters.DrawerListAdapter;
import fts.image.converter.demo.adapters.GridAdapter;
import fts.image.converter.demo.adapters.IconifiedTextListAdapter;
import fts.image.converter.demo.adapters.SearchListAdapter;
import fts.image.converter.demo.async_tasks.BackgroundAsyncTask;
import fts.image.converter.demo.async_tasks.CopyAsyncTask;
import fts.image.converter.demo.async_tasks.DeleteFile;
import fts.image.converter.demo.async_tasks.FileIndexThread;
import fts.image.converter.demo.async_tasks.FreeSpaceThread;
import fts.image.converter.demo.beans.AppConfig;
import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.beans.IconifiedText_Grid;
import fts.image.converter.demo.constants.Constants;
import fts.image.converter.demo.dialogs.ConfirmDialog;
import fts.image.converter.demo.dialogs.ConversionCompleteDialog;
import fts.image.converter.demo.dialogs.ConvertOptionsDialog;
import fts.image.converter.demo.dialogs.CountSplitDialog;
import fts.image.converter.demo.dialogs.CustomDialogClass;
import fts.image.converter.demo.dialogs.DetailsDialog;
import fts.image.converter.demo.dialogs.ExitDialog;
import fts.image.converter.demo.dialogs.FileIndexDialog;
import fts.image.converter.demo.dialogs.FilterDialog;
import fts.image.converter.demo.dialogs.PaymentDialog;
import fts.image.converter.demo.dialogs.SortDialog;
import fts.image.converter.demo.dialogs.TabsDialog;
import fts.image.converter.demo.dialogs.WhyAdsDialog;
import fts.image.converter.demo.dialogs.ZipNameDialog;
import fts.image.converter.demo.helper.AppStartInstance;
import fts.image.converter.demo.helper.AppStartInstance.AppStart;
import fts.image.converter.demo.helper.DBHelper;
import fts.image.converter.demo.helper.DateComparator;
import fts.image.converter.demo.helper.DateComparatorDes;
import fts.image.converter.demo.helper.FileOpen;
import fts.image.converter.demo.helper.NameComparator;
import fts.image.converter.demo.helper.NameComparatorDes;
import fts.image.converter.demo.helper.RecursiveFileObserver;
import fts.image.converter.demo.helper.SizeComparator;
import fts.image.converter.demo.helper.SizeComparatorDes;
import fts.image.converter.demo.listeners.MyListeners;
import fts.image.converter.demo.listeners.WriteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

/**
 * The activity is its own listener for list clicks, search text and the MyListeners callbacks
 * (refresh, goToPath, closeDialog, zip status, free space, grid cell clicks), so adapters, dialogs
 * and worker threads that receive `listener` or `this` all call back into this one instance.
 */
public class FileBrowserIcon extends Activity implements WriteListener,
		OnItemLongClickListener, OnItemClickListener, MyListeners,
		SearchView.OnQueryTextListener {

	/**
	 * The directory being shown. It starts at the external storage root and is replaced only by
	 * browseTo, and only when the target is a directory. fill strips this path's length from each
	 * child path to get display names.
	 */
	public File currentDirectory = new File("" + Environment.getExternalStorageDirectory());
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private Menu menu;
	private PaymentDialog paymentDialog;

	IInAppBillingService mService;
	ServiceConnection mServiceConn;

	/**
	 * Maps each file-type config name to its extension list and icon resource id. It is static and
	 * loaded from the database once, in checkAppStatus, so it stays loaded across activity
	 * recreation and is read by addFiletoList and addFiletoListSearch.
	 */
	public static HashMap<String, AppConfig> appConfig = null;
	/**
	 * Either "list" or "grid". fill uses it to choose the adapter, and onCreateContextMenu uses it
	 * to decide where the pressed file's name comes from.
	 */
	public static String displayMode = "list";
	/**
	 * After fill this holds the file rows followed by the folder rows. onContextItemSelected and
	 * dialogs 3 and 9 index into it with pos.
	 */
	public static List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
	/**
	 * Scratch list for folder rows. fill sorts it apart from the files and then appends it to
	 * directoryEntries.
	 */
	public static List<IconifiedText> directoryEntries_folders = new ArrayList<IconifiedText>();
	/**
	 * Grid rows, each pairing two consecutive entries of directoryEntries. Rebuilt on every fill
	 * in grid mode.
	 */
	public static List<IconifiedText_Grid> gridEntries = new ArrayList<IconifiedText_Grid>();

	public static List<IconifiedText> drawerEntries = new ArrayList<IconifiedText>();

	private ProgressDialog pd = null;
	/**
	 * When 1, the next onListItemClick is consumed and the value is reset to 0.
	 */
	private static int flag = 0;
	/**
	 * Adapter position of the row whose context menu was opened last. onContextItemSelected and
	 * dialogs 3 and 9 read it through directoryEntries.get(pos).
	 */
	private int pos = 0;
	/**
	 * Position of the row last opened. Saved in onSaveInstanceState and reapplied after a
	 * configuration change.
	 */
	private int dir_pos = 0;

	static String despath = null;

	/**
	 * Menu item ids, also used as their order. ITEM1 alternates between the grid and list labels,
	 * ITEM5 between multi and single select, ITEM11 is the Paste entry added only after Cut or
	 * Copy, and ITEM12 hosts the SearchView.
	 */
	static final int GROUP1_ITEM1 = Menu.FIRST; // 1
	static final int GROUP1_ITEM2 = Menu.FIRST + 1; // 2
	static final int GROUP1_ITEM3 = Menu.FIRST + 2;// 3
	static final int GROUP1_ITEM4 = Menu.FIRST + 3;// 4
	static final int GROUP1_ITEM5 = Menu.FIRST + 4;// 5
	static final int GROUP1_ITEM6 = Menu.FIRST + 5;// 6
	static final int GROUP1_ITEM7 = Menu.FIRST + 6;// 7
	static final int GROUP1_ITEM8 = Menu.FIRST + 7;// 8
	static final int GROUP1_ITEM9 = Menu.FIRST + 8;// 9
	static final int GROUP1_ITEM10 = Menu.FIRST + 9;// 10
	static final int GROUP1_ITEM11 = Menu.FIRST + 10;// 11
	static final int GROUP1_ITEM12 = Menu.FIRST + 11;// 12

	static final int GROUP2_ITEM1 = Menu.FIRST + 20;// 21
	static final int GROUP2_ITEM2 = Menu.FIRST + 21;// 22
	static final int GROUP2_ITEM3 = Menu.FIRST + 22;// 23

	static final int MENU_GROUP_1 = 1;
	static final int MENU_GROUP_2 = 2;

	int adid = 100;
	String openDialogPDFName = "";
	String statusMessage = "";

	private RelativeLayout fb_rl = null;
	private LinearLayout navigation_layout = null;

	private HorizontalScrollView fb_ll = null;
	private HorizontalScrollView navigation_bar = null;

	/**
	 * Each menu choice moves currentCommand into previousCommand. When Paste is chosen,
	 * previousCommand therefore holds the Cut or Copy title that dialog 14 passes to
	 * CopyAsyncTask. The initial "test" matches no menu title.
	 */
	public String currentCommand = "test";
	public String previousCommand = "test";
	int index = 0;
	int top = 0;

	/**
	 * Directories left by going up one level. The next button pops them to go forward again.
	 * onCreate creates a new stack, so the history starts empty with each new activity.
	 */
	private static Stack<File> stack;

	Activity context;

	String srcpath;

	FileObserver observer;

	/**
	 * Read by onItemClick and onItemLongClick. When true, grid-mode clicks still go through
	 * onSingleClick.
	 */
	private boolean isSearchList = false;

	/**
	 * Set by the first back press at the top level so that a second press finishes the activity.
	 * Cleared again whenever back moves up a level.
	 */
	private boolean exit_flag = false;

	public static ListView fb_lv = null;

	public static String current_dir_path;

	public static TextView totalSpace;
	public static TextView availableSpace;
	public static TextView status;
	public static TextView file_count;

	public static DBHelper db;

	/**
	 * Reset to false when dialog 12 or 14 is built. The handler ignores a conversion-finished
	 * message (code 1) while it is true.
	 */
	public static boolean isCancelled = false;

	public static String cmd = "";

	/**
	 * Multi-select mode flag. While it is on, clicks toggle rows in selectedItems instead of
	 * opening them.
	 */
	public static boolean itemSelect = false;
	/**
	 * Selection keyed by absolute path, with the row view kept so its highlight can be cleared.
	 * Copy, cut, delete, rename, zip, share, details and convert all read the keys.
	 */
	public static Map<String, View> selectedItems = new HashMap<String, View>();
	private static List<View> selectedViews = new ArrayList<View>();
	private static int selectItemsCount = 0;
	/**
	 * Set to -1 before a custom dialog is shown. Each dismiss listener acts when it reads 1, and
	 * the delete listener also clears the selection on 0.
	 */
	public static int customDialogResult = -1;

	/**
	 * Comma-separated wildcard patterns used by matchFilter. "*.*" lets every file through.
	 */
	public static String filter_text = "*.*";

	/**
	 * The copy progress views are rebound from a fresh copy_dialog layout each time dialog 14 is
	 * built.
	 */
	public static TextView copy_title;

	public static TextView copy_file_name;
	public static TextView copy_file_size;
	public static TextView copy_file_count;
	/**
	 * While true, Copy shows a message instead of starting, and tapping a status text that
	 * contains "Copy" reopens dialog 14.
	 */
	public static boolean copy_status = false;

	/**
	 * The conversion progress views are rebound each time dialog 12 is built.
	 */
	public static TextView up_dl_desc;
	public static TextView up_dl_size;
	public static TextView up_dl_percentage;
	public static TextView up_dl_totalsize;
	public static boolean conversion_status = false;

	public static boolean isDemoVersion = true;
	public static boolean isDemoExpired = false;
	private static boolean isSearch = false;

	RecursiveFileObserver rfo = null;
	FileIndexDialog indexDialog = null;

	/**
	 * Built on the main thread while the activity is constructed, so handleMessage runs there for
	 * messages posted from worker threads. The "end" codes are 100 index finished, 200 status
	 * text, 300 refresh, 400 zip result, 500 search results, 3 copy done, 1 conversion done and 2
	 * delete done. Codes 100 to 500 are tested as one else-if chain, and 3, 1 and 2 are each
	 * tested on their own.
	 */
	@SuppressLint("SimpleDateFormat")
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int i = msg.getData().getInt("end");
			int err = msg.getData().getInt("err");
			boolean retCode = msg.getData().getBoolean("deleteCode");
			String file = msg.getData().getString("deleteFileError");
			statusMessage = msg.getData().getString("msg");
			String file_name = msg.getData().getString("filename");

			// The index dialog shown by onStart is closed here when FileIndexThread finishes
			// through fileIndexFinished.
			if (i == 100) {
				status.setText("File index updated");
				if (indexDialog != null)
					indexDialog.dismiss();
			} else if (i == 200) {
				// Zip progress text from updateZipStatus.
				status.setText(statusMessage);
			} else if(i == 300){
				// Posted by refresh() so that other threads can have the current directory
				// reloaded on the main thread.
				browseTo(currentDirectory);
			}
			else if(i == 400){
				boolean tmpFlag = msg.getData().getBoolean("flag");
				if(tmpFlag){
					// For code 400 statusMessage carries the zip path, and the dialog also gets
					// its folder. For example "/sdcard/out/a.zip" gives "/sdcard/out".
					ConversionCompleteDialog cod =  new ConversionCompleteDialog(context, statusMessage, listener,statusMessage.substring(0,statusMessage.lastIndexOf(File.separator)),"Zipping Complete!");
					cod.show();				
				}
				else{
					Toast.makeText(context, "Error occured while zipping, please try again", Toast.LENGTH_LONG).show();	
				}								
			}
			else if(i==500){
				// Paths found in the database index by searchThread become Files for fillSearch.
				ArrayList<String> array = msg.getData().getStringArrayList("fileList");
				File[] f = new File[array.size()];
				int j=0;
				for (String path : array) {
					f[j] = new File(path);
					j++;
				}
				status.setText("Searching complete!");
				fillSearch(f);
			}

			if (i == 3) {
				removeDialog(14);
				Toast.makeText(getApplicationContext(), "Copy Completed",
						Toast.LENGTH_LONG).show();
			}

			// Conversion result from BackgroundAsyncTask. err 0 means success, and statusMessage
			// then carries its detail text.
			if (i == 1 && !isCancelled) {
				removeDialog(12);
				if (err == 0) {
					Toast.makeText(getApplicationContext(),
							"PDF Created Successfully\n" + statusMessage,
							Toast.LENGTH_LONG).show();
					openDialogPDFName = file_name;

					// The base name without extension, for example "scan.pdf" gives "scan", stored
					// as the first field of the history row.
					String imagepath = openDialogPDFName.substring(0,
							openDialogPDFName.lastIndexOf(".")).trim();

					SharedPreferences sp = getSharedPreferences("RecentFiles",
							Context.MODE_PRIVATE);
					Editor e = sp.edit();

					SharedPreferences sp1 = getSharedPreferences("dirpref",
							Context.MODE_PRIVATE);
					String opDir = sp1.getString(
							"opdir",
							Environment.getExternalStorageDirectory()
									+ File.separator + "FileCM");

					// "PDF1" holds the recent-conversion history as rows separated by "?", newest
					// first. Each row is "name|output dir|size|dd/MM/yyyy HH:mm".
					String tmp = sp.getString("PDF1", "");

					File f = new File(opDir + File.separator + file_name);
					// The size is read from the output file in the configured output directory and
					// formatted by formatSize.
					String size = formatSize(getDirSize(f));

					Date date = new Date();
					DateFormat dateFormat = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm");
					String strCurrDate = dateFormat.format(date);

					String row = imagepath + "|" + opDir + "|" + size + "|"
							+ strCurrDate;
					if (tmp == "") {
						tmp = row;
					} else {
						// The "?" is escaped because split takes a regex. The new row is written
						// first, followed by at most nine older rows, so with ten rows already
						// stored the oldest is dropped and ten remain.
						String[] tmparr = tmp.split("\\?");
						tmp = row;

						if (tmparr != null) {
							for (int j = 0; j < tmparr.length && j < 9; j++) {
								tmp += "?" + tmparr[j];
							}
						}
					}

					e.putString("PDF1", tmp);
					e.commit();
					browseTo(currentDirectory);

					// Dialog 9 builds its title and Open/Share targets from openDialogPDFName, so
					// the name has to be set before it is shown.
					showDialog(9);
				} else {
					Toast.makeText(getApplicationContext(),
							"Error: " + statusMessage, Toast.LENGTH_LONG)
							.show();
				}
			}

			// Delete finished. Both the progress dialog 0 and the confirm dialog 3 are removed so
			// they are rebuilt fresh next time, and the listing is reloaded to drop the deleted
			// entries.
			if (i == 2) {
				removeDialog(0);
				removeDialog(3);
				if (retCode)
					Toast.makeText(getApplicationContext(), "Deleted",
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getApplicationContext(),
							"Cannot Delete file: " + file, Toast.LENGTH_SHORT)
							.show();
				browseTo(currentDirectory);
			}
		}
	};

	TextView filter;

	TextView convert;

	MyListeners listener;

	AdRequest adRequest;
	AdRequest adRequest1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// context and listener have to be set before checkAppStatus, which reads default
		// preferences through context, and before the dialogs built later receive them.
		context = this;
		listener = this;
		// A new navigation history for this activity instance.
		stack = new Stack<File>();
		// checkAppStatus on the next line needs this helper to seed and read the configuration.
		db = new DBHelper(getApplicationContext());
		checkAppStatus();
		// The layout is inflated by hand so that its views can be looked up and wired before
		// setContentView further down.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.drawer_filebrowser_list_test, null);
		fb_lv = (ListView) layout.findViewById(R.id.list);
		fb_rl = (RelativeLayout) layout.findViewById(R.id.filebrowser_relative);
		fb_ll = (HorizontalScrollView) layout.findViewById(R.id.fb_ll);
		navigation_bar = (HorizontalScrollView) layout
				.findViewById(R.id.scroll_navigation);

		// Empty until the first browseTo sets it to the shown directory.
		current_dir_path = "";
		file_count = (TextView) layout.findViewById(R.id.file_count_id);
		availableSpace = (TextView) layout.findViewById(R.id.status_text_01);
		totalSpace = (TextView) layout.findViewById(R.id.status_text_02);
		status = (TextView) layout.findViewById(R.id.status_text_03);

		navigation_layout = (LinearLayout) layout
				.findViewById(R.id.file_navigation_ll);

		// FreeSpaceThread reports through setFreeSpace and setTotalSpace, which post the text to
		// the UI thread.
		FreeSpaceThread fst = new FreeSpaceThread(this);
		fst.start();

		// Starts the search debounce loop, which runs until the activity is finishing.
		new QueryListenerThread().start();

		mDrawerLayout = (DrawerLayout) layout.findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) layout.findViewById(R.id.drawer_list);

		// drawerConfig needs mDrawerLayout and mDrawerList from the lines above.
		drawerConfig();
		imageLoaderConfig();
		home = (TextView) layout.findViewById(R.id.home_icon_id);
		up = (TextView) layout.findViewById(R.id.back_icon_id);
		next = (TextView) layout.findViewById(R.id.next_icon_id);
		tabs = (TextView) layout.findViewById(R.id.tabs_icon_id);
		filter = (TextView) layout.findViewById(R.id.filter_icon_id);
		newFolder = (TextView) layout.findViewById(R.id.new_folder_icon_id);
		sort = (TextView) layout.findViewById(R.id.sort_icon_id);
		refresh = (TextView) layout.findViewById(R.id.refresh_icon_id);

		// Has to come after the toolbar TextViews above are found, because it attaches click
		// listeners to each of them.
		setOnTouchListener();
		setContentView(layout);

		// The banner is built in code with the fixed id adid (100), which lets fill and onAdLoaded
		// find it inside fb_rl and anchor the list below it. lpSecond centres it below the top bar
		// fb_ll.
		adView = new AdView(this);
		adView.setAdUnitId(Constants.AD_ID);		
		adView.setId(adid);
		adView.setAdSize(AdSize.SMART_BANNER);
		RelativeLayout.LayoutParams lpSecond = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpSecond.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpSecond.addRule(RelativeLayout.BELOW, fb_ll.getId());

		String t_status = db.getServiceStatus("app_status");

		String t_expiry = db.getServiceStatus("expiry_status");

		Long t_date = 0L;

		// For "pro", expiry_status holds the expiry time in epoch milliseconds. Once that time has
		// passed the app falls back to "No Ads" with "3 Conversions". A value that is not a number
		// is caught and the status is left as it is.
		if (t_status.equalsIgnoreCase("pro")) {
			try {
				t_date = Long.parseLong(t_expiry);

				Long currTime = new Date().getTime();

				if (currTime > t_date) {
					db.updateServiceStatus("app_status", "No Ads");
					db.updateServiceStatus("expiry_status", "3 Conversions");
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
		}
		// The banner is inserted only after an ad loads, only in demo status, and only if it is
		// not already in the layout. The list is then moved below it.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (db.getServiceStatus("app_status").equalsIgnoreCase("demo")) {
					if (fb_rl.findViewById(adView.getId()) == null) {

						fb_rl.addView(adView, lpSecond);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fb_lv
								.getLayoutParams();
						params.addRule(RelativeLayout.BELOW, adView.getId());
						fb_lv.setLayoutParams(params);
					}
				}
			}
		});

		SharedPreferences lcn = getSharedPreferences("License",
				Context.MODE_PRIVATE);
		int state = lcn.getInt("Pro_Version", 0);

		adView.loadAd(new AdRequest.Builder().build());

		Bundle extras = getIntent().getExtras();

		registerForContextMenu(fb_lv);
		fb_lv.setOnItemLongClickListener(this);
		fb_lv.setOnItemClickListener(this);
		fb_lv.setItemsCanFocus(true);

		// When online, stores the first time the app was seen online under "adClickDate". A stored
		// 0 means no time has been stored yet.
		if (isInternetAvailable()) {
			SharedPreferences acd = getSharedPreferences("adClickDate",
					Context.MODE_PRIVATE);
			long d = acd.getLong("Date", 0);

			if (d == 0) {
				d = new Date().getTime();
				Editor acd_ed = acd.edit();
				acd_ed.putLong("Date", d);
				acd_ed.commit();
			}

			long diff = new Date().getTime() - d;

			// check for 25 days
			if (diff > 2160000000L && state == 0) {
			}
		}

		// After recreation, the saved scroll position and directory from onSaveInstanceState are
		// restored. Otherwise the browser opens at the storage root.
		if (savedInstanceState != null) {

			int p = savedInstanceState.getInt("dir_pos");
			fb_lv.setSelection(p);
			browseTo(new File(savedInstanceState.getCharSequence("curr_dir")
					.toString()));
		} else {
			browseToRoot();
		}
	}

	public void showToastMessage(String message) {
		Toast.makeText(getApplicationContext(), "" + message,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Seeds the database on the first launch and then loads the file-type table. Each config row
	 * gives a name, its comma-joined extensions, an icon resource id as a string and, for some
	 * rows, a target format and an extra value. The service status starts as Demo with "3
	 * Conversions", and file_index "N" makes onStart build the search index.
	 */
	public void checkAppStatus() {
		SharedPreferences sh = PreferenceManager
				.getDefaultSharedPreferences(context);
		AppStartInstance appStart = new AppStartInstance(sh, context);
		AppStart appStatus = appStart.checkAppStart();
		switch (appStatus) {
		case FIRST_TIME_VERSION:

			break;
		case FIRST_TIME:
			db.insertAppConfig("IMAGE_TYPE", "jpg,png,tif,gif,jpeg,bmp",
					"" + R.drawable.ic_file_image, "pdf");

			db.insertAppConfig("WORD_TYPE", "doc,docx,dot,dotx,wpd,wps,wri",
					"" + R.drawable.ic_file_word, "pdf", "Word2Pdf");
			db.insertAppConfig("EXCEL_TYPE", "xls,xlsx,xlt,xltx,xlsm,xlsb",
					"" + R.drawable.ic_file_excel, "pdf", "Excel2Pdf");
			db.insertAppConfig("TEXT_TYPE", "txt", "" + R.drawable.ic_file_text, "pdf", "");
			db.insertAppConfig("AUDIO_TYPE", "mp3", "" + R.drawable.ic_file_music);
			db.insertAppConfig("VIDEO_TYPE", "mp4", "" + R.drawable.ic_file_video);
			db.insertAppConfig("ZIP_TYPE", "zip,tar,gz,7zip,rar", "" + R.drawable.ic_file_zip);
			db.insertAppConfig("PDF_TYPE", "pdf", "" + R.drawable.ic_file_pdf, "doc",
					"Pdf2Word");
			db.insertAppConfig("OPENOFFICE_TYPE", "csv,odt", "" + R.drawable.ic_file_openoffice,
					"pdf");
			db.insertAppConfig("POWERPOINT_TYPE", "ppt,pptx", "" + R.drawable.ic_file_ppt,
					"pdf");
			db.insertAppConfig("RTF_TYPE", "rtf", "" + R.drawable.ic_file_rtf, "pdf");
			db.insertAppConfig("HTML_TYPE", "html,jsp,htm,asp,aspx",
					"" + R.drawable.ic_file_html);
			db.insertAppConfig("EMAIL_TYPE", "eml,mbx,msg,oft", "" + R.drawable.ic_file_email,
					"pdf");
			db.insertAppConfig("JOURNAL_TYPE", "jnt", "" + R.drawable.ic_file_journal, "pdf");
			db.insertAppConfig("LOTUS_TYPE",
					"123,12m,wk1,wk2,wk3,lwp,mwp,sam", "" + R.drawable.ic_file_lotus, "pdf");
			db.insertAppConfig("POSTSCRIPT_TYPE", "ps,eps,prn", "" + R.drawable.ic_file_postscript,
					"pdf");
			db.insertAppConfig("PROJECT_TYPE", "mpp,mpt", "" + R.drawable.ic_file_project, "pdf");
			db.insertAppConfig("SNAPSHOT_TYPE", "snp", "" + R.drawable.ic_file_snapshot, "pdf");
			db.insertAppConfig("VISIO_TYPE", "vsd,vst", "" + R.drawable.ic_file_visio, "pdf");
			db.insertAppConfig("XPS_TYPE", "xps", "" + R.drawable.ic_file_xps, "pdf");
			db.insertAppConfig("PUBLISHER_TYPE", "pub", "" + R.drawable.ic_file_pub, "pdf");

			db.insertAppConfig("APP_TYPE", "apk", "" + R.drawable.ic_file);
			db.insertAppConfig("XML_TYPE", "xml", "" + R.drawable.ic_file_xml);

			db.addServiceStatus("app_status", "Demo");
			db.addServiceStatus("expiry_status", "3 Conversions");
			db.addServiceStatus("file_index", "N");

			break;
		case NORMAL:

			break;
		default:
			break;
		}
		// Loaded only while the static map is still null, so it is read once per process.
		if (appConfig == null)
			appConfig = db.getAppConfig();
	}

	/**
	 * Sets up the shared image loader with memory and disk caching. Images written to the disk
	 * cache are limited to 480x800 and stored as JPEG at quality 48.
	 */
	public void imageLoaderConfig() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.discCacheExtraOptions(480, 800, CompressFormat.JPEG, 48, null)
				.build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Rebuilds the drawer list. It runs again each time the drawer opens, so the "Tabs (name)"
	 * label shows the current tab_name. The list is cleared first so entries are not doubled, and
	 * only seven of the entries built below are added to it.
	 */
	public void drawerConfig() {
		drawerEntries.clear();

		IconifiedText filesConvertedItem = new IconifiedText("Files Converted", "0",
				getResources().getDrawable(R.drawable.ic_action_download), "");

		IconifiedText convertedFilesItem = new IconifiedText("Converted Files", "",
				getResources().getDrawable(R.drawable.ic_action_collection),
				"");

		IconifiedText aboutItem = new IconifiedText("About", "",
				getResources().getDrawable(R.drawable.ic_action_download), "");

		IconifiedText helpItem = new IconifiedText("Help", "",
				getResources().getDrawable(R.drawable.ic_action_download), "");

		IconifiedText exitItem = new IconifiedText("Exit", "",
				getResources().getDrawable(R.drawable.ic_action_exit), "");

		IconifiedText feedbackItem = new IconifiedText("Feedback", "",
				getResources().getDrawable(R.drawable.ic_action_download), "");

		IconifiedText backgroundTasksItem = new IconifiedText("Background Tasks", "",
				getResources().getDrawable(R.drawable.ic_action_time), "");

		IconifiedText accountItem = new IconifiedText("Account", "",
				getResources().getDrawable(R.drawable.ic_action_account), "");

		IconifiedText whyAdsItem = new IconifiedText("Why we show Ads", "",
				getResources().getDrawable(R.drawable.ic_action_help), "");

		IconifiedText recentConversionsItem = new IconifiedText("Recent Conversions", "",
				getResources().getDrawable(R.drawable.ic_action_download), "");

		IconifiedText rateItem = new IconifiedText("Rate", "", getResources()
				.getDrawable(R.drawable.ic_action_important), "");

		IconifiedText tabsItem = new IconifiedText("Tabs (" + tab_name + ")", "",
				getResources().getDrawable(R.drawable.ic_action_tabs), "");

		IconifiedText aboutTabsItem = new IconifiedText("About", "", getResources()
				.getDrawable(R.drawable.ic_action_tabs), "");

		IconifiedText sdCardItem = new IconifiedText("SDCard", "", getResources()
				.getDrawable(R.drawable.ic_action_warning), "");

		drawerEntries.add(tabsItem);
		drawerEntries.add(convertedFilesItem);
		drawerEntries.add(accountItem);
		drawerEntries.add(whyAdsItem);
		drawerEntries.add(aboutItem);
		drawerEntries.add(rateItem);
		drawerEntries.add(exitItem);

		DrawerListAdapter drawerAdapter = new DrawerListAdapter(context,
				drawerEntries);

		mDrawerList.setAdapter(drawerAdapter);

		// The toggle links the drawer to the action bar home button. onOptionsItemSelected hands
		// it every item first.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			public void onDrawerClosed(View view) {
			}

			public void onDrawerOpened(View drawerView) {

				drawerConfig();
			}
		};

		// Drawer clicks are matched by label text. "Tabs" is matched with contains because its
		// label includes the tab name.
		mDrawerList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mDrawerLayout.closeDrawers();
				if (drawerEntries.get(position).getmText().contains("Tabs")) {
					customDialogResult = -1;
					TabsDialog td = new TabsDialog(FileBrowserIcon.this.context,
							listener);
					td.show();
				}
				else if (drawerEntries.get(position).getmText()
						.equalsIgnoreCase("Exit")) {
					customDialogResult = -1;
					ExitDialog ed = new ExitDialog(context);
					ed.show();

					ed.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

							if (customDialogResult == 1) {
								context.finish();
							}

						}
					});
				} else if (drawerEntries.get(position).getmText()
						.equalsIgnoreCase("Account")) {

					paymentDialog = new PaymentDialog(context, db);
					paymentDialog.show();

					paymentDialog
							.setOnDismissListener(new OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {

									if (customDialogResult == 1) {
									}
								}
							});
				} else if (drawerEntries.get(position).getmText()
						.equalsIgnoreCase("Converted Files")) {
					// The output folder comes from the "opdir" preference, with FileCM on external
					// storage as the default, and is created if missing before being shown.
					SharedPreferences sp1 = getSharedPreferences("dirpref",
							Context.MODE_PRIVATE);
					String opDir = sp1
							.getString(
									"opdir",
									Environment.getExternalStorageDirectory()
											+ File.separator + "FileCM");

					if (new File(opDir).exists()) {
						browseTo(new File(opDir));
					} else {
						new File(opDir).mkdir();
						browseTo(new File(opDir));
					}
				} else if (drawerEntries.get(position).getmText()
						.equalsIgnoreCase("Why we show Ads")) {
					WhyAdsDialog pd = new WhyAdsDialog(context);
					pd.show();
				} else if (drawerEntries.get(position).getmText()
						.equalsIgnoreCase("About")) {
					Intent intent = new Intent(context, About.class);
					startActivity(intent);
				} else if (drawerEntries.get(position).getmText()
						.equalsIgnoreCase("Rate")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ getApplication().getPackageName()));
					startActivity(intent);
				}
			}
		});

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Rebuilds the breadcrumb bar as one tappable TextView per path segment. For
	 * "/storage/emulated/0", split gives "", "storage", "emulated" and "0", so the tags are "//",
	 * "//storage/", "//storage/emulated/" and "//storage/emulated/0/". java.io.File collapses the
	 * doubled separators when a tag is browsed to.
	 */
	public void createFileNavigationPath(File f) {
		String path = f.getAbsolutePath();
		String[] paths = path.split(File.separator);
		String hintPath = "/";
		navigation_layout.removeAllViews();
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int i = 0;
		for (String p : paths) {
			// each segment remembers the full path up to itself
			hintPath = hintPath + p + File.separator;
			TextView t = new TextView(getApplicationContext());
			p = p.toUpperCase();
			t.setText("" + p);
			t.setId(i);
			t.setTag(hintPath);
			t.setTextSize(14);
			t.setTextColor(getResources().getColor(R.color.black));
			t.setPadding(8, 0, 8, 0);
			t.setLayoutParams(param1);
			t.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView tmp = (TextView) v;
					// The first segment is the empty text before the leading separator, so taps on
					// it are ignored.
					if (!("" + tmp.getText()).equalsIgnoreCase("")) {
						String path = "" + tmp.getTag();
						browseTo(new File(path));
					}
				}
			});
			// Even and odd segments get different colours so neighbouring names can be told apart.
			if (i % 2 == 0) {
				t.setBackgroundColor(getResources().getColor(R.color.white1));
			} else {
				t.setTextColor(getResources().getColor(R.color.white));
				t.setBackgroundColor(getResources().getColor(R.color.white3));
			}
			navigation_layout.addView(t);
			i++;
		}
		// Scrolls right so that the deepest segment is in view.
		navigation_bar.scrollBy(navigation_layout.getWidth(), 0);
		fb_rl.refreshDrawableState();
	}

	/**
	 * While the device is online, requests managed dialog 5 and then waits 60 seconds before
	 * trying again.
	 */
	class displayContinueAd extends Thread {
		public displayContinueAd() {

		}

		public void run() {
			while (true) {
				if (isInternetAvailable()) {
					showDialog(5);
					try {
						Thread.sleep(60000);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Runs fill on its own thread with the listing of the given directory.
	 */
	class FillThread extends Thread {
		String nm;
		File file;
		String file_size;

		public FillThread(File aDirectory) {
			file = aDirectory;
		}

		public void run() {
			FileBrowserIcon.this.fill(file.listFiles());
		}
	}
	
	/**
	 * Runs the index query off the UI thread and posts the matching paths with code 500. The
	 * handler then shows them through fillSearch.
	 */
	class searchThread extends Thread {

		private String query;

		public searchThread(String q) {
			query = q;
		}

		public void run() {
			ArrayList<String> array = db.getIndex(query);
			Message m = new Message();
			Bundle b = new Bundle();
			b.putInt("end", 500);
			b.putStringArrayList("fileList", array);
			m.setData(b);
			handler.sendMessage(m);

		}
	}

	/**
	 * Counts a folder's children and appends a folder row to directoryEntries_folders. A count of
	 * 0 or 1 gives the singular text, for example "1 item", and 2 or more gives "2 items".
	 */
	class FolderDetails extends Thread {
		String nm;
		File file;

		public FolderDetails(String n, File f) {
			nm = n;
			file = f;
		}

		public void run() {
			int count = file.list().length;
			String file_size;
			if (count > 1)
				file_size = count + " items";
			else
				file_size = count + " item";

			directoryEntries_folders.add(new IconifiedText(nm, file_size,
					getResources().getDrawable(R.drawable.folder), ""
							+ current_dir_path, "" + file.lastModified()));
		}
	}

	private AdView adView;

	/**
	 * Wires the toolbar and status bar buttons. The try block catches any exception raised while
	 * doing so.
	 */
	public void setOnTouchListener() {

		try {

			status.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The status text decides the tap action. Text containing "filter" opens the
					// filter dialog, which reloads the listing on confirm, and text containing
					// "Copy" reopens the copy progress dialog while a copy is running.
					if (status.getText().toString().contains("filter")) {
						customDialogResult = -1;
						FilterDialog fd = new FilterDialog(
								FileBrowserIcon.this.context, db);
						fd.show();

						fd.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {

								if (customDialogResult == 1) {
									browseTo(currentDirectory);
								}

							}
						});
					} else if (status.getText().toString().contains("Copy")
							&& copy_status) {
						showDialog(14);
					}

				}
			});

			home.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Leaves search mode so that clicks and the listing behave as normal browsing
					// again.
					isSearch = false;
					isSearchList = false;
					browseToRoot();

				}
			});

			up.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					upOneLevel();

				}
			});

			next.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Goes forward to the directory last left by upOneLevel.
					if (!stack.isEmpty()) {
						File next = stack.pop();
						browseTo(next);
					}

				}
			});

			sort.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips testFlag on each tap of the sort button.
					if (!testFlag) {
						testFlag = true;
					} else {
						testFlag = false;
					}

					customDialogResult = -1;
					SortDialog sd = new SortDialog(FileBrowserIcon.this.context,
							listener);
					sd.show();

					sd.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

							// SortDialog is expected to set sort_opt and sort_order. The listing
							// is rebuilt only when the dialog reports a confirm.
							if (customDialogResult == 1) {
								browseTo(currentDirectory);
							}

						}
					});

				}
			});

			refresh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Selection is cleared first because its highlighted views belong to the
					// adapter that browseTo is about to replace.
					resetSelect();
					browseTo(currentDirectory);

				}
			});

			newFolder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					customDialogResult = -1;
					CustomDialogClass cdd = new CustomDialogClass(
							FileBrowserIcon.this.context, ""
									+ current_dir_path);
					cdd.show();

					cdd.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

							if (customDialogResult == 1) {
								browseTo(currentDirectory);
							}

						}
					});

				}
			});

			tabs.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					customDialogResult = -1;
					TabsDialog td = new TabsDialog(FileBrowserIcon.this.context,
							listener);
					td.show();
				}
			});

			file_count.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens a breakdown dialog for the directory whose entry count is shown.
					CountSplitDialog cod =  new CountSplitDialog(context, currentDirectory);
					cod.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		

	/**
	 * Leaves multi-select, repaints the highlighted rows black and empties all selection state.
	 */
	public void resetSelect() {
		itemSelect = false;
		for (View v1 : selectedItems.values()) {
			v1.setBackgroundColor(getResources().getColor(R.color.black));
		}
		selectedItems.clear();
		selectedViews.clear();
		selectItemsCount = 0;
	}

	/**
	 * Clears only the highlights and the mode flag. The paths stay in selectedItems, so a later
	 * command can still act on them.
	 */
	public void resetSelectionOnly() {
		itemSelect = false;
		for (View v1 : selectedItems.values()) {
			v1.setBackgroundColor(getResources().getColor(R.color.black));
		}
		
	}

	/**
	 * dir_pos and the current path are what onCreate reads back from savedInstanceState.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("dir_pos", dir_pos);
		outState.putCharSequence("curr_dir", currentDirectory.getAbsolutePath());
	}

	/**
	 * Adds the first option items with their ids as order, then puts a SearchView in as an
	 * always-shown action view that reports to this activity. The menu is kept in a field so
	 * commands can later swap toggle labels and add Paste.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
		menu.add(MENU_GROUP_1, GROUP1_ITEM1, GROUP1_ITEM1,
				getResources().getString(R.string.grid_text));

		menu.add(MENU_GROUP_1, GROUP1_ITEM3, GROUP1_ITEM3,
				getResources().getString(R.string.converted_files));

		menu.add(MENU_GROUP_1, GROUP1_ITEM5, GROUP1_ITEM5,
				getResources().getString(R.string.multi_mode));

		menu.add(MENU_GROUP_1, GROUP1_ITEM6, GROUP1_ITEM6,
				getResources().getString(R.string.refresh_text));

		menu.add(MENU_GROUP_1, GROUP1_ITEM7, GROUP1_ITEM7,
				getResources().getString(R.string.filter_text));

		menu.add(MENU_GROUP_1, GROUP1_ITEM9, GROUP1_ITEM9,
				getResources().getString(R.string.rate_text));

		menu.add(MENU_GROUP_1, GROUP1_ITEM10, GROUP1_ITEM10,
				getResources().getString(R.string.exit_text));

		searchView = new SearchView(this);
		searchView.setOnQueryTextListener(this);
		menu.add(MENU_GROUP_1, GROUP1_ITEM12, GROUP1_ITEM12,
				getResources().getString(R.string.search_text))
				.setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The drawer toggle is asked first so it can handle the home button. Any other item records
	 * the command history and is dispatched by its title.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			handled = true;
		} else {
			String itemText = "" + item.getTitle();
			previousCommand = currentCommand;
			currentCommand = itemText;
			performSelectedOperation(itemText);
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Dispatches a command by comparing its title with string resources, ignoring case. Both the
	 * options menu and the context menu end here, so one title means the same action in either
	 * place.
	 */
	public void performSelectedOperation(String itemText) {

		if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.new_folder))) {
			customDialogResult = -1;
			CustomDialogClass cdd = new CustomDialogClass(this, ""
					+ current_dir_path);
			cdd.show();

			cdd.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					if (customDialogResult == 1) {
						browseTo(currentDirectory);
					}

				}
			});
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.accept_text))) {
			// Clears the whole options menu as well as the selection.
			itemSelect = false;
			menu.clear();
			for (View v : selectedItems.values()) {
				v.setBackgroundColor(getResources().getColor(R.color.black));
			}
			selectedItems.clear();
			selectedViews.clear();
			selectItemsCount = 0;
			return;
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.copy_text))) {
			// Copy moves no data by itself. It adds Paste once, leaves multi-select and keeps the
			// paths in selectedItems. The copy runs later in dialog 14 when Paste is chosen.
			if (!copy_status) {
				if (menu != null) {
					if (menu.findItem(GROUP1_ITEM11) == null)
						menu.add(MENU_GROUP_1, GROUP1_ITEM11, 1,
								getResources().getString(R.string.paste_text));
				}
				itemSelect = false;
				for (View v : selectedItems.values()) {
					v.setBackgroundColor(getResources()
							.getColor(R.color.black));
				}
			} else
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.copy_status_text),
						Toast.LENGTH_LONG).show();
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.cut_text))) {
			// Cut works like Copy. The difference is carried to the paste step only through
			// previousCommand.
			if (menu != null) {
				if (menu.findItem(GROUP1_ITEM11) == null)
					menu.add(MENU_GROUP_1, GROUP1_ITEM11, 1,
							getResources().getString(R.string.paste_text));
			}
			itemSelect = false;
			for (View v : selectedItems.values()) {
				v.setBackgroundColor(getResources().getColor(R.color.black));
			}
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.share_text))) {

			try {
				// Sharing sends only a single regular file. A folder or several items get a
				// message instead.
				if (selectedItems.size() == 1) {
					for (String path : selectedItems.keySet()) {
						File tmpFile = new File(path);
						if (tmpFile.isFile()) {
							FileOpen.sendFile(context, tmpFile);
						} else {
							showToastMessage("Can't share folder, try Zip n Share option");
						}
					}

				} else {
					showToastMessage("Select single file to share!");
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			resetSelect();
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.delete_text))) {
			customDialogResult = -1;
			ConfirmDialog cdd = new ConfirmDialog(this);
			cdd.show();

			cdd.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					// On confirm, one DeleteFile thread starts per selected path and reports to
					// the handler, and the spinner dialog 0 is shown. Because it is a managed
					// dialog, each further showDialog(0) shows the same instance. A code-2 message
					// with deleteCode true is then posted to close the dialogs and reload the
					// listing.
					if (customDialogResult == 1) {
						itemSelect = false;
						for (String path : selectedItems.keySet()) {
							DeleteFile df = new DeleteFile(handler, new File(
									path));
							df.start();
							showDialog(0);
						}

						Message m = handler.obtainMessage();
						Bundle b = new Bundle();
						b.putBoolean("deleteCode", true);
						b.putInt("end", 2);
						m.setData(b);
						handler.sendMessage(m);
						selectedItems.clear();
						selectedViews.clear();
						selectItemsCount = 0;
					}

					if (customDialogResult == 0)
						resetSelect();

				}
			});

		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.search_text))) {

			menu.removeGroup(R.id.group1);
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.filter_text))) {
			customDialogResult = -1;
			FilterDialog fd = new FilterDialog(this, db);
			fd.show();

			fd.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					if (customDialogResult == 1) {
						browseTo(currentDirectory);
					}

				}
			});

		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.refresh_text))) {

			// Multi-select is turned off, so the ITEM5 label is put back to multi-select mode.
			if (menu != null) {
				menu.removeItem(GROUP1_ITEM5);
				menu.add(MENU_GROUP_1, GROUP1_ITEM5, GROUP1_ITEM5,
						getResources().getString(R.string.multi_mode));
			}

			resetSelect();
			browseTo(currentDirectory);

		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.settings_text))) {
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.grid_text))) {
			// The same id ITEM1 is removed and added back with the opposite label, so the menu
			// always offers the mode not currently shown.
			displayMode = "grid";
			menu.removeItem(GROUP1_ITEM1);
			menu.add(MENU_GROUP_1, GROUP1_ITEM1, GROUP1_ITEM1,
					getResources().getString(R.string.list_text));
			browseTo(currentDirectory);

		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.list_text))) {
			displayMode = "list";
			menu.removeItem(GROUP1_ITEM1);
			menu.add(MENU_GROUP_1, GROUP1_ITEM1, GROUP1_ITEM1,
					getResources().getString(R.string.grid_text));
			browseTo(currentDirectory);

		}

		else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.paste_text))) {
			// Paste removes its own item and shows dialog 14. Building that dialog starts
			// CopyAsyncTask with selectedItems, the current directory and previousCommand, and the
			// selection is cleared after the dialog is shown.
			itemSelect = false;
			menu.removeItem(GROUP1_ITEM11);

			showDialog(14);
			selectedItems.clear();
			selectedViews.clear();
			selectItemsCount = 0;
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.details_text))) {

			// One details dialog is opened for each selected path.
			for (String path : selectedItems.keySet()) {
				new DetailsDialog(context, path).show();
			}
			resetSelect();
			return;
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.compress_text))) {

			// The last argument chooses between zip only (false) and zip then share (true). The
			// current directory and the selected map go to ZipNameDialog.
			new ZipNameDialog(context, currentDirectory.getPath(), listener,
					selectedItems, false).show();

			resetSelect();
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.compress_share_text))) {

			new ZipNameDialog(context, currentDirectory.getPath(), listener,
					selectedItems, true).show();
			resetSelect();
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.account_text))) {

			paymentDialog = new PaymentDialog(context, db);
			paymentDialog.show();

			paymentDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					if (customDialogResult == 1) {
					}

				}
			});
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.multi_mode))) {
			// Entering multi-select swaps the ITEM5 label so the same entry can switch the mode
			// back.
			itemSelect = true;
			menu.removeItem(GROUP1_ITEM5);
			menu.add(MENU_GROUP_1, GROUP1_ITEM5, GROUP1_ITEM5,
					getResources().getString(R.string.single_mode));

		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.single_mode))) {
			itemSelect = false;
			menu.removeItem(GROUP1_ITEM5);
			menu.add(MENU_GROUP_1, GROUP1_ITEM5, GROUP1_ITEM5,
					getResources().getString(R.string.multi_mode));

		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.tabs_text))) {
			customDialogResult = -1;
			new TabsDialog(context, listener).show();
		}  else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.converted_files))) {
			SharedPreferences sp1 = getSharedPreferences("dirpref",
					Context.MODE_PRIVATE);
			String opDir = sp1.getString("opdir",
					Environment.getExternalStorageDirectory() + File.separator
							+ "FileCM");

			if (new File(opDir).exists()) {
				browseTo(new File(opDir));
			} else {
				new File(opDir).mkdir();
				browseTo(new File(opDir));
			}
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.rate_text))) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="
					+ getApplication().getPackageName()));
			startActivity(intent);
		}

		else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.exit_text))) {
			customDialogResult = -1;
			ExitDialog ed = new ExitDialog(context);
			ed.show();

			ed.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					if (customDialogResult == 1) {
						context.finish();
					}

				}
			});

		}

		else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.rename_text))) {
			int size = selectedItems.size();
			// This condition holds only when exactly one item is selected.
			if (size <= 1 && size != 0) {
				customDialogResult = -1;
				for (String path : selectedItems.keySet()) {
					ConfirmDialog cdd = new ConfirmDialog(context, 1, "" + path);
					cdd.show();

					cdd.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

							if (customDialogResult == 1) {
								browseTo(currentDirectory);
							}

						}
					});
				}

			} else
				Toast.makeText(getApplicationContext(),
						"Select single file or folder to rename!",
						Toast.LENGTH_LONG).show();
			resetSelect();
		} else if (itemText.equalsIgnoreCase(getResources().getString(
				R.string.convert_to))) {

			SharedPreferences sp1 = getSharedPreferences("dirpref",
					Context.MODE_PRIVATE);
			String opDir = sp1
					.getString(
							"opdir",
							Environment.getExternalStorageDirectory()
									+ File.separator + "FileCM");
			// Conversion needs a network connection. The dialog offers every image format except
			// the source file's own.
			if(isInternetAvailable()){// check for internet connection
				List<IconifiedText> convertOptionsList = getImageConvertOptions();
				new ConvertOptionsDialog(context, opDir, convertOptionsList).show();
			}
			else
				showToastMessage("Internet connection not available, please check your settings");
			resetSelect();
		}
	}

	/**
	 * Selects the pressed item and builds its context menu. In list mode the path comes from the
	 * row's item, and in grid mode from gridItemName, which the grid long-click callback stores
	 * first. If multi-select is off or nothing is selected yet, the selection is reset to just
	 * this item.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		pos = info.position;
		
		String fileName = "";
		if(displayMode.equalsIgnoreCase("list")){
			IconifiedText it = (IconifiedText) fb_lv.getItemAtPosition(pos);
			fileName = it.getPath() + File.separator + it.getmText();
		}
		else
			fileName = gridItemName;
		
		// A name without a dot gives lastIndexOf -1, so the whole name is used as the extension.
		// The convert entry appears only when the extension is in the image list, with matching
		// case, for example "photo.png" gives "png".
		String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
		
		if (!itemSelect || selectItemsCount==0) {
			resetSelect();
			selectItemsCount++;
			selectedItems.put(
					fileName,
					v);
		}

		if(Constants.IMAGE_CONVERT_OPTIONS_LIST.contains(fileExtension)){
			menu.add(getResources().getString(R.string.convert_to));
		}
		menu.add(getResources().getString(R.string.cut_text));
		menu.add(getResources().getString(R.string.copy_text));
		menu.add(getResources().getString(R.string.rename_text));
		menu.add(getResources().getString(R.string.delete_text));
		menu.add(getResources().getString(R.string.compress_text));
		menu.add(getResources().getString(R.string.share_text));
		menu.add(getResources().getString(R.string.compress_share_text));
		menu.add(getResources().getString(R.string.details_text));
	}

	/**
	 * Records the chosen title in cmd and srcpath, where srcpath is the current directory plus the
	 * name at pos. Dialog 12 converts srcpath. Multi-select is turned off and its menu label reset
	 * before the command is dispatched.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		cmd = item.getTitle().toString();
		String dir = currentDirectory.getAbsolutePath();
		String filenm = directoryEntries.get(pos).getmText();

		SharedPreferences sp1 = getSharedPreferences("dirpref",
				Context.MODE_PRIVATE);
		String opDir = sp1.getString("opdir", dir);

		srcpath = dir + File.separator + filenm;
		String itemText = "" + item.getTitle();
		previousCommand = currentCommand;
		currentCommand = itemText;

		itemSelect = false;
		if (menu != null) {
			menu.removeItem(GROUP1_ITEM5);
			menu.add(MENU_GROUP_1, GROUP1_ITEM5, GROUP1_ITEM5,
					getResources().getString(R.string.multi_mode));
		}

		performSelectedOperation(itemText);
		return true;
	}

	/**
	 * Builds the managed dialogs. Android calls this once per id until removeDialog is called,
	 * which is why callers remove a dialog before it is needed again. Cases 12 and 14 start their
	 * background task while being built, so each build runs the work once.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog dg = null;
		switch (id) {
		// A spinner the user cannot cancel. It closes when the handler processes code 2 and calls
		// removeDialog(0).
		case 0:
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Deleting, Please Wait...");
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			dg = pd;
			break;

		case 1:
			dg = new AlertDialog.Builder(this).create();
			dg.setIcon(R.drawable.exit);
			dg.setTitle("Confirm Exit");
			dg.setMessage("Do you want to exit?");
			dg.setButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dg.setButton2("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			break;
		case 2:
			dg = new AlertDialog.Builder(this).create();
			dg.setIcon(R.drawable.about);
			dg.setTitle("How to Use");
			dg.setMessage("\nSupports conversion of ms word file formats (doc,docx etc) to PDF format\n\n"
					+ "1. Set the default output directory using menu option\n\n"
					+ "2. Browse and long click on the file name and choose 'Convert to PDF' option\n\n"
					+ "3. Output file will be placed in the output location\n\n"
					+ "4. This app only shows the PDF and word files\n\n"
					+ "5. Click on the file to display contents (need appropriate reader software)\n\n"
					+ "\nIf you find this app useful, do rate and leave comment in market");
			dg.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(2);
				}
			});
			dg.setButton2("Rate", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(2);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ getApplication().getPackageName()));
					startActivity(intent);
				}
			});
			break;
		case 3:
			dg = new AlertDialog.Builder(this).create();
			dg.setIcon(R.drawable.ic_warning);
			dg.setTitle("Delete");
			// The target path is fixed when the dialog is built from the item at pos, which is one
			// more reason dialog 3 is removed after each use.
			final String dir = currentDirectory.getAbsolutePath();
			final String filenm = directoryEntries.get(pos).getmText();

			File f = new File(dir + File.separator + filenm);
			if (f.isFile()) {
				dg.setMessage("Do you want to delete this File?");
			} else {
				dg.setMessage("Do you want to delete this Folder?");
			}
			dg.setButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					DeleteFile df = new DeleteFile(null, new File(dir
							+ File.separator + filenm));
					df.start();
					removeDialog(3);
					showDialog(0);
				}
			});
			dg.setButton2("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(3);
				}
			});
			break;
		case 4:
			dg = new AlertDialog.Builder(this).create();
			dg.setTitle("Support the App");
			dg.setMessage("If you find this app useful then support it by making the donations  \n\n"
					+ "1. Paypal: Send your donations to donate@mail.example\n\n"
					+ "2. Easiest way to support this app is just click on the ads, needs internet connection\n(You will not be charged for this)");

			dg.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(4);
				}
			});

			break;
		// The time of the review prompt is stored as soon as the dialog is built, whichever button
		// is pressed.
		case 6:
			final SharedPreferences reviewPre = getSharedPreferences(
					"ReviewCheck", Context.MODE_PRIVATE);
			final Editor reviewPreEdit = reviewPre.edit();
			reviewPreEdit.putLong("reviewPromptDate", new Date().getTime());
			reviewPreEdit.commit();

			dg = new AlertDialog.Builder(this).create();
			dg.setTitle("Rate the App");
			dg.setMessage("If you like the app then give some time to Rate it!!!");
			dg.setButton("Rate Now", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="
								+ getPackageName()));
						startActivity(intent);
						reviewPreEdit.putInt("isRated", 1);
						reviewPreEdit.commit();
						removeDialog(6);
					} catch (Exception e) {
						Toast.makeText(
								getApplicationContext(),
								"Make sure that Google Play is installed on your device",
								Toast.LENGTH_LONG).show();
					}

				}
			});

			dg.setButton("Remind Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(6);
				}
			});

			break;

		// Shown after a successful conversion, using openDialogPDFName and statusMessage set by
		// the handler. Open browses to the output file, and browseTo hands anything that is not a
		// directory to FileOpen.
		case 9:
			SharedPreferences sp = getSharedPreferences("dirpref",
					Context.MODE_PRIVATE);
			final String opdir = sp.getString("opdir",
					Environment.getExternalStorageDirectory() + File.separator
							+ "FileCM");
			dg = new AlertDialog.Builder(this).create();
			dg.setIcon(R.drawable.word);
			dg.setTitle(openDialogPDFName + "");
			String tmpPath = "Doc Path: " + opdir + "\n";
			dg.setMessage(tmpPath + "Word Doc Created Successfully\n"
					+ statusMessage);
			final String tmpdir = currentDirectory.getAbsolutePath();
			final String tmpfilenm = directoryEntries.get(pos).getmText();
			dg.setButton("Open", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(9);
					browseTo(new File(opdir + File.separator
							+ openDialogPDFName));
				}
			});
			dg.setButton2("Share", new DialogInterface.OnClickListener() {

				@SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(9);
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("application/zip");
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(opdir + "/"
									+ openDialogPDFName)));
					try {
						startActivity(Intent.createChooser(intent, ""
								+ openDialogPDFName));
					} catch (ActivityNotFoundException ex) {

					}
				}
			});
			dg.setButton3("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(9);
				}
			});
			break;
		case 10:
			dg = new AlertDialog.Builder(this).create();
			dg.setIcon(R.drawable.info);
			dg.setTitle("Info");
			dg.setMessage("Creating Images, Please Wait...\nThis may take few minutes based on file size");
			dg.setButton("Continue in Background",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(10);
						}
					});
			break;
		case 11:
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.no_internet_dialog, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);

			dg = builder.create();

			Button yes = (Button) layout.findViewById(R.id.btn_yes);
			Button no = (Button) layout.findViewById(R.id.btn_no);
			yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(11);
					Intent intent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			});

			no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeDialog(11);
				}
			});

			break;
		// Building this dialog starts the conversion of srcpath into the output directory.
		// BackgroundAsyncTask reports its result to the handler with code 1.
		case 12:
			isCancelled = false;
			LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout1 = inflater1.inflate(R.layout.conversion_dialog, null);

			up_dl_desc = (TextView) layout1.findViewById(R.id.up_dl_desc);
			up_dl_percentage = (TextView) layout1
					.findViewById(R.id.up_dl_percentage);
			up_dl_size = (TextView) layout1.findViewById(R.id.up_dl_size);

			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setView(layout1);
			dg = builder1.create();

			SharedPreferences sp1 = getSharedPreferences("dirpref",
					Context.MODE_PRIVATE);
			final String opDir = sp1.getString("opdir",
					Environment.getExternalStorageDirectory() + File.separator
							+ "FileCM");
			BackgroundAsyncTask backgroundTask = new BackgroundAsyncTask(srcpath,
					opDir, handler);

			backgroundTask.execute();

			break;
		case 13:
			dg = new AlertDialog.Builder(this).create();
			dg.setTitle("Buy Pro Version - $1.99");
			dg.setMessage("Can not process files greater than 512KB.\nBuy pro version for the same");

			dg.setButton("Buy Now", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						removeDialog(13);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="
								+ "fts.word2pdf.pro"));
						startActivity(intent);
					} catch (Exception e) {

						Toast.makeText(
								getApplicationContext(),
								"Make sure that Google Play is installed on your device",
								Toast.LENGTH_LONG).show();
					}

				}
			});

			dg.setButton2("Continue Demo version",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(13);
						}
					});

			break;
		// Building this dialog starts the copy or move. The "Moving Files..." title is shown when
		// previousCommand is Cut. Background only closes the dialog, while Cancel also sets the
		// task's own cancel flag and cancels the AsyncTask.
		case 14:

			isCancelled = false;

			LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout2 = inflater2.inflate(R.layout.copy_dialog, null);

			copy_title = (TextView) layout2.findViewById(R.id.txt_dia);
			copy_file_name = (TextView) layout2.findViewById(R.id.copy_file);
			copy_file_size = (TextView) layout2.findViewById(R.id.copy_size);
			copy_file_count = (TextView) layout2.findViewById(R.id.copy_count);

			Button background = (Button) layout2.findViewById(R.id.btn_yes);
			Button cancel = (Button) layout2.findViewById(R.id.btn_no);

			if (previousCommand.equalsIgnoreCase(getResources().getString(
					R.string.cut_text)))
				copy_title.setText("Moving Files...");

			final CopyAsyncTask copyTask = new CopyAsyncTask(selectedItems, ""
					+ current_dir_path, handler, getApplicationContext(),
					previousCommand, this);
			background.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							removeDialog(14);
						}
					});

			cancel.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							removeDialog(14);
							copyTask.setCancel(true);
							copyTask.cancel(true);
						}
					});

			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setView(layout2);
			dg = builder2.create();
			copyTask.execute();

			break;

		}

		return dg;
	}

	/**
	 * Handles the in-app purchase result for request 1001. The purchase JSON gives the product id,
	 * which sets either "No Ads" (go_pro) or "Pro" with an expiry time. The payment dialog is
	 * rebuilt to show the new state, and the listing reloaded so fill can remove the banner.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					String purchase_token = jo.getString("purchaseToken");

					showToastMessage("Congratulations! You have purchased the "
							+ sku + " extension for the service");

					// The int part 1000*60*60*24 is 86,400,000 and fits in an int. Multiplying by
					// 365L makes it long, giving 31,536,000,000 ms for one year, and the 3 and 5
					// year values multiply that.
					Long yr1 = 1000 * 60 * 60 * 24 * 365l;

					Long yr3 = 1000 * 60 * 60 * 24 * 365l * 3;

					Long yr5 = 1000 * 60 * 60 * 24 * 365l * 5;

					// to calculate expiry date
					Date d1 = new Date();

					// A product id other than the three durations leaves d1 at the current time,
					// so a Pro status would expire at once.
					if (sku.equalsIgnoreCase("1_year")) {
						d1 = new Date(new Date().getTime() + yr1);
					} else if (sku.equalsIgnoreCase("3_year")) {
						d1 = new Date(new Date().getTime() + yr3);
					} else if (sku.equalsIgnoreCase("5_year")) {
						d1 = new Date(new Date().getTime() + yr5);
					}

					if (sku.equalsIgnoreCase("go_pro")) {
						db.updateServiceStatus("app_status", "No Ads");
					} else {
						db.updateServiceStatus("app_status", "Pro");
						db.updateServiceStatus("expiry_status", "" + d1.getTime());
					}
					
					if(paymentDialog != null){
						paymentDialog.dismiss();
						paymentDialog = new PaymentDialog(context, db);
						paymentDialog.show();
					}

					browseTo(currentDirectory);

				} catch (Exception e) {
					showToastMessage("Trasaction failed " + e);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * True when any network reported as WIFI or MOBILE is connected. Other network types are
	 * ignored.
	 */
	private boolean isInternetAvailable() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}

		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Same test limited to WIFI networks.
	 */
	private boolean haveWifiConnection() {
		boolean haveConnectedWifi = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
		}
		return haveConnectedWifi;
	}

	/**
	 * Reloads the listing for the new configuration and scrolls back to the last opened row.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		browseTo(currentDirectory);
		fb_lv.setSelection(dir_pos);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private void browseToRoot() {
		browseTo(new File("" + Environment.getExternalStorageDirectory()));
	}

	/**
	 * Pushes the current directory for the next button and shows its parent. Returns false at "/"
	 * or when there is no parent, which is how onBackPressed tells when to start the exit prompt.
	 */
	private boolean upOneLevel() {
		boolean movedUp = false;
		if (currentDirectory.getParent() != null
				&& !currentDirectory.toString().equals("/")) {
			stack.push(currentDirectory);
			browseTo(currentDirectory.getParentFile());
			movedUp = true;
		}
		return movedUp;

	}

	TextView home;
	TextView up;
	TextView next;
	TextView tabs;
	TextView newFolder;
	TextView sort;
	TextView refresh;

	/**
	 * Shows a directory or opens a file. For a directory it updates the entry count, breadcrumbs
	 * and current path, stores the path under the active tab in TabsDialog.tabs, and refills the
	 * listing. Any other File is handed to FileOpen, and a failure there only shows a message.
	 */
	public void browseTo(File aDirectory) {
		if (searchView != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (aDirectory.isDirectory()) {
			String[] file_list = aDirectory.list();
			int count = 0;
			// list() returns null when the directory cannot be read, and the count then stays 0.
			if (file_list != null) {
				count = file_list.length;
			}
			file_count.setText("" + count);
		}

		if (aDirectory.isDirectory()) {
			createFileNavigationPath(aDirectory);
			current_dir_path = aDirectory.getAbsolutePath();
			TabsDialog.tabs.put(tab_name, aDirectory.getPath());

			currentDirectory = aDirectory;
			fill(aDirectory.listFiles());
			
		} else {
			try {
				FileOpen.openFile(context, aDirectory);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Error while opening file", Toast.LENGTH_LONG).show();
			}
		}
	}

	static boolean testFlag = true;

	public static String sort_opt = "Name";
	public static String sort_order = "ascending";
	public static String tab_name = "Tab1";

	/**
	 * Rebuilds the listing from the given Files. Dot-named entries are hidden, files not passing
	 * matchFilter are dropped, each group is sorted by sort_opt and sort_order, and the files are
	 * placed before the folders. A null array gives an empty listing.
	 */
	private void fill(File[] files) {

		directoryEntries.clear();
		gridEntries.clear();
		directoryEntries_folders.clear();

		// In any status other than demo the banner is removed and the list is anchored back under
		// the top bar.
		if (!db.getServiceStatus("app_status").equalsIgnoreCase("demo")) {
			if (fb_rl.findViewById(adView.getId()) != null) {
				fb_rl.removeView(adView);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fb_lv
						.getLayoutParams();
				params.addRule(RelativeLayout.BELOW, fb_ll.getId());
				fb_lv.setLayoutParams(params);
			}
		}

		// Display names are cut from the full path. With "/sdcard", "/sdcard/a.txt" gives
		// "/a.txt", then "a.txt" after the leading separator is dropped. At "/" the single
		// substring already leaves "a.txt", so the second cut is skipped.
		int currentPathStringLength = currentDirectory.getAbsolutePath()
				.length();
		String nm = "";
		if (files != null) {
			for (File file : files) {
				try {
					nm = file.getAbsolutePath().substring(
							currentPathStringLength);
					if (!currentDirectory.toString().equals("/"))
						nm = nm.substring(1);

					String file_size = "";

					if (file.isFile())
						file_size = "" + getDirSize(file);

					// Hidden entries are skipped. Any exception for one entry, for example charAt
					// on an empty name, only skips that entry.
					if (nm.charAt(0) != '.') {
						if (file.isDirectory()) {
							String[] children = file.list();
							int count = children != null ? children.length : 0;
							if (count > 1)
								file_size = count + " items";
							else
								file_size = count + " item";

							directoryEntries_folders
									.add(new IconifiedText(
											nm,
											file_size,
											getResources()
													.getDrawable(
															R.drawable.folder),
											"" + current_dir_path, ""
													+ file.lastModified()));

						} else {
							if (matchFilter(nm)) {
								addFiletoList(nm, file, file_size);
							}

						}
					}
				} catch (Exception e) {
				}
			}
		}

		// Folders are sorted by name under a size sort, because their size field holds an item
		// count text and not a byte count.
		if (sort_opt.equalsIgnoreCase("name")) {
			if (sort_order.equalsIgnoreCase("ascending")) {
				Collections.sort(directoryEntries, new NameComparator());
				Collections.sort(directoryEntries_folders,
						new NameComparator());
			} else {
				Collections.sort(directoryEntries, new NameComparatorDes());
				Collections.sort(directoryEntries_folders,
						new NameComparatorDes());
			}
		} else if (sort_opt.equalsIgnoreCase("size")) {
			if (sort_order.equalsIgnoreCase("ascending")) {
				Collections.sort(directoryEntries, new SizeComparator());
				Collections.sort(directoryEntries_folders,
						new NameComparator());
			} else {
				Collections.sort(directoryEntries, new SizeComparatorDes());
				Collections.sort(directoryEntries_folders,
						new NameComparatorDes());
			}
		} else if (sort_opt.contains("Date")) {
			if (sort_order.equalsIgnoreCase("ascending")) {
				Collections.sort(directoryEntries, new DateComparator());
				Collections.sort(directoryEntries_folders,
						new DateComparator());
			} else {
				Collections
						.sort(directoryEntries, new DateComparatorDes());
				Collections.sort(directoryEntries_folders,
						new DateComparatorDes());
			}
		} else {
			Toast.makeText(getApplicationContext(), "other",
					Toast.LENGTH_LONG).show();
			Collections.sort(directoryEntries, new NameComparator());
			Collections.sort(directoryEntries_folders, new NameComparator());
		}

		// Files come first and folders follow.
		directoryEntries.addAll(directoryEntries_folders);

		if (displayMode.equalsIgnoreCase("list")) {
			IconifiedTextListAdapter itla = new IconifiedTextListAdapter(
					this);
			itla.setListItems(directoryEntries);
			fb_lv.setAdapter(itla);

		} else {

			// pair up entries, two per grid row
			Iterator<IconifiedText> i = directoryEntries.iterator();
			// Rows are filled two at a time. An odd count leaves the last row with a null second
			// cell, for example 5 entries give 3 rows.
			while (i.hasNext()) {

				IconifiedText it1 = i.next();
				IconifiedText it2 = null;
				if (i.hasNext())
					it2 = i.next();

				IconifiedText_Grid gridRow = new IconifiedText_Grid(it1,
						it2);
				gridEntries.add(gridRow);

			}
			GridAdapter gridAdapter = new GridAdapter(context, this,
					new ArrayList<IconifiedText_Grid>(gridEntries));

			fb_lv.setFastScrollEnabled(false);
			fb_lv.setAdapter(gridAdapter);
			fb_lv.setFastScrollEnabled(true);
		}
	}

	/**
	 * Shows search results. Each row uses File.getName and its own parent folder as its path,
	 * since the hits come from different directories. Only directories are checked for a leading
	 * dot, and banner removal here depends on "pro" status.
	 */
	private void fillSearch(File[] files) {
		directoryEntries.clear();
		gridEntries.clear();
		directoryEntries_folders.clear();

		if (db.getServiceStatus("app_status").equalsIgnoreCase("pro")) {
			if (fb_rl.findViewById(adView.getId()) != null) {
				fb_rl.removeView(adView);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fb_lv
						.getLayoutParams();
				params.addRule(RelativeLayout.BELOW, fb_ll.getId());
				fb_lv.setLayoutParams(params);
			}
		}

		file_count.setText("" + files.length);
		if (files != null) {
			for (File file : files) {
				String nm = file.getName();
				String file_size = "";

				if (file.isFile())
					file_size = "" + getDirSize(file);

				if (file.isDirectory()) {
					if (nm.charAt(0) != '.') {
						int count = file.list().length;
						if (count > 1)
							file_size = count + " items";
						else
							file_size = count + " item";

						directoryEntries_folders.add(new IconifiedText(nm,
								file_size, getResources().getDrawable(
										R.drawable.folder),
								"" + file.getParent(), "" + file.lastModified()));
					}
				} else {
					if (matchFilter(nm)) {
						addFiletoListSearch(nm, file, file_size);
					}
				}
			}
		}

		if (sort_opt.equalsIgnoreCase("name")) {
			if (sort_order.equalsIgnoreCase("ascending")) {
				Collections.sort(directoryEntries, new NameComparator());
				Collections.sort(directoryEntries_folders, new NameComparator());
			} else {
				Collections.sort(directoryEntries, new NameComparatorDes());
				Collections.sort(directoryEntries_folders,
						new NameComparatorDes());
			}
		} else if (sort_opt.equalsIgnoreCase("size")) {
			if (sort_order.equalsIgnoreCase("ascending")) {
				Collections.sort(directoryEntries, new SizeComparator());
				Collections.sort(directoryEntries_folders, new NameComparator());
			} else {
				Collections.sort(directoryEntries, new SizeComparatorDes());
				Collections.sort(directoryEntries_folders,
						new NameComparatorDes());
			}
		} else if (sort_opt.contains("Date")) {
			if (sort_order.equalsIgnoreCase("ascending")) {
				Collections.sort(directoryEntries, new DateComparator());
				Collections.sort(directoryEntries_folders, new DateComparator());
			} else {
				Collections.sort(directoryEntries, new DateComparatorDes());
				Collections.sort(directoryEntries_folders,
						new DateComparatorDes());
			}
		} else {
			Toast.makeText(getApplicationContext(), "other", Toast.LENGTH_LONG)
					.show();
			Collections.sort(directoryEntries, new NameComparator());
			Collections.sort(directoryEntries_folders, new NameComparator());
		}

		directoryEntries.addAll(directoryEntries_folders);

		SearchListAdapter itla = new SearchListAdapter(this);
		itla.setListItems(directoryEntries);
		fb_lv.setAdapter(itla);
	}

	/**
	 * Adds one file row with an icon from the first config, in the map's iteration order, whose
	 * extension list contains this extension as a substring. An APK gets its own launcher icon, a
	 * video a thumbnail, and other types their configured resource. A file with no matching config
	 * gets the warning icon.
	 */
	public void addFiletoList(String nm, File file, String file_size) {
		String ext = "";
		try {
			// A name without a dot gives the whole name as the extension.
			ext = nm.substring(nm.lastIndexOf(".") + 1).toLowerCase();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		for (String name : appConfig.keySet()) {
			AppConfig a = appConfig.get(name);
			String value = a.getValue();
			String id = a.getRes_id();

			if (value.contains(ext)) {
				Drawable icon = null;
				if (a.getName().equalsIgnoreCase("APP_TYPE")) {
					String filePath = file.getPath();
					PackageInfo packageInfo = context.getPackageManager()
							.getPackageArchiveInfo(filePath,
									PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
						ApplicationInfo appInfo = packageInfo.applicationInfo;
						// Pointing sourceDir and publicSourceDir at the archive lets loadIcon read
						// the icon from the APK file itself. Both fields exist from API level 8.
						if (Build.VERSION.SDK_INT >= 8) {
							appInfo.sourceDir = filePath;
							appInfo.publicSourceDir = filePath;
						}
						icon = appInfo.loadIcon(context.getPackageManager());
					}
				} else if (a.getName().equalsIgnoreCase("VIDEO_TYPE")) {

					Bitmap bMap = ThumbnailUtils.createVideoThumbnail(
							file.getAbsolutePath(),
							MediaStore.Images.Thumbnails.MINI_KIND);
					icon = new BitmapDrawable(getResources(), bMap);
				} else {
					// The icon id is stored as text. A value that cannot be parsed or resolved
					// falls back to the warning icon.
					try {
						icon = getResources().getDrawable(
								Integer.parseInt(id));
					} catch (Exception e) {
						icon = getResources().getDrawable(
								R.drawable.ic_action_warning);
					}
				}
				directoryEntries.add(new IconifiedText(nm, file_size, icon, ""
						+ current_dir_path, "" + file.lastModified()));
				return;
			}
		}

		directoryEntries.add(new IconifiedText(nm, file_size, getResources()
				.getDrawable(R.drawable.ic_action_warning), ""
				+ current_dir_path, "" + file.lastModified()));
	}

	/**
	 * The search version of addFiletoList. It also lowercases the config list before matching and
	 * uses the file's parent folder as the row path.
	 */
	public void addFiletoListSearch(String nm, File file, String file_size) {

		String ext = "";
		ext = nm.substring(nm.lastIndexOf(".") + 1);
		ext = ext.toLowerCase();
		for (String name : appConfig.keySet()) {
			AppConfig a = appConfig.get(name);
			String value = a.getValue().toLowerCase();
			String id = a.getRes_id();

			if (value.contains(ext)) {
				Drawable icon = null;
				if (a.getName().equalsIgnoreCase("APP_TYPE")) {
					String filePath = file.getPath();
					PackageInfo packageInfo = context.getPackageManager()
							.getPackageArchiveInfo(filePath,
									PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
						ApplicationInfo appInfo = packageInfo.applicationInfo;
						if (Build.VERSION.SDK_INT >= 8) {
							appInfo.sourceDir = filePath;
							appInfo.publicSourceDir = filePath;
						}
						icon = appInfo.loadIcon(context.getPackageManager());
					}
				} else if (a.getName().equalsIgnoreCase("VIDEO_TYPE")) {

					Bitmap bMap = ThumbnailUtils.createVideoThumbnail(
							file.getAbsolutePath(),
							MediaStore.Images.Thumbnails.MINI_KIND);
					icon = new BitmapDrawable(getResources(), bMap);
				} else {
					try {
						icon = getResources().getDrawable(
								Integer.parseInt(id));
					} catch (Exception e) {
						icon = getResources().getDrawable(
								R.drawable.ic_action_warning);
					}
				}
				directoryEntries.add(new IconifiedText(nm, file_size, icon, ""
						+ file.getParent(), "" + file.lastModified()));
				return;
			}
		}

		directoryEntries.add(new IconifiedText(nm, file_size, getResources()
				.getDrawable(R.drawable.ic_action_warning), ""
				+ file.getParent(), "" + file.lastModified()));
	}

	/**
	 * Decodes an image scaled down so its longer side is near size. The first pass reads only the
	 * dimensions, and inSampleSize is their integer ratio, for example 4000 px with size 500 gives
	 * 8. A ratio of 0 or 1 decodes at full size.
	 */
	public static Bitmap decodeFile(String file, int size) {
		Bitmap b = null;

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, o);
		int outWidth = o.outWidth;
		int outHeight = o.outHeight;
		int max = (o.outHeight > o.outWidth) ? o.outHeight : o.outWidth;

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = max / (size);

		b = BitmapFactory.decodeFile(file, o2);
		return b;
	}

	/**
	 * A plain suffix test without the dot, for example "notes.wri" returns true.
	 */
	public boolean validateFileType(String fileName) {
		boolean flag = false;

		String[] validTypes = { "doc", "docx", "dot", "dotx", "wpd", "wps",
				"wri" };
		for (int i = 0; i < validTypes.length; i++) {
			if (fileName.toLowerCase().endsWith(validTypes[i])) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * Every path is reported as not locked.
	 */
	public boolean isLocked(String src) {
		return false;
	}

	/**
	 * Opens the clicked entry or goes up for "..". The entry's name is joined to the current
	 * directory, and the position is kept in dir_pos.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Toast.makeText(getApplicationContext(), "" + v.getId(),
				Toast.LENGTH_LONG).show();
		if (flag == 1)
			flag = 0;
		else {
			String selectedFileString = "/";

			try {
				selectedFileString = directoryEntries.get(position).getmText();
			} catch (Exception e) {
			}
			if (selectedFileString.equals(".."))
				upOneLevel();
			else {
				dir_pos = position;
				File clickedFile = new File(currentDirectory.getAbsolutePath()
						+ File.separator + selectedFileString);

				if (clickedFile != null)
					browseTo(clickedFile);
			}
		}
	}

	/**
	 * Back first leaves multi-select and resets its menu label. Otherwise it goes up one level,
	 * and at the top it needs two presses in a row to finish the activity.
	 */
	public void onBackPressed() {
		if (itemSelect) {
			resetSelect();
			itemSelect = false;
			menu.removeItem(GROUP1_ITEM5);
			menu.add(MENU_GROUP_1, GROUP1_ITEM5, GROUP1_ITEM5,
					getResources().getString(R.string.multi_mode));
		} else {
			boolean value = upOneLevel();
			if (!value) {
				if (exit_flag)
					context.finish();
				else {
					exit_flag = true;
					showToastMessage("Press back once more to exit");
				}
			} else {
				exit_flag = false;
			}

		}
	}

	/**
	 * Returning false lets the long press go on to the context menu registered on the list in
	 * onCreate.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (displayMode.equalsIgnoreCase("grid") && !isSearchList) {
		}
		return false;
	}

	/**
	 * A long press outside multi-select enters it with just this row selected. It opens the
	 * options menu, refreshes the breadcrumbs, vibrates for 20 ms and highlights the row orange.
	 */
	public void onListLongClick(View view, int position) {
		TextView tv = (TextView) view.findViewById(R.id.filebrowser_text);
		// The row's tag holds its folder and its text the name, so the two together give the full
		// path.
		String fileName = tv.getTag() + File.separator + tv.getText();
		if (!itemSelect) {
			openOptionsMenu();
			current_dir_path = currentDirectory.getAbsolutePath();
			createFileNavigationPath(currentDirectory);
			Vibrator v = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(20);

			itemSelect = true;

			selectItemsCount = 0;
			selectedItems.clear();
			selectedViews.clear();
			selectItemsCount++;
			selectedItems.put(fileName, view);
			selectedViews.add(view);
			view.setBackgroundColor(getResources().getColor(R.color.orange));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// In grid mode the cell callbacks onGridClick_View1 and onGridClick_View2 handle clicks,
		// except for a search list.
		if (!displayMode.equalsIgnoreCase("grid") || isSearchList)

			onSingleClick(parent, v, position, id);
	}

	/**
	 * In multi-select a click toggles the row in selectedItems, selectedViews and the count, and
	 * swaps its highlight. Otherwise the path from the row's tag and text is opened through
	 * browseTo, and the position is kept in dir_pos.
	 */
	public void onSingleClick(AdapterView<?> parent, View v, int position,
			long id) {

		TextView tv = (TextView) v.findViewById(R.id.filebrowser_text);
		String fileName = tv.getTag() + File.separator + tv.getText();

		if (itemSelect) {
			if (!selectedItems.containsKey(fileName)) {
				selectedViews.add(v);
				selectItemsCount++;
				selectedItems.put(fileName, v);
				v.setBackgroundColor(getResources().getColor(R.color.orange));
			} else {
				selectItemsCount--;
				selectedItems.remove(fileName);
				selectedViews.remove(v);
				v.setBackgroundColor(getResources().getColor(R.color.black));
			}
		} else {
			String selectedFileString = fileName;
			if (selectedFileString.equals(".."))
				upOneLevel();
			else {
				dir_pos = position;
				File clickedFile = new File(selectedFileString);

				if (clickedFile != null)
					browseTo(clickedFile);
			}
		}

	}

	public void onDoubleClick(AdapterView<?> parent, View v, int position,
			long id) {

	}

	/**
	 * Removes the given key from the "pwdpref" preferences and rebuilds managed dialog 4 so it
	 * shows fresh.
	 */
	public void recreateDialog(String key) {
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"pwdpref", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.remove(key);
		ed.commit();
		removeDialog(4);
		showDialog(4);
	}

	/**
	 * Returns a regular file's length in bytes. A directory, or anything else that is not a file,
	 * gives 0.
	 */
	double getDirSize(File dir) {
		double size = 0;

		if (dir.isFile())
		{
			size = dir.length();
		}

		return size;
	}

	/**
	 * Turns bytes into a two-decimal KB, MB or GB text. For example 5,242,880 bytes is 5120 KB,
	 * which is over 1024, so it gives 5.0 MB. GB is used only above 1,048,576 KB.
	 */
	String formatSize(double sz) {
		String file_size = "";
		sz = sz / 1024;
		if (sz > 1024 * 1024) {
			int r = (int) Math.round(sz / (1024 * 1024) * 100);
			String s = String.valueOf((r / 100.0));
			file_size = s + " GB";
		} else if (sz > 1024) {
			int r = (int) Math.round(sz / 1024 * 100);
			String s = String.valueOf((r / 100.0));
			file_size = s + " MB";
		} else {
			int r = (int) Math.round(sz * 100);
			String s = String.valueOf((r / 100.0));
			file_size = s + " KB";
		}
		return file_size;
	}

	public void registerWrite(long amountOfBytesWritten) {

	}

	/**
	 * Adds up the regular files under every selected path.
	 */
	public int getFileCount() {
		int count = 0;

		for (String path : selectedItems.keySet()) {
			count += findFileCount(new File(path));
		}

		return count;
	}

	/**
	 * Counts regular files recursively. A file counts 1 and an empty directory 0.
	 */
	public int findFileCount(File file) {
		int count = 0;
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				count += findFileCount(f);
			}
		} else {
			return 1;
		}
		return count;
	}

	public void findAllFiles(File file) {
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				findAllFiles(f);
			}
		}
	}

	/**
	 * Copies a file or a whole tree. Directories are created one level at a time, and this works
	 * because recursion makes each parent before its children. File contents are streamed through
	 * a 1 KB buffer.
	 */
	public void copyFolder(File src, File dest) throws IOException {

		if (src.isDirectory()) {

			// if directory not exists, create it
			if (!dest.exists()) {
				dest.mkdir();
			}

			// list all the directory contents
			String files[] = src.list();

			for (String file : files) {
				// construct the src and dest file structure
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				// recursive copy
				copyFolder(srcFile, destFile);
			}

		} else {
			// if file, then copy it
			// Use bytes stream to support all file types
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);

			byte[] buffer = new byte[1024];

			int length;
			// copy the file content in bytes
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}

			in.close();
			out.close();
		}
	}

	/**
	 * Left cell of a grid row. In multi-select it toggles the cell in the selection, otherwise it
	 * opens the entry under the current directory.
	 */
	@Override
	public void onGridClick_View1(View v, int position) {
		TextView tv = (TextView) v.findViewById(R.id.filebrowser_text);

		String fileName = currentDirectory.getAbsolutePath() + File.separator
				+ tv.getText();
		if (itemSelect) {
			TextView tv1 = (TextView) v.findViewById(R.id.filebrowser_filesize);
			String s = "" + tv1.getText();

			if (!selectedItems.containsKey(fileName)) {
				selectedViews.add(v);
				selectItemsCount++;

				selectedItems.put(fileName, v);
				v.setBackgroundColor(getResources().getColor(R.color.orange));
			} else {
				selectItemsCount--;
				selectedItems.remove(fileName);
				selectedViews.remove(v);
				v.setBackgroundColor(getResources().getColor(R.color.black));
			}
		} else {
			browseTo(new File(fileName));
		}

	}

	/**
	 * Path of the grid cell last long-pressed. onCreateContextMenu uses it in grid mode, where no
	 * list item gives the name.
	 */
	private String gridItemName = "";

	/**
	 * Stores the pressed path before the context menu is built.
	 */
	@Override
	public void onGridLongClick_View1(View view, int position) {
		TextView tv = (TextView) view.findViewById(R.id.filebrowser_text);

		String fileName = current_dir_path + File.separator + tv.getText();
		gridItemName = fileName;
	}

	/**
	 * Right cell of a grid row. It works like the left cell but reads the second cell's views.
	 */
	@Override
	public void onGridClick_View2(View v, int position) {
		TextView tv = (TextView) v.findViewById(R.id.filebrowser_text1);

		String fileName = currentDirectory.getAbsolutePath() + File.separator
				+ tv.getText();
		if (itemSelect) {
			TextView tv1 = (TextView) v
					.findViewById(R.id.filebrowser_filesize1);
			String s = "" + tv1.getText();

			if (!selectedItems.containsKey(fileName)) {
				selectedViews.add(v);
				selectItemsCount++;

				selectedItems.put(fileName, v);
				v.setBackgroundColor(getResources().getColor(R.color.orange));
			} else {
				selectItemsCount--;
				selectedItems.remove(fileName);
				selectedViews.remove(v);
				v.setBackgroundColor(getResources().getColor(R.color.black));
			}
		} else {
			browseTo(new File(fileName));
		}
	}

	@Override
	public void onGridLongClick_View2(View view, int position) {
		TextView tv = (TextView) view.findViewById(R.id.filebrowser_text1);
		String fileName = current_dir_path + File.separator + tv.getText();
		gridItemName = fileName;

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Lets any thread ask for a reload. The code-300 message makes the handler call browseTo on
	 * the main thread.
	 */
	@Override
	public void refresh() {
		Message m = new Message();
		Bundle b = new Bundle();
		b.putInt("end", 300);
		m.setData(b);
		handler.sendMessage(m);
	}

	/**
	 * Lets dialogs and tasks close a managed dialog by its id.
	 */
	@Override
	public void closeDialog(int dialogId) {
		removeDialog(dialogId);
	}

	@Override
	public void goToPath(String path) {
		browseTo(new File(path));
	}

	/**
	 * Tests a name against the comma-separated wildcards in filter_text, ignoring case. "*.jpg"
	 * becomes the regex ".*\.jpg", so "photo.jpg" matches while "photo.jpeg" does not. Backslashes
	 * are doubled before dots are escaped so that the two replacements do not mix.
	 */
	public boolean matchFilter(String text) {

		String[] filters = filter_text.toLowerCase().split(",");
		String lowerCaseText = text.toLowerCase();

		for (String f : filters) {
			if (f.equalsIgnoreCase("*.*"))
				return true;
			// turn the wildcard pattern into a regex
			f = f.replace("\\", "\\\\");
			f = f.replace(".", "\\.").replace("*", ".*");
			if (lowerCaseText.matches(f))
				return true;
		}

		return false;
	}

	/**
	 * Called from FreeSpaceThread, so the text is set on the UI thread.
	 */
	@Override
	public void setFreeSpace(final String size) {
		runOnUiThread(() -> availableSpace.setText("" + size));

	}

	@Override
	public void setTotalSpace(final String size) {
		runOnUiThread(() -> totalSpace.setText("" + size));
	}

	/**
	 * Records the text and the time of the last key press for the debounce loop and marks a search
	 * as pending. Returning false leaves the SearchView's default handling in place.
	 */
	public boolean onQueryTextChange(String newText) {
		queryText = newText;
		lastQueryTime = System.currentTimeMillis();
		isSearch = true;
		showToastMessage("Query = " + newText);
		return false;
	}

	public boolean onQueryTextSubmit(String query) {
		showToastMessage("Query = " + query + " : submitted");
		return false;
	}

	public boolean onClose() {
		showToastMessage("Closed!");
		return false;
	}

	/**
	 * Checks every 200 ms. A search starts once more than 1.5 s have passed since the last key
	 * press and the query is longer than 2 characters. For example "inv" typed at t=0 is searched
	 * at the first check after 1.5 s. A shorter query leaves isSearch set, so the check keeps
	 * running until more is typed.
	 */
	class QueryListenerThread extends Thread {
		public QueryListenerThread() {

		}

		public void run() {
			while (!isFinishing()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				long currentTime = System.currentTimeMillis();
				if (currentTime - lastQueryTime > QUERY_TIME_DELTA
						&& isSearch) {
					if (queryText.length() > 2) {
						new searchThread(queryText).start();
						isSearch = false;
					}

				}
			}
		}
	}

	protected boolean isAlwaysExpanded() {
		return false;
	}

	SearchView searchView = null;
	long lastQueryTime = 0L;
	private static final long QUERY_TIME_DELTA = 1500;
	private String queryText = "";

	/**
	 * Called by FileIndexThread when indexing ends. It posts code 100 so the handler updates the
	 * status and closes the index dialog.
	 */
	@Override
	public void fileIndexFinished() {
		Message m = new Message();
		Bundle b = new Bundle();
		b.putInt("end", 100);
		m.setData(b);
		handler.sendMessage(m);
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {

		super.onStart();

		// Indexing starts only while file_index is "N" and no index thread is running, and the
		// dialog stays up until fileIndexFinished.
		if ("N".equals(db.getServiceStatus("file_index")) && !FileIndexThread.isRunning) {
			new FileIndexThread(db, this, getApplicationContext()).start();
			indexDialog = new FileIndexDialog(this, "File Index", "Indexing the storage for search...");
			indexDialog.show();
		}
		// One RecursiveFileObserver per activity instance watches external storage and is given
		// the database helper.
		if (rfo == null) {
			rfo = new RecursiveFileObserver("" + Environment.getExternalStorageDirectory(), db);
			rfo.startWatching();
		}
	}

	/**
	 * Posts zip progress text as code 200 so the status bar is updated on the main thread.
	 */
	@Override
	public void updateZipStatus(String text) {
		Message m = new Message();
		Bundle b = new Bundle();
		b.putInt("end", 200);
		b.putString("msg", text);
		m.setData(b);
		handler.sendMessage(m);		
	}

	/**
	 * Posts the zip result as code 400. The handler shows the completion dialog for the path on
	 * success and an error message otherwise.
	 */
	public void showZipCompletionDialog(String path, boolean success) {
		Message m = new Message();
		Bundle b = new Bundle();
		b.putInt("end", 400);
		b.putString("msg", path);
		b.putBoolean("flag", success);
		m.setData(b);
		handler.sendMessage(m);
	}

	@Override
	public void onContextMenuClosed(Menu menu) {

		super.onContextMenuClosed(menu);
	}

	/**
	 * Lists the image formats to offer for conversion. The source type is the extension of the
	 * last key in the selection's iteration order, and every type in
	 * Constants.IMAGE_CONVERT_OPTIONS_LIST except that one is returned, ignoring case.
	 */
	public List<IconifiedText> getImageConvertOptions(){
		List<IconifiedText> convertOptionsList = new ArrayList<IconifiedText>();
		String sourceFileType = "";
		for(String filePath : selectedItems.keySet()){
			sourceFileType = filePath.substring(filePath.lastIndexOf(".")+1);
		}
		for(String type : Constants.IMAGE_CONVERT_OPTIONS_LIST){
			if(!type.equalsIgnoreCase(sourceFileType))
				convertOptionsList.add(new IconifiedText(type,""));
		}

		return convertOptionsList;
	}
}
