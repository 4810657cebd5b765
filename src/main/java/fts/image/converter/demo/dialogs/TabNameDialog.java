/*
 * Asks for the name of a new file-browser tab and adds it to the shared static TabsDialog.tabs
 * map, pointing at the external storage root. Confirming a new name or cancelling both hide the
 * keyboard, close this dialog and open a fresh TabsDialog, so the tab list is rebuilt from the
 * current map. A duplicate name shows a toast and keeps this dialog open.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.listeners.MyListeners;

import java.util.ArrayList;
import java.util.List;

public class TabNameDialog extends Dialog implements android.view.View.OnClickListener 
{
	public Dialog d;
	public Button ok, cancel;
	private EditText tabName;
	public static List<IconifiedText> list = new ArrayList<IconifiedText>();
	public int dialogNumber = -1;
	public Activity c;
	private MyListeners listener;

	public TabNameDialog(Activity a, int passedInt, String str) 
	{
		super(a);
		this.c = a;
		this.dialogNumber = passedInt;
	}
	
	public TabNameDialog(Activity a) 
	{
		super(a);
		this.c = a;
	}
	
	public TabNameDialog(Activity a, int passedInt) 
	{
		super(a);
		this.c = a;
		this.dialogNumber = passedInt;
	}
	
	public TabNameDialog(Activity a, MyListeners listener) 
	{
		super(a);
		this.c = a;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_name_dialog);
		tabName = (EditText) findViewById(R.id.tab_name_input);
		ok = (Button) findViewById(R.id.btn_yes);
		cancel = (Button) findViewById(R.id.btn_no);
		// Suggests "Tab" plus one more than the current count, e.g. with two tabs the default is
		// "Tab3"; the suggestion can still equal an existing name, which the OK check then
		// rejects.
		tabName.setText("Tab"+ (TabsDialog.tabs.size() + 1));
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// Forces the soft keyboard up so the name can be typed at once; both buttons hide it again
		// before leaving.
		InputMethodManager imm = (InputMethodManager) c.getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btn_yes:
			{
				String name = tabName.getText() + "";
				// Names are compared exactly, case-sensitive, as HashMap keys; an empty name is
				// accepted if it is not already a key.
				if (TabsDialog.tabs.containsKey(name))
				{
					Toast.makeText(c,"Tab name already used\nTry some other name",Toast.LENGTH_LONG).show();
				} 
				else
				{
					InputMethodManager imm = (InputMethodManager) c.getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tabName.getWindowToken(), 0);
					this.dismiss();
					// New tabs always start at the external storage root.
					TabsDialog.tabs.put(name, Environment.getExternalStorageDirectory() +"");
					// The listener is passed on so a tab picked in the reopened list can still
					// navigate.
					TabsDialog td = new TabsDialog(c, listener);
					td.show();
				}
				break;
			}
			
			case R.id.btn_no:
			{
				InputMethodManager imm = (InputMethodManager) c.getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tabName.getWindowToken(), 0);
				dismiss();
				FileBrowserIcon.customDialogResult = 0;
				TabsDialog td = new TabsDialog(c, listener);
				td.show();
				break;
			}
			
			default:
				break;
		}
	}

}
