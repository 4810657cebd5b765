/*
 * Tells the user the demo has expired and offers Close or Purchase. Purchase closes this dialog
 * and opens PaymentDialog with the DBHelper given to the constructor. Only the DBHelper
 * constructor sets db, so a dialog built with either other constructor hands PaymentDialog a null
 * db. Both buttons leave FileBrowserIcon.customDialogResult at 0.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.helper.DBHelper;

public class DemoExpiredDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	public Button no;
	public Button purchase;
	public int dialogNumber = -1;
	private DBHelper db;

	public DemoExpiredDialog(Activity a, int flag) {
		super(a);
		this.c = a;
		dialogNumber = flag;
	}
	public DemoExpiredDialog(Activity a, int flag, String folder) {
		super(a);
		this.c = a;
		dialogNumber = flag;
	}
	public DemoExpiredDialog(Activity a, DBHelper db) {
		super(a);
		this.c = a;
		this.db = db;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_expired_dialog);
		no = (Button) findViewById(R.id.btn_no);
		purchase = (Button) findViewById(R.id.btn_purchase);
		no.setOnClickListener(this);
		purchase.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no:
		
			dismiss();
			FileBrowserIcon.customDialogResult  = 0;
			break;
		case R.id.btn_purchase:
			dismiss();
			PaymentDialog pd = new PaymentDialog(c,db);
			// The result is reset to 0 before PaymentDialog shows, so a value of 1 read in the
			// dismiss listener can only come from PaymentDialog itself.
			FileBrowserIcon.customDialogResult = 0;
			pd.show();
			// The listener is attached after show() but still runs when PaymentDialog is dismissed
			// later.
			pd.setOnDismissListener(new OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(FileBrowserIcon.customDialogResult==1){
						
					}
				}
			});
			break;
		default:
			break;
		}
		dismiss();
	}
}
