/*
 * Shows a searchable list of image conversion options and hands the picked one to a ConvertDialog.
 * The constructor takes the list shown first and casts the activity to MyListeners. onCreate
 * copies FileBrowserIcon.selectedItems into ConvertDialog.selectedItems before it wires the views.
 * Typing in the search box replaces the list with entries from
 * Constants.IMAGE_CONVERT_OPTIONS_LIST that match by substring. Picking an item sets
 * FileBrowserIcon.customDialogResult to 1, closes this dialog and opens the next one; Cancel sets
 * it to 0.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.adapters.ConvertOptionsListAdapter;
import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.constants.Constants;
import fts.image.converter.demo.listeners.MyListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConvertOptionsDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity parentActivity;
	public Button  cancel;
	public int dialogNumber = -1;
	public String curr_filter_str = "";
	public List<IconifiedText> convertOptionsList;
	private String outputDir;
	private EditText searchTextBox;
	public ListView convert_options;
	public MyListeners listener;
	
	public ConvertOptionsDialog(Activity a, String opDir, List<IconifiedText> list) {
		super(a);
		outputDir = opDir;
		parentActivity = a;
		convertOptionsList = list;
		// The cast throws ClassCastException unless the activity implements MyListeners, so only
		// such activities can open this dialog.
		listener = (MyListeners)parentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.convert_options_dialog);
		// A new HashMap is filled from the browser's selection, so adding or removing keys in one
		// map later does not change the other.
		ConvertDialog.selectedItems = new HashMap<>(FileBrowserIcon.selectedItems);
		convert_options = (ListView) findViewById(R.id.convert_list);
		cancel = (Button) findViewById(R.id.btn_no);
		searchTextBox = (EditText) findViewById(R.id.searchview_id);
		setListeners();
	}
	
	public void setListeners(){
		cancel.setOnClickListener(this);
		ConvertOptionsListAdapter adapter = new ConvertOptionsListAdapter(parentActivity.getApplicationContext(), convertOptionsList);
		convert_options.setAdapter(adapter);

		convert_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				FileBrowserIcon.customDialogResult  = 1;
				ConvertOptionsDialog.this.dismiss();
				// The clicked row's getmText value becomes the last argument, passed along with
				// the output directory and the listener taken from the activity.
				ConvertDialog cod = new ConvertDialog(parentActivity,outputDir,listener,null,((IconifiedText) parent.getItemAtPosition(position)).getmText());
				cod.show();
			}
		});
		
		searchTextBox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit builds a new adapter from the full constant list rather than from
				// convertOptionsList, so every filter starts from the complete set.
				ConvertOptionsListAdapter adapter = new ConvertOptionsListAdapter(parentActivity.getApplicationContext(), getImageConvertOptions(searchTextBox.getText().toString()));
				convert_options.setAdapter(adapter);
				convert_options.invalidate();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no:
		
			dismiss();
			FileBrowserIcon.customDialogResult  = 0;
			break;
		default:
			break;
		}
	}
	

	/**
	 * The match is a case-sensitive substring test, so an empty filter keeps every entry. The
	 * filter "ng" keeps a type containing "ng" but not one that contains only "NG".
	 */
	public List<IconifiedText> getImageConvertOptions(String filter_str) {
		List<IconifiedText> filteredList = new ArrayList<IconifiedText>();
		
		for(String type:Constants.IMAGE_CONVERT_OPTIONS_LIST){
			if(type.contains(filter_str)){
				filteredList.add(new IconifiedText(type, ""));
			}
		}
		return filteredList;
	}
}
