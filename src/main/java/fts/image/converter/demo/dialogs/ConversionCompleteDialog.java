/*
 * Shows the path of a converted file with three choices: open its folder, open the file, or
 * cancel. Both open buttons dismiss the dialog, set FileBrowserIcon.customDialogResult to 1 and
 * pass a path to the MyListeners goToPath callback, opdir for the folder and path for the file.
 * Cancel sets the result to 0.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.listeners.MyListeners;

/**
 * Custom dialog extended from Android Native Dialog class.
 * 
 * Used to display result when an image is converted to another image format
 *
 */
public class ConversionCompleteDialog extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	private MyListeners listener;
	public Button open_folder, open_file, cancel;
	private TextView title;
	private TextView filepath;
	private String path, opdir;
	public int dialogNumber = -1;
	private String strTitle = null;

	public ConversionCompleteDialog(Activity a, String path,
			MyListeners goToPathListener, String outputDir) {
		super(a);
		this.c = a;
		this.path = path;
		this.opdir = outputDir;
		this.listener = goToPathListener;
	}

	public ConversionCompleteDialog(Activity a, String path,
			MyListeners goToPathListener, String outputDir,
			String dialogTitle) {
		super(a);
		this.c = a;
		this.path = path;
		this.opdir = outputDir;
		this.listener = goToPathListener;
		this.strTitle = dialogTitle;
	}

	/**
	 * Neither this constructor nor the next sets a listener or a path, so the two open buttons
	 * need one of the two constructors above.
	 */
	public ConversionCompleteDialog(Activity a, int dialogNum) {
		super(a);
		this.c = a;
		dialogNumber = dialogNum;
	}

	public ConversionCompleteDialog(Activity a, int dialogNum, String name) {
		super(a);
		this.c = a;
		dialogNumber = dialogNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conversion_complete_dialog);
		title = (TextView) findViewById(R.id.txt_dia);
		// Without a title from the constructor, the text set in the layout stays.
		if (strTitle != null) {
			title.setText(strTitle);
		}
		open_folder = (Button) findViewById(R.id.btn_open_folder);
		open_file = (Button) findViewById(R.id.btn_open_file);
		cancel = (Button) findViewById(R.id.btn_no);
		filepath = (TextView) findViewById(R.id.file_path);
		open_folder.setOnClickListener(this);
		open_file.setOnClickListener(this);
		cancel.setOnClickListener(this);
		filepath.setText(path);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_open_folder:

			// The dialog is dismissed before the listener runs, so goToPath is called while the
			// dialog is already closing.
			dismiss();
			FileBrowserIcon.customDialogResult = 1;
			listener.goToPath(opdir);
			break;

		case R.id.btn_open_file:
			dismiss();
			FileBrowserIcon.customDialogResult = 1;
			listener.goToPath(path);
			break;
		case R.id.btn_no:
			dismiss();
			FileBrowserIcon.customDialogResult = 0;
			break;
		default:
			break;
		}
		dismiss();
	}
}
