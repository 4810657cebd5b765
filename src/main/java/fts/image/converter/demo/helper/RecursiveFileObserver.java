/*
 * Keeps the file index in step with a folder tree by attaching one FolderObserver per folder.
 * startWatching walks the tree from path, creating and starting an observer for each folder, and
 * stopWatching stops and drops them all. Each FolderObserver writes its events to the shared
 * DBHelper and starts watching any folder created or moved in. The outer observer's own onEvent
 * does nothing.
 */
package fts.image.converter.demo.helper;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches a folder and all its subfolders and keeps the file index current: entries created or
 * moved in are added, entries deleted or moved out are removed.
 */
public class RecursiveFileObserver extends FileObserver {

	private static final int EVENTS = CREATE | MOVED_TO | DELETE | MOVED_FROM;

	private final String path;
	private final DBHelper db;
	/**
	 * Filled both from startWatching and from event threads, through watch() in
	 * FolderObserver.onEvent, hence the synchronized blocks.
	 */
	private final List<FileObserver> observers = new ArrayList<FileObserver>();

	public RecursiveFileObserver(String path, DBHelper db) {
		super(path, EVENTS);
		this.path = path;
		this.db = db;
	}

	@Override
	public void startWatching() {
		// The super implementation is not called; events come only from the FolderObservers.
		watch(new File(path));
	}

	@Override
	public void stopWatching() {
		synchronized (observers) {
			for (FileObserver o : observers)
				o.stopWatching();
			observers.clear();
		}
	}

	private void watch(File dir) {
		FolderObserver o = new FolderObserver(dir.getPath());
		synchronized (observers) {
			observers.add(o);
		}
		o.startWatching();
		// listFiles returns null for a folder it cannot read, which ends the recursion there.
		File[] children = dir.listFiles();
		if (children != null)
			for (File f : children)
				if (f.isDirectory())
					watch(f);
	}

	@Override
	public void onEvent(int event, String file) {
	}

	class FolderObserver extends FileObserver {
		private final String dir;

		FolderObserver(String dir) {
			super(dir, EVENTS);
			this.dir = dir;
		}

		@Override
		public void onEvent(int event, String name) {
			// A null name marks an event on the watched folder itself, which has no entry to
			// index.
			if (name == null)
				return;
			if ((event & (CREATE | MOVED_TO)) != 0) {
				db.addIndex(name, dir);
				File f = new File(dir, name);
				// A new folder gets its own observer, but its existing children are not indexed
				// here.
				if (f.isDirectory())
					watch(f);
			} else if ((event & (DELETE | MOVED_FROM)) != 0) {
				db.deleteIndex(name, dir);
			}
		}
	}
}
