/*
 * Copies or moves the selected files and directories into opDir, showing progress in
 * FileBrowserIcon's static views. onPreExecute counts every file under the selection, and
 * doInBackground only starts a CopyThread. Because of that, onPostExecute runs at once and resets
 * the status line while copying goes on. CopyThread passes each selected path to copyFolder, which
 * publishes phase 1 progress with the running file count and KB copied. After each item the thread
 * posts a background reset for its view, and for a cut it starts a DeleteFile thread on the
 * source. setCancel stops work between items, between buffers and between directories being
 * deleted.
 */
package fts.image.converter.demo.async_tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.listeners.MyListeners;
import fts.image.converter.demo.listeners.WriteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CopyAsyncTask extends AsyncTask<Void, Integer, Void> implements
		WriteListener {

	public static String output_filename = "$test$" + ".pdf";
	public static int flag = 0;
	String fileName;
	String copyingFileName;
	long filesize;
	Handler handle;
	ArrayList<Integer> serverList = new ArrayList<Integer>();
	/**
	 * Keeps its own copy of the caller's map; each key is a source path and each value is the view
	 * to reset after that path is handled.
	 */
	private Map<String, View> selectedItems = new HashMap<String, View>();
	String srcpath;
	String opDir;
	File file;
	int totalFileCount = 0;
	int copyCount = 0;
	Context context;
	String previousCommand;
	MyListeners listener;
	/**
	 * Written through setCancel and read by the copy thread and the delete threads.
	 */
	boolean cancel;

	CopyAsyncTask() {
	}

	public CopyAsyncTask(Map<String, View> map, String opDir, Handler h,
			Context c, String preCommand, MyListeners l) {
		this.selectedItems.putAll(map);
		this.opDir = opDir;
		this.handle = h;
		this.file = new File(opDir);
		this.context = c;
		this.previousCommand = preCommand;
		this.listener = l;
		this.cancel=false;
	}

	public void registerWrite(long amountOfBytesWritten) {
		if (flag == 1) {
			int p = (int) (((float) amountOfBytesWritten / (float) filesize) * 100);
			if (p > 100)
				p = 100;
			publishProgress(0, p, (int) amountOfBytesWritten / 1024,
					(int) filesize / 1024);
			if (p == 100)
				publishProgress(1, 0);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		// The filter text is shown unless it is "*.*" in any letter case; otherwise the status
		// line is cleared.
		if (!FileBrowserIcon.filter_text.toLowerCase().equalsIgnoreCase("*.*"))
			FileBrowserIcon.status.setText("File filter: "
					+ FileBrowserIcon.filter_text);
		else
			FileBrowserIcon.status.setText("");
	}

	@Override
	protected void onPreExecute() {
		// Counted on the UI thread before the copy starts; it supplies the total shown in "n out
		// of total".
		totalFileCount = getFileCount();
		FileBrowserIcon.copy_status = true;
		FileBrowserIcon.status.setText("File Copy inprogress");
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		CopyThread ct = new CopyThread();
		ct.start();
		return null;

	}

	/**
	 * values[1] carries copyCount, not a percentage. Sizes arrive in KB, and a total above 1024 KB
	 * switches both figures to MB: 1536 of 3072 KB shows as "1.5 MB out of 3 MB", and 512 of 2048
	 * shows as "0.5 MB out of 2 MB".
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		int opt = values[0];
		int percentage = values[1];
		switch (opt) {
		case 1:
			// copy progress
			int su_size = values[2];
			int total_size = values[3];
			double up_size = su_size;
			double total_up_size = total_size;
			if (total_size > 1024) {
				up_size = su_size / 1024.0;
				total_up_size = total_size / 1024.0;
			}
			DecimalFormat df = new DecimalFormat("#.##");
			String sv1 = df.format(up_size);
			String sv2 = df.format(total_up_size);

			FileBrowserIcon.copy_file_name.setText("" + copyingFileName);
			if (total_size > 1024)
				FileBrowserIcon.copy_file_size.setText(sv1 + " MB out of "
						+ sv2 + " MB");
			else
				FileBrowserIcon.copy_file_size.setText(sv1 + " KB out of "
						+ sv2 + " KB");
			FileBrowserIcon.copy_file_count.setText(percentage + " out of "
					+ totalFileCount);
			FileBrowserIcon.status.setText("File Copy: " + percentage
					+ " out of " + totalFileCount);
			break;
		}
	}

	/**
	 * Recurses through directories, creating each destination directory one level at a time, and
	 * copies files in 1024-byte buffers, publishing progress after each buffer. An unreadable
	 * directory, a same-place copy or a cancel throws IOException, which marks the whole selected
	 * item as not copied.
	 */
	public void copyFolder(File src, File dest) throws IOException {

		if (src.isDirectory()) {

			// if directory not exists, create it
			if (!dest.exists()) {
				dest.mkdir();
			}

			// list all the directory contents
			String files[] = src.list();
			if (files == null)
				throw new IOException("Can not read " + src);

			for (String file : files) {
				// construct the src and dest file structure
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				// recursive copy
				copyFolder(srcFile, destFile);
			}

		} else {
			copyCount++;
			String tmp = src.getAbsolutePath();
			copyingFileName = tmp.substring(tmp
					.lastIndexOf(File.separator) + 1);
			// Sizes of 0 reset the size line for the new file before any bytes are read.
			publishProgress(1, copyCount, 0, 0);
			// if file, then copy it; a file pasted where it already is would be emptied by its own
			// output stream, so it is left as it is
			File target = dest.isDirectory() ? new File(dest, copyingFileName) : dest;
			if (src.getCanonicalFile().equals(target.getCanonicalFile()))
				throw new IOException(src + " is already there");
			// Use bytes stream to support all file types
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(target);

			byte[] buffer = new byte[1024];
			int length;
			// copy the file content in bytes
			long copiedSize = 0;
			long fs = src.length();
			try {
				while ((length = in.read(buffer)) > 0) {
					// A cancel stops the copy at the next buffer.
					if(cancel)
						throw new IOException("Copy cancelled");
					out.write(buffer, 0, length);
					copiedSize += length;
					// KB values come from long division before the int cast.
					publishProgress(1, copyCount, (int) (copiedSize / 1024),
							(int) (fs / 1024));
				}
			} finally {
				in.close();
				out.close();
			}
		}
	}

	class CopyThread extends Thread {
		@Override
		public void run() {
			for (String filePath : selectedItems.keySet()) {
				// Checked before each selected item, so a cancel also skips the remaining items
				// and their cut deletions.
				if (cancel)
					break;
				File tmp = file;
				boolean copied = false;
				try {
					if (new File(filePath).isDirectory()) {
						// The substring keeps its leading separator: opDir "/sdcard/dst" and
						// source "/sdcard/src/photos" give "/sdcard/dst//photos", which File
						// treats as "/sdcard/dst/photos". A plain file instead keeps tmp as opDir,
						// so copyFolder writes opDir plus its name.
						tmp = new File(file.getAbsolutePath() + File.separator
								+ filePath.substring(filePath
										.lastIndexOf(File.separator)));
						tmp.mkdir();
					}
					copyFolder(new File(filePath), tmp);
					copied = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The view is reset whether or not the copy succeeded.
				final View v = selectedItems.get(filePath);
				handle.post(new Runnable() {
					public void run() {
						try {
							v.setBackgroundColor(context.getResources()
									.getColor(R.color.black));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});
				// The source is deleted only once it is copied.
				if (copied && previousCommand.equalsIgnoreCase(context.getResources()
						.getString(R.string.cut_text))) {
					try {
						DeleteFile df = new DeleteFile(new File(filePath));
						df.start();
					} catch (Exception e) {
						Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
				}
			}
			// Both calls run on the copy thread rather than through the handler.
			FileBrowserIcon.copy_status = false;
			listener.refresh();
			// on the UI thread, once the dialog that started this copy is shown
			handle.post(new Runnable() {
				public void run() {
					listener.closeDialog(14);
				}
			});

		}
	}

	/**
	 * Adds up findFileCount for each selected path; only files count, so an empty directory adds
	 * 0.
	 */
	public int getFileCount() {
		int fileCount = 0;
		for (String filePath : selectedItems.keySet()) {
			fileCount += findFileCount(new File(filePath));
		}
		return fileCount;
	}

	public int findFileCount(File f) {
		int fileCount = 0;
		if (f.isDirectory()) {
			// listFiles returns null on an unreadable directory, which then counts no files.
			File[] files = f.listFiles();
			if (files != null)
				for (File file : files)
					fileCount += findFileCount(file);
		} else
			fileCount++;
		return fileCount;
	}
	
	//For Cutting
		class DeleteFile extends Thread {
			/**
			 * Replaced by the first entry that fails to delete.
			 */
			File f = null;

			public DeleteFile(File file) {
				f = file;
			}

			@Override
			public void run() {
				// A directory itself is deleted only when deleteDir reports that all its direct
				// files went.
				if (f != null) {
					if (f.isFile())
						f.delete();
					else if (deleteDir(f)) {
						f.delete();
					}
				}
			}

			/**
			 * Deletes the files in dir and recurses into subdirectories, removing each
			 * subdirectory whose own files all went. The first file that fails stops the loop, is
			 * recorded in f, and makes the result false. A failure inside a subdirectory only
			 * leaves that subdirectory in place and does not change the result for dir.
			 */
			public boolean deleteDir(File dir) {
				// After a cancel, each directory visited next is left undeleted.
				if(cancel)
					return false;
				boolean retCode = true;
				File[] files = dir.listFiles();
				if (files != null) {

					for (File file : files) {
						if (file.isFile()) {
							retCode = file.delete();
						} else {
							boolean tmp = deleteDir(file);
							if (tmp)
								file.delete();
						}
						if (!retCode) {
							f = file;
							break;
						}
					}
				}
				return retCode;
			}
		}
		
		public boolean isCancel() {
			return cancel;
		}

		/**
		 * Called from another thread to stop the copy and any pending deletions.
		 */
		public void setCancel(boolean cancel) {
			this.cancel = cancel;
		}

}
