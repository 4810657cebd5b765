/*
 * Edits the shared file-name filter kept in the static FileBrowserIcon.filter_text. The edit box
 * and the current-filter label both start from that value. Apply copies the box text into it, and
 * Clear resets it to "*.*". Both of those set customDialogResult to 1 so the caller can tell the
 * filter changed. Cancel sets 0 and leaves the filter as it was.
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

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.helper.DBHelper;

public class FilterDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	public Button yes, no, clear;
	public EditText filter_new;
	public TextView curr_filter;
	public int dialogNumber = -1;
	public String curr_filter_str = "";
	private DBHelper db;

	public FilterDialog(Activity a, DBHelper db) {
		super(a);
		this.c = a;
		this.db = db;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filter_dialog);
		filter_new = (EditText) findViewById(R.id.edit_text_filter);
		curr_filter = (TextView) findViewById(R.id.text_view_filter_current_filter);
		filter_new.setText(FileBrowserIcon.filter_text);
		curr_filter.setText(FileBrowserIcon.filter_text);
		yes = (Button) findViewById(R.id.btn_yes);
		no = (Button) findViewById(R.id.btn_no);
		clear = (Button) findViewById(R.id.btn_clear);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		clear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			// The text is stored exactly as typed, so an empty box stores an empty string rather
			// than "*.*".
			FileBrowserIcon.filter_text = ""+filter_new.getText();
			curr_filter.setText(FileBrowserIcon.filter_text);
			dismiss();
			FileBrowserIcon.customDialogResult = 1;
			break;
		case R.id.btn_no:
			dismiss();
			FileBrowserIcon.customDialogResult = 0;
			break;
		case R.id.btn_clear:
			// Clear ignores whatever is in the edit box and writes the fixed "*.*" value.
			FileBrowserIcon.filter_text = "*.*";
			curr_filter.setText(FileBrowserIcon.filter_text);
			dismiss();
			FileBrowserIcon.customDialogResult = 1;
			break;
		default:
			break;
		}
		
	}
	
}
