/*
 * Measures the free and total bytes of the filesystem at a path, the external storage root unless
 * another path is given. Each figure is formatted as KB, MB or GB with up to two decimals and
 * passed to the listener from this background thread.
 */
package fts.image.converter.demo.async_tasks;

import android.os.Environment;
import android.os.StatFs;

import fts.image.converter.demo.listeners.MyListeners;

import java.text.DecimalFormat;

public class FreeSpaceThread extends Thread{

	MyListeners listener;
	String path;

	public FreeSpaceThread(MyListeners l) {
		listener = l;
		path = Environment.getExternalStorageDirectory().getPath();
	}
	public FreeSpaceThread(MyListeners l, String p) {
		listener = l;
		path = p;
	}

	@Override
	public void run() {
		StatFs stat = new StatFs(path);
		// Multiplying as doubles keeps block count times block size from overflowing int.
		double sdAvailSize = (double) stat.getAvailableBlocks()
				* (double) stat.getBlockSize();
		double sdTotalSize = (double) stat.getBlockCount()
				* (double) stat.getBlockSize();

		DecimalFormat df = new DecimalFormat("#.##");
		String freeSpace;
		String totalSpace;
		// Unit thresholds: 1572864 bytes is 1.5 MiB and gives "1.5 MB", and 3221225472 bytes
		// reaches 1024^3 and gives "3 GB".
		if (sdAvailSize < (1024 * 1024)) {
			freeSpace = df.format(sdAvailSize / 1024.0) + " KB";
		} else if ((sdAvailSize >= (1024 * 1024))
				&& (sdAvailSize < (1024 * 1024 * 1024))) {
			freeSpace = df.format(sdAvailSize / (1024 * 1024)) + " MB";
		} else {
			freeSpace = df.format(sdAvailSize / (1024 * 1024 * 1024)) + " GB";
		}
		if (sdTotalSize < (1024 * 1024)) {
			totalSpace = df.format(sdTotalSize / 1024) + " KB";
		} else if ((sdTotalSize >= (1024 * 1024))
				&& (sdTotalSize < (1024 * 1024 * 1024))) {
			totalSpace = df.format(sdTotalSize / (1024 * 1024)) + " MB";
		} else {
			totalSpace = df.format(sdTotalSize / (1024 * 1024 * 1024)) + " GB";
		}
		listener.setTotalSpace(totalSpace);
		listener.setFreeSpace(freeSpace);
		
		
	}
}
