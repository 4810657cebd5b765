/*
 * Shows a titleless explanation with two buttons. Ok only closes it, while purchase closes it and
 * then opens a PaymentDialog on the same activity with the browser's shared database,
 * FileBrowserIcon.db.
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
 * Explains why the demo shows ads and offers the PaymentDialog to remove them.
 */
public class WhyAdsDialog extends Dialog implements android.view.View.OnClickListener {
	public Activity c;
	public Button ok, purchase;

	public WhyAdsDialog(Activity a) {
		super(a);
		this.c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.why_ads_dialog);
		// The ok button is the view with id btn_no in why_ads_dialog.
		ok = (Button) findViewById(R.id.btn_no);
		purchase = (Button) findViewById(R.id.btn_purchase);
		ok.setOnClickListener(this);
		purchase.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed on every click, before the purchase check, so this dialog is gone when the
		// payment dialog appears.
		dismiss();
		if (v.getId() == R.id.btn_purchase)
			new PaymentDialog(c, FileBrowserIcon.db).show();
	}
}
