/*
 * Lets the user choose a sort key (name, size or date modified) and a sort order, storing both in
 * static fields of FileBrowserIcon. onCreate checks the radio button that matches the current
 * FileBrowserIcon.sort_opt. Any click then copies the checked button's label into sort_opt, and
 * the two buttons set the order and set customDialogResult to 1 before dismissing.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.listeners.MyListeners;

public class SortDialog extends Dialog implements android.view.View.OnClickListener 
{
	public Activity c;
	public Dialog d;
	public Button yes, no, clear;
	public ListView sortList;
	public TextView curr_filter;
	private RadioGroup rg;
	private RadioButton rb1, rb2, rb3;
	public MyListeners listener;
	public int dialogNumber = -1;
	public String curr_filter_str = "";

	public SortDialog(Activity a, MyListeners listener) 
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
		setContentView(R.layout.sort_dialog1);
		rg= (RadioGroup) findViewById(R.id.radio_group1);
		rb1 = (RadioButton) findViewById(R.id.rb_name);
		rb2 = (RadioButton) findViewById(R.id.rb_size);
		rb3 = (RadioButton) findViewById(R.id.rb_date);
		
		// Matching ignores case; a stored value that matches none of the three leaves whatever the
		// layout checks by default.
		if (FileBrowserIcon.sort_opt.equalsIgnoreCase("name"))
		{
			rb1.setChecked(true);
			rb2.setChecked(false);
			rb3.setChecked(false);
		}
		else if (FileBrowserIcon.sort_opt.equalsIgnoreCase("size"))
		{
			rb1.setChecked(false);
			rb2.setChecked(true);
			rb3.setChecked(false);
		}
		else if (FileBrowserIcon.sort_opt.equalsIgnoreCase("date modified"))
		{
			rb1.setChecked(false);
			rb2.setChecked(false);
			rb3.setChecked(true);
		}
		
		yes = (Button) findViewById(R.id.btn_yes);
		no = (Button) findViewById(R.id.btn_no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// The saved key is the button's visible text, so those labels must stay equal (ignoring
		// case) to "name", "size" and "date modified" for onCreate to restore the choice next
		// time; when nothing is checked, the group returns -1.
		int selectedId = rg.getCheckedRadioButtonId();
		RadioButton selectedButton = (RadioButton) findViewById(selectedId);
		FileBrowserIcon.sort_opt= ""+selectedButton.getText();
		
		switch (v.getId()) 
		{
			// The yes button means descending order and the no button ascending; both report
			// result 1.
			case R.id.btn_yes:
			{
				FileBrowserIcon.sort_order="descending";
				FileBrowserIcon.customDialogResult = 1;
				dismiss();
				break;
			}
			
			case R.id.btn_no:
			{
				FileBrowserIcon.sort_order="ascending";
				FileBrowserIcon.customDialogResult = 1;
				dismiss();
				break;
			}
			
			default:
				break;
		}
	}

}
