package fts.image.converter.demo.async_tasks;

import fts.image.converter.demo.helper.DBHelper;
import fts.image.converter.demo.helper.RecursiveFileObserver;

public class FileObserverThread extends Thread{
	DBHelper db;
	String path;
	RecursiveFileObserver rfo;

	public FileObserverThread(DBHelper d, String p) {
		db = d;
		path = p;
	}

	@Override
	public void run() {
		rfo = new RecursiveFileObserver(path, db);
		// Started on this thread, which then ends while the observer, held by this object, keeps
		// watching.
		rfo.startWatching();
	}
}
