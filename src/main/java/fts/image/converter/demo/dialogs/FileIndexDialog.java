/*
 * Shows a heading and a status message passed to the three-argument constructor, with one OK
 * button that closes the dialog and sets FileBrowserIcon.customDialogResult to 0. The one-argument
 * constructor leaves both strings null before they reach setText.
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

public class FileIndexDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Button ok;
	private TextView status;
	private TextView title;
	private String strStatus;
	private String strTitle;

	public FileIndexDialog(Activity a) {
		super(a);
		this.c = a;
	}
	public FileIndexDialog(Activity activity, String heading, String result_info) {
		super(activity);
		this.c = activity;
		strStatus = result_info;
		strTitle = heading;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_index_dialog);
		// The OK button uses the btn_no id, so onClick matches it under R.id.btn_no.
		ok = (Button) findViewById(R.id.btn_no);
		status = (TextView) findViewById(R.id.index_status);
		title = (TextView) findViewById(R.id.index_title);
		status.setText(strStatus);
		title.setText(strTitle);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
