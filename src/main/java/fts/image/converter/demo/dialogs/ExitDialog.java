/*
 * Shows a titleless yes/no dialog. Its choice goes out through the shared static field
 * FileBrowserIcon.customDialogResult, not a return value: either button writes 1 for yes or 0 for
 * no, then dismisses, so the caller's dismiss listener reads the field.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;

/**
 * Asks to confirm the exit; yes sets the result to 1, which the caller's dismiss listener reads.
 */
public class ExitDialog extends Dialog implements android.view.View.OnClickListener {
	public Activity c;
	public Button yes, no;

	public ExitDialog(Activity a) {
		super(a);
		this.c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_dialog);
		yes = (Button) findViewById(R.id.btn_yes);
		no = (Button) findViewById(R.id.btn_no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The field is written before dismiss() so it already holds this choice when dismiss
		// listeners run.
		FileBrowserIcon.customDialogResult = v.getId() == R.id.btn_yes ? 1 : 0;
		dismiss();
	}
}
