/*
 * Lists a directory's children off the UI thread, then rebuilds the static entry lists held by
 * FileBrowserIcon on the UI thread and puts a list or grid adapter on its view. doInBackground
 * stores listFiles() in listing, and onPostExecute passes it to fill. fill builds folder entries
 * and filtered file entries, sorts each group by the chosen option and order, appends the folders
 * after the files, and picks an adapter from displayMode. matchFilter turns the wildcard filters
 * into regexes, and addFiletoList picks each file's icon from appConfig by extension.
 */
package fts.image.converter.demo.async_tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.adapters.GridAdapter;
import fts.image.converter.demo.adapters.IconifiedTextListAdapter;
import fts.image.converter.demo.beans.AppConfig;
import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.beans.IconifiedText_Grid;
import fts.image.converter.demo.helper.DateComparator;
import fts.image.converter.demo.helper.DateComparatorDes;
import fts.image.converter.demo.helper.NameComparator;
import fts.image.converter.demo.helper.NameComparatorDes;
import fts.image.converter.demo.helper.SizeComparator;
import fts.image.converter.demo.helper.SizeComparatorDes;
import fts.image.converter.demo.listeners.MyListeners;
import fts.image.converter.demo.listeners.WriteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PrepareFileListAsyncTask extends AsyncTask<Void, Integer, Void> implements WriteListener {
	File file;
	Context context;
	MyListeners listener;
	long filesize;
	String srcpath;
	String opDir;
	String fileName;
	File[] listing;
	
	PrepareFileListAsyncTask() {
		
	}
	@Override
	public void registerWrite(long amountOfBytesWritten) {
	}
	public PrepareFileListAsyncTask(File f, Context c, MyListeners l) {
		super();	
		this.file=f;
		this.context=c;
		this.listener=l;
	}
	@Override
	protected void onPostExecute(Void result) {
		// fill changes views, so it runs here on the UI thread
		fill(listing);
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Void doInBackground(Void... params) {
		// listFiles gives null when the path is not a readable directory; fill then skips its loop
		// and shows empty lists.
		listing = file.listFiles();
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

		
	/**
	 * Clears and refills the shared lists every call.
	 */
	void fill(File[] files) {
		// All three lists are static and shared, so they are emptied first to drop the previous
		// directory's entries.
		FileBrowserIcon.directoryEntries.clear();
		FileBrowserIcon.gridEntries.clear();
		FileBrowserIcon.directoryEntries_folders.clear();
		
		if (!FileBrowserIcon.filter_text.toLowerCase().equalsIgnoreCase("*.*")) {
			FileBrowserIcon.status.setText("File filter: " + FileBrowserIcon.filter_text);
		} else
			FileBrowserIcon.status.setText("");		
		// The parent path's length is used to cut each child's bare name out of its absolute path.
		int currentPathStringLength = this.file.getAbsolutePath().length();
		
		if (files != null) {
			for (File file : files) {
				// For parent "/sdcard" (length 7) and child "/sdcard/a.png", substring(7) gives
				// "/a.png" and the next line strips the slash, giving "a.png".
				String nm=file.getAbsolutePath().substring(currentPathStringLength);
				nm = nm.substring(1);
				String file_size="";
				
				// Files show their byte count as a double, so 1024 bytes displays as "1024.0".
				if (file.isFile())
					file_size= ""+getDirSize(file);
				
				if (file.isDirectory()) {
					// Folders whose names start with '.' are left out entirely; hidden files still
					// go through the filter.
					if (nm.charAt(0)!='.') {	
						String[] children=file.list();
						// list() can return null for an unreadable folder, which counts as 0; the
						// labels read "0 item", "1 item", "3 items".
						int count=children != null ? children.length : 0;
						if (count>1)
							file_size=count+" items";
						else
							file_size=count+" item";
						
						FileBrowserIcon.directoryEntries_folders.
						add(new IconifiedText(
			                    nm,
			                    file_size,
			                    context.getResources().getDrawable(R.drawable.folder),
			                    ""+FileBrowserIcon.current_dir_path,
			                    ""+file.lastModified()	));
						
					} 
				} else {										
					// Only non-directories are filtered, so folders always appear whatever the
					// filter.
					if (matchFilter(nm)) {
						addFiletoList(nm, file, file_size);
					}
				}					
			}			
		}
		
		// The option names are matched case-insensitively except "Date", which is a case-sensitive
		// substring test; any other value sorts by name ascending.
		if (FileBrowserIcon.sort_opt.equalsIgnoreCase("name")) {
			if (FileBrowserIcon.sort_order.equalsIgnoreCase("ascending")) {
				Collections.sort(FileBrowserIcon.directoryEntries, new NameComparator());
				Collections.sort(FileBrowserIcon.directoryEntries_folders, new NameComparator());
			} else {
				Collections.sort(FileBrowserIcon.directoryEntries, new NameComparatorDes());
				Collections.sort(FileBrowserIcon.directoryEntries_folders, new NameComparatorDes());
			}
		} else if (FileBrowserIcon.sort_opt.equalsIgnoreCase("size")) {
			if (FileBrowserIcon.sort_order.equalsIgnoreCase("ascending")) {
				Collections.sort(FileBrowserIcon.directoryEntries, new SizeComparator());
				// Folder sizes are item-count text, so a size sort orders folders by name.
				Collections.sort(FileBrowserIcon.directoryEntries_folders, new NameComparator());
			} else {
				Collections.sort(FileBrowserIcon.directoryEntries, new SizeComparatorDes());
				Collections.sort(FileBrowserIcon.directoryEntries_folders, new NameComparatorDes());
			}
		} else if (FileBrowserIcon.sort_opt.contains("Date")) {
			
			if (FileBrowserIcon.sort_order.equalsIgnoreCase("ascending")) {
				Collections.sort(FileBrowserIcon.directoryEntries, 
						new DateComparator());
				Collections.sort(FileBrowserIcon.directoryEntries_folders, new DateComparator());
			} else {
				Collections.sort(FileBrowserIcon.directoryEntries, 
						new DateComparatorDes());
				Collections.sort(FileBrowserIcon.directoryEntries_folders, new DateComparatorDes());
			}
		} else {
			Collections.sort(FileBrowserIcon.directoryEntries, new NameComparator());
			Collections.sort(FileBrowserIcon.directoryEntries_folders, new NameComparator());
		}
		
		// Folders are added after the sorted files, so they always come last.
		FileBrowserIcon.directoryEntries.addAll(FileBrowserIcon.directoryEntries_folders);
		
		// Any mode other than "list" builds the grid.
		if (!FileBrowserIcon.displayMode.equalsIgnoreCase("list")) {
			// Grid rows hold two entries each
			Iterator<IconifiedText> i = FileBrowserIcon.directoryEntries.iterator();
			// Entries are paired into rows: 5 entries give 3 rows, and the last row has a null
			// second entry.
			while (i.hasNext()) {
				IconifiedText it1 = i.next();
				IconifiedText it2 = null;
				if (i.hasNext()) {
					it2 = i.next();
				}
				
				IconifiedText_Grid gridRow = new IconifiedText_Grid(it1, it2);
				FileBrowserIcon.gridEntries.add(gridRow);
			}
			
			// The adapter receives a copy of gridEntries, so later clears of the static list do
			// not empty it.
			GridAdapter gridAdapter = new GridAdapter(context, listener, new ArrayList<IconifiedText_Grid>(FileBrowserIcon.gridEntries));
			
			
			FileBrowserIcon. fb_lv.setFastScrollEnabled(false);
			FileBrowserIcon.fb_lv.setAdapter(gridAdapter);
			FileBrowserIcon. fb_lv.setFastScrollEnabled(true);
		} else {
			IconifiedTextListAdapter itla = new IconifiedTextListAdapter(context);
			itla.setListItems(FileBrowserIcon.directoryEntries);
			FileBrowserIcon. fb_lv.setAdapter(itla);
		}
		
	}
	/**
	 * Returns a file's length as a double and 0 for a directory; it does not add up folder
	 * contents.
	 */
	double getDirSize(File dir) {
		double size=0;
		if (dir.isFile()) {
			size=dir.length();
		}
		return size;
	} 
	/**
	 * The filter is lowercased and split on commas without trimming, so a space after a comma
	 * becomes part of the next pattern; any "*.*" entry accepts every name.
	 */
	public boolean matchFilter(String t) {
		String [] filters = FileBrowserIcon.filter_text.toLowerCase().split(",");
		String lowerCaseText=t.toLowerCase();
		for (String f:filters) {
			if (f.equalsIgnoreCase("*.*"))
				return true;
			// Turn the wildcard pattern into a regular expression
			f=f.replace("\\", "\\\\");
			f=f.replace(".", "\\.");
			f=f.replace("*", ".*");
			if (lowerCaseText.matches(f))
				return true;
		}
		return false;
	}
	public void addFiletoList(String nm, File file, String file_size) {
		// The extension is the text after the last dot, lowercased: "Movie.MP4" gives "mp4". A
		// name with no dot uses the whole name.
		String ext = nm.substring(nm.lastIndexOf(".") + 1).toLowerCase();
		for (String name : FileBrowserIcon.appConfig.keySet()) {
			AppConfig a = FileBrowserIcon.appConfig.get(name);
			String value = a.getValue();
			String id = a.getRes_id();
			// This is a substring test, so the first config whose value contains ext wins, even on
			// a partial match such as "ng" against a value containing "png".
			if (value.contains(ext)) {
				Drawable icon = null;					
				if (a.getName().equalsIgnoreCase("APP_TYPE")) {
					String filePath = file.getPath();
					// The APK is read as an archive; its source paths are set to the file so
					// loadIcon can find the icon inside it. If the archive cannot be parsed, icon
					// stays null.
					PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
					    ApplicationInfo appInfo = packageInfo.applicationInfo;
					    if (Build.VERSION.SDK_INT >= 8) {
					       appInfo.sourceDir = filePath;
					       appInfo.publicSourceDir = filePath;
					    }
					    icon=appInfo.loadIcon(context.getPackageManager());
					}
				} else if (a.getName().equalsIgnoreCase("VIDEO_TYPE")) {
	                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
	                icon = new BitmapDrawable(context.getResources(), bMap);
				} else {
					// res_id is parsed as a resource id; a bad number or unknown id falls back to
					// the warning icon.
					try {
						icon = context.getResources().getDrawable(Integer.parseInt(id));
					} catch (Exception e) {
						icon = context.getResources().getDrawable(R.drawable.ic_action_warning);
					}
				}
				
				FileBrowserIcon.directoryEntries.add(new IconifiedText(nm, file_size,icon , ""+FileBrowserIcon.current_dir_path,""+file.lastModified()));						
				
				// Returning after the first match adds exactly one entry per file.
				return;
			}
		}	
		// Files whose extension matches no config get the warning icon.
		FileBrowserIcon.directoryEntries.add(new IconifiedText(nm, file_size, context.getResources().getDrawable(R.drawable.ic_action_warning), ""+FileBrowserIcon.current_dir_path,""+file.lastModified()));
	}
	
	
}
