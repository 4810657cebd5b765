/*
 * Shows a progress dialog while a BackgroundAsyncTaskDialog converts files to convertToType into
 * opdir. onCreate binds the progress and title views to static fields, which lets code outside the
 * dialog reach them. It then starts ConvertThread, which creates and executes the task with this
 * dialog as its ConversionCompleteListeners. When the task calls complete, the dialog closes and
 * either opens the result URL or shows a failure toast. Cancel sets the static isCancelled flag
 * and a result of 0.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.async_tasks.BackgroundAsyncTaskDialog;
import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.helper.DBHelper;
import fts.image.converter.demo.listeners.ConversionCompleteListeners;
import fts.image.converter.demo.listeners.MyListeners;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom dialog extended from Android Native Dialog class.
 * 
 * When user selects an image conversion operation, this dialog is invoked
 *
 */
public class ConvertDialog extends Dialog implements
		android.view.View.OnClickListener, ConversionCompleteListeners {
	public static Map<String, View> selectedItems = null;
	public MyListeners listen;
	public ListView convert_options;
	public Activity c;
	public Dialog d;
	public Button cancel;
	public int dialogNumber = -1;
	public List<IconifiedText> list = null;
	public String curr_filter_str = "";
	private String opdir = "";
	public static boolean isCancelled = false;
	ConversionCompleteListeners conversionListener;
	public static TextView up_dl_percentage, up_dl_size, up_dl_desc,
			dialogTitle;
	private String convertToType;

	/**
	 * Constructor
	 * 
	 * @param a
	 *            --> Activity class
	 * @param opdir
	 *            --> Output directory
	 * @param goToPathListener
	 *            --> MyListeners class
	 */
	public ConvertDialog(Activity a, String opdir, MyListeners goToPathListener,
			DBHelper dbhelper) {
		super(a);
		this.conversionListener = this;
		this.listen = goToPathListener;
		// Copies FileBrowserIcon.selectedItems into the static map, so later changes to the source
		// map aren't seen here. The constructor below doesn't touch the map, which then keeps
		// whatever an earlier dialog left, or null.
		selectedItems = new HashMap<String, View>(
				FileBrowserIcon.selectedItems);
		isCancelled = false;
		this.c = a;

		this.opdir = opdir;
	}

	/**
	 * Constructor
	 * 
	 * @param a
	 *            --> Activity class
	 * @param opdir
	 *            --> Output directory
	 * @param goToPathListener
	 *            --> MyListeners class
	 * @param type
	 *            --> Converting to type
	 */
	public ConvertDialog(Activity a, String opdir, MyListeners goToPathListener,
			DBHelper dbhelper, String type) {
		super(a);
		this.convertToType = type;
		this.conversionListener = this;
		this.listen = goToPathListener;
		// Both constructors reset the static isCancelled, so a new dialog clears an earlier
		// cancel.
		isCancelled = false;
		this.c = a;

		this.opdir = opdir;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conversion_dialog);
		up_dl_desc = (TextView) findViewById(R.id.up_dl_desc);
		up_dl_percentage = (TextView) findViewById(R.id.up_dl_percentage);
		up_dl_size = (TextView) findViewById(R.id.up_dl_size);
		dialogTitle = (TextView) findViewById(R.id.txt_dia);
		// With the first constructor convertToType is null, and the title reads "Converting to
		// null...".
		dialogTitle.setText("Converting to " + convertToType + "...");
		cancel = (Button) findViewById(R.id.btn_no);
		cancel.setOnClickListener(this);
		new ConvertThread().start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_no:
			// Only the flag is set here; the dialog itself does nothing to stop the task.
			isCancelled = true;
			dismiss();
			FileBrowserIcon.customDialogResult = 0;
			break;
		default:
			break;
		}
		dismiss();
	}

	class ConvertThread extends Thread {

		public void run() {
			BackgroundAsyncTaskDialog task = new BackgroundAsyncTaskDialog(
					opdir, conversionListener, convertToType);
			task.execute();
			// execute() only schedules the task, so conversion_status turns true before the
			// conversion finishes.
			FileBrowserIcon.conversion_status = true;
		}
	}

	@Override
	public void complete(String url, boolean status) {
		dismiss();
		if (status == true) {
			Uri webpage = Uri.parse(url);
			// ACTION_VIEW hands the URI to whatever app handles it, and startActivity throws
			// ActivityNotFoundException if no app does.
			Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
			c.startActivity(intent);
		} else {
			// size() reads the static map, which throws NullPointerException if no dialog ever set
			// it.
			Toast.makeText(
					c,
					"None of the selected file could be converted to PDF "
							+ selectedItems.size(), Toast.LENGTH_LONG).show();
			// Only the failure path resets conversion_status; the success path leaves it true.
			FileBrowserIcon.conversion_status = false;
		}
	}

	public Activity getC() {
		return c;
	}

	public void setC(Activity c) {
		this.c = c;
	}

}
