/*
 * Shows a yes/no dialog whose layout and action depend on dialogNumber: 1 renames the file at
 * currName, 2 shows the confirm layout with no action of its own, and any other value shows a
 * delete prompt worded by the size of FileBrowserIcon.selectedItems. onCreate picks the layout and
 * then wires the yes and no buttons. onClick does the work for the chosen mode, dismisses, and
 * leaves 1 for yes or 0 for no in FileBrowserIcon.customDialogResult. copyFolder is a separate
 * recursive copy helper that the dialog's own methods never call.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Custom dialog extended from Android Native Dialog class.
 * 
 * Used to handle confirmation from users for operations like 
 * renaming, removing etc.
 *
 */
public class ConfirmDialog extends Dialog implements
		android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	public Button yes, no;
	private TextView confirm_text;
	public EditText renameTo;
	private File file;
	public int dialogNumber=-1;
	public String currName="";
	public String fileName=""; 

	/**
	 * Constructor
	 * @param a  --> Activity class
	 */
	public ConfirmDialog(Activity a) {
		super(a);
		this.c = a;
	}
	
	/**
	 * Constructor
	 * @param a  --> Activity class
	 * @param dN  --> Dialog number
	 */
	public ConfirmDialog(Activity a, int dN) {
		super(a);
		this.c = a;
		dialogNumber=dN;
	}
	
	/**
	 * Only this constructor sets file and fileName, so rename mode (1) needs it; the others leave
	 * file null. fileName is the text after the last separator: "/sdcard/Pictures/a.png" gives
	 * "a.png", and a path with no separator gives the whole string.
	 */
	public ConfirmDialog(Activity a, int dN, String currNm) {
		super(a);
		this.c = a;
		dialogNumber=dN;
		currName=currNm;
		file = new File(currName);
		fileName=currName.substring(currName.lastIndexOf(File.separator) + 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		switch (dialogNumber) {
		case 1:
			//Rename
			setContentView(R.layout.rename_dialog);
			renameTo = (EditText) findViewById(R.id.rename_edittext);
			renameTo.setText(fileName);
			if(file.isFile()){
				// The selection stops before the last dot, so "a.png" selects "a" and
				// "archive.tar.gz" selects "archive.tar", leaving the extension in place.
				int selectionEnd=fileName.lastIndexOf(".");
				// Files without an extension get the whole name selected
				if(selectionEnd<0){
					selectionEnd=fileName.length();
				}
				renameTo.setSelection(0,selectionEnd);
			}else{
				// Folders have no extension to keep, so the whole name is selected.
				renameTo.setSelection(0,fileName.length());
			}
			InputMethodManager imm = (InputMethodManager) c
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Forces the soft keyboard up for typing; in rename mode both button paths hide it
			// again.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			break;

		case 2:
			//Create New
			setContentView(R.layout.confirm_dialog);
			break;

		default:
			setContentView(R.layout.confirm_dialog);
			// Delete Confirm
			confirm_text = (TextView) findViewById(R.id.confirm_text);

			// With no selected items neither branch runs, and the text from the layout stays.
			if (FileBrowserIcon.selectedItems.size() == 1) {
				confirm_text.setText("Do you really want to delete this?");
			} else if (FileBrowserIcon.selectedItems.size() > 1) {
				confirm_text.setText("Do you really want to delete these "
						+ FileBrowserIcon.selectedItems.size() + " items?");
			}
			break;
		}

		// These buttons are looked up after the switch, so every layout used above must contain
		// btn_yes and btn_no.
		yes = (Button) findViewById(R.id.btn_yes);
		no = (Button) findViewById(R.id.btn_no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			switch (dialogNumber) {
			case 1:
				//Rename
				final String curr_dir=currName.substring(0,currName.lastIndexOf(File.separator));
				// curr_dir is everything before the last separator, for example "/sdcard/Pictures"
				// for "/sdcard/Pictures/a.png", and the typed text is appended as the new name.
				// currName must contain a separator, or substring(0, -1) throws. The result flag
				// below is set to 1 whether or not renameTo succeeds.
				if(!file.renameTo(new File(curr_dir+File.separator+renameTo.getText()))){
					Toast.makeText(c, "Error while renaming\nPlease try again\n", Toast.LENGTH_LONG).show();
				}
				final InputMethodManager imm = (InputMethodManager) c
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(renameTo.getWindowToken(), 0);
				break;
			case 2:
				//Create New
				break;
			default:
				//Delete
				break;
			
			}
			dismiss();
			FileBrowserIcon.customDialogResult = 1;
			break;
		case R.id.btn_no:
			switch (dialogNumber) {
			case 1:
				//Rename
				final InputMethodManager imm = (InputMethodManager) c
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(renameTo.getWindowToken(), 0);
				break;
			
			case 2:
				//Create New
				break;
			default:
				//Delete
				break;
			}
			dismiss();
			FileBrowserIcon.customDialogResult = 0;
			break;
		default:
			break;
		}
		// Reached after every click, including clicks on views other than the two buttons, so any
		// click handled here closes the dialog.
		dismiss();
	}

	/**
	 * Copies a file, or a directory tree, from src to dest by recursing through each entry of a
	 * directory. mkdir creates one level only, which works because each parent directory is
	 * created before its children. list() returns null when a directory can't be read, and the
	 * loop then throws NullPointerException.
	 */
	public void copyFolder(File src, File dest) throws IOException {

		if (src.isDirectory()) {
			if (!dest.exists()) {
				dest.mkdir();

			}

			String files[] = src.list();
			for (String file : files) {
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				copyFolder(srcFile, destFile);
			}

		} else {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);

			// Copies in 1024-byte chunks until read() returns -1 at end of file; the finally block
			// closes both streams even when a read or write throws.
			byte[] buffer = new byte[1024];
			int length;
			try {
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} finally {
				in.close();
				out.close();
			}
		}
	}

}
