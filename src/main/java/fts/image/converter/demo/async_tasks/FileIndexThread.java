/*
 * Indexes every file and directory under external storage, or under a given path, into the
 * database. run marks the "file_index" status as "S" and collects entries depth-first onto a
 * shared stack through createLog. It then marks the status "C" and starts a second thread with a
 * new DBHelper. That thread pops each entry into db.addIndex as name and parent, clears the static
 * isRunning flag and calls listener.fileIndexFinished.
 */
package fts.image.converter.demo.async_tasks;

import android.content.Context;
import android.os.Environment;

import fts.image.converter.demo.helper.DBHelper;
import fts.image.converter.demo.listeners.MyListeners;

import java.io.File;
import java.util.Stack;

public class FileIndexThread extends Thread {

	private DBHelper db;
	private MyListeners listener;
	private Stack<File> fileStack;
	public static boolean isRunning = false;
	private Context context;
	private File f;

	public FileIndexThread(DBHelper d, MyListeners l, Context c) {
		this.db = d;
		this.listener = l;
		fileStack = new Stack<File>();
		this.context = c;
		f = Environment.getExternalStorageDirectory();
	}
	public FileIndexThread(DBHelper d, MyListeners l, Context c, String indexPath) {
		this.db = d;
		this.listener = l;
		fileStack = new Stack<File>();
		this.context = c;
		f = new File(indexPath);
	}

	@Override
	public void run() {
		db.updateServiceStatus("file_index", "S");
		isRunning = true;
		try {
			fileStack.add(f);
			createLog(f);
		} catch (Exception e) {
			// On failure the status becomes "N", but the next step overwrites it with "C".
			db.updateServiceStatus("file_index", "N");
			e.printStackTrace();
		}
		db.updateServiceStatus("file_index", "C");
		db = new DBHelper(context);

		DBAddIndexThread_New dat = new DBAddIndexThread_New(db);
		dat.start();
	}

	class DBAddIndexThread_New extends Thread {

		DBHelper db;

		public DBAddIndexThread_New(DBHelper d) {
			db = d;
		}

		@Override
		public void run() {
			try {
				while (!fileStack.isEmpty()) {
					// Pops in reverse push order, so the root pushed first is indexed last.
					File f1 = fileStack.pop();
					db.addIndex(f1.getName(), f1.getParent());
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			isRunning = false;
			listener.fileIndexFinished();

		}
	}

	private void createLog(File f) {
		try {
			// listFiles returning null throws inside this call's try, so only that directory is
			// skipped and the walk continues with its siblings.
			for (File f1 : f.listFiles()) {
				fileStack.push(f1);
				if (f1.isDirectory()) {
					// An "emulated" entry is still indexed; only descent into it is skipped.
					if (f1.getName().equalsIgnoreCase("emulated"))
						continue;
					createLog(f1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
