/*
 * Collects a zip file name, then archives the paths selected in the browser into that file in the
 * current folder. A yes click checks the name, sets the shared result field, dismisses and reports
 * "Zipping ..." through the MyListeners callbacks, then runs zip() on a new thread. That thread
 * reports the outcome, refreshes the browser and either shares the archive or shows the completion
 * dialog. No sets the result to 0 and only dismisses.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.helper.FileOpen;
import fts.image.converter.demo.listeners.MyListeners;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Asks for a zip name, then zips the selected files and folders into the current folder on a
 * separate thread; with share set, the zip is sent on when it is done.
 */
public class ZipNameDialog extends Dialog implements android.view.View.OnClickListener {
	public Activity c;
	public Button yes, no;
	private EditText zipName;
	private String currentDir;
	private MyListeners listener;
	/** Copied, as the browser clears its selection right after showing this dialog. */
	private Map<String, View> selectedItems;
	private boolean share;

	public ZipNameDialog(Activity a, String currentDir, MyListeners listener,
			Map<String, View> selected, boolean share) {
		super(a);
		this.c = a;
		this.currentDir = currentDir;
		this.listener = listener;
		this.selectedItems = new HashMap<String, View>(selected);
		this.share = share;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zip_name_dialog);
		zipName = (EditText) findViewById(R.id.zip_name_input);
		((TextView) findViewById(R.id.zip_path)).setText(currentDir);
		yes = (Button) findViewById(R.id.btn_yes);
		no = (Button) findViewById(R.id.btn_no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		// Prefills the name; left as is, yes writes Archive.zip in currentDir.
		zipName.setText("Archive");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_no) {
			FileBrowserIcon.customDialogResult = 0;
			dismiss();
			return;
		}
		String name = ("" + zipName.getText()).trim();
		if (name.length() == 0) {
			Toast.makeText(c, "Enter a name for the zip", Toast.LENGTH_LONG).show();
			return;
		}
		// The suffix test ignores case, so "Photos" becomes "Photos.zip" while "A.ZIP" is kept as
		// typed.
		if (!name.toLowerCase().endsWith(".zip"))
			name = name + ".zip";
		final File zip = new File(currentDir, name);
		// Set before dismiss() so a dismiss listener reads 1; a blank name returned earlier
		// without touching the field or closing the dialog.
		FileBrowserIcon.customDialogResult = 1;
		dismiss();
		listener.updateZipStatus("Zipping " + zip.getName() + "...");
		// Everything inside runs off the main thread, so the listener callbacks below are made
		// from this worker thread.
		new Thread() {
			public void run() {
				boolean success = zip(zip);
				// An empty status clears the "Zipping ..." text after success.
				listener.updateZipStatus(success ? "" : "Zipping failed");
				listener.refresh();
				// A shared zip gets no completion dialog, and if sendFile throws, the error is
				// only printed.
				if (success && share) {
					try {
						FileOpen.sendFile(c, zip);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					listener.showZipCompletionDialog(zip.getPath(), success);
			}
		}.start();
	}

	/**
	 * Adds each selected path, folders with their contents, in the map's key order. The first
	 * exception ends the loop and yields false; entries added before it are not undone here.
	 */
	boolean zip(File zip) {
		try {
			ZipFile zipFile = new ZipFile(zip);
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			for (String path : selectedItems.keySet()) {
				File f = new File(path);
				if (f.isDirectory())
					zipFile.addFolder(f, parameters);
				else
					zipFile.addFile(f, parameters);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
