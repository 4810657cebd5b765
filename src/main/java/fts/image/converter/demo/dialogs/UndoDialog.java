/*
 * Shows a message about deleted items with an undo link; tapping the link sets
 * FileBrowserIcon.customDialogResult to 1 and closes the dialog, and that static value is the only
 * signal of an undo. The message is an empty string unless the constructor taking deletedItems is
 * used.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;

public class UndoDialog extends Dialog implements android.view.View.OnClickListener 
{

	public Activity c;
	public Dialog d;
	private TextView undo, deletedText;
	public int dialogNumber = - 1;
	public String deletedItems = "";

	public UndoDialog(Activity a, int passedInt)
	{
		super(a);
		this.c = a;
		this.dialogNumber = passedInt;
	}

	public UndoDialog(Activity a) 
	{
		super(a);
		this.c = a;
	}

	public UndoDialog(Activity a, String deletedItems) 
	{
		super(a);
		this.c = a;
		this.deletedItems = deletedItems;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.undo_dialog);
		deletedText = (TextView) findViewById(R.id.deleted_item_text);
		undo = (TextView) findViewById(R.id.undo_text);
		deletedText.setText(deletedItems);
		undo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.undo_text:
			{
				dismiss();
				FileBrowserIcon.customDialogResult = 1;
			}
		}
		// Runs for every click routed here, so the dialog closes even for views other than the
		// undo link.
		dismiss();
	}
}
