/*
 * Asks for a folder name and creates that folder inside currDir. onCreate fills in "New folder" as
 * the default and forces the soft keyboard open, so both buttons hide it again before they
 * dismiss. Create sets FileBrowserIcon.customDialogResult to 1 even when mkdir fails. The caller
 * therefore sees 1 after any create attempt and 0 after Cancel.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;

import java.io.File;

public class CustomDialogClass extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	public Button yes, no;
	public EditText folderName;
	public String currDir;

	public CustomDialogClass(Activity a,String curr_dir) {
		super(a);
		this.c = a;
		currDir = curr_dir;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		folderName = (EditText) findViewById(R.id.folder_name_edittext);
		yes = (Button) findViewById(R.id.btn_yes);
		no = (Button) findViewById(R.id.btn_no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		
		folderName.setText("New folder");
		InputMethodManager imm = (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// With SHOW_FORCED the keyboard stays up until it is hidden explicitly, which is why each
		// button path calls hideSoftInputFromWindow.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			boolean isCreated=false;
				try {
					String newFolderName = ""+folderName.getText();
					// mkdir creates only the last path level. It returns false instead of throwing
					// when the folder exists or cannot be made, and that false result leads to the
					// first toast.
					isCreated = new File(currDir+"/"+newFolderName).mkdir();
					if(!isCreated){
						Toast.makeText(c,"Folder already exists"+'\n'+"Try different name", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Reached only when something throws during creation, for example a
					// SecurityException from mkdir.
					Toast.makeText(c,"Error while creating folder"+'\n'+"Please try again", Toast.LENGTH_LONG).show();
				}
			// The dialog closes either way, so the keyboard goes with it.
			((InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(folderName.getWindowToken(), 0);
			this.dismiss();
			FileBrowserIcon.customDialogResult=1;
			break;
		// Cancel creates nothing; it hides the keyboard and reports 0.
		case R.id.btn_no:
			InputMethodManager imm = (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(folderName.getWindowToken(), 0);
			this.dismiss();
			FileBrowserIcon.customDialogResult=0;
			break;
		default:
			break;
		}
		dismiss();
	}
}
