/*
 * Lists the saved tabs held in the static tabs map (tab name to folder path) and lets the user
 * open one, add one or close the dialog. Tapping a row stores its name in FileBrowserIcon.tab_name
 * and asks the listener to go to its path; "new tab" hands over to TabNameDialog, which reopens
 * this dialog. The map is static, so tabs persist across dialog instances for the life of the
 * process, and every reopening creates a new TabsDialog that rebuilds its list from the map.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.adapters.TabsListAdapter;
import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.listeners.MyListeners;
import fts.image.converter.demo.listeners.ShowDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TabsDialog extends Dialog implements
		android.view.View.OnClickListener, ShowDialogListener {
	/**
	 * Static and replaced by each new instance's onCreate, so it refers to the most recently
	 * created list.
	 */
	public static ListView tabList;
	public Activity c;
	public Dialog d;
	public Button newTab, cancel, delete;
	public int dialogNumber = -1;
	private MyListeners listener;
	public static HashMap<String, String> tabs = new HashMap<String, String>();

	public TabsDialog(Activity a, int passedInt) {
		super(a);
		this.c = a;
		this.dialogNumber = passedInt;
	}

	public TabsDialog(Activity a) {
		super(a);
		this.c = a;
	}

	public TabsDialog(Activity a, int passedInt, String str) {
		super(a);
		this.c = a;
		this.dialogNumber = passedInt;
	}

	public TabsDialog(Activity a, MyListeners listener) {
		super(a);
		this.c = a;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabs_dialog);
		newTab = (Button) findViewById(R.id.btn_new_tab);
		cancel = (Button) findViewById(R.id.btn_cancel_tab);
		tabList = (ListView) findViewById(R.id.tabs_list);
		newTab.setOnClickListener(this);
		cancel.setOnClickListener(this);
		tabList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismiss();
				TextView name = (TextView) view.findViewById(R.id.tab_row_name);
				TextView path = (TextView) view.findViewById(R.id.tab_row_path);
				FileBrowserIcon.tab_name = name.getText() + "";
				// The path is read from the row view; navigation is skipped when the row has no
				// path view or no listener was given (the constructors without a listener).
				if (path != null && listener != null) {
					listener.goToPath(path.getText() + "");
				}
			}
		});

		// HashMap iteration order is unspecified, so rows may appear in any order and can shift as
		// tabs are added.
		List<IconifiedText> list = new ArrayList<IconifiedText>();
		Set<String> keySet = tabs.keySet();
		for (String key : keySet) {
			list.add(new IconifiedText(key, null, null, tabs.get(key)));

		}
		// The dialog passes itself as the ShowDialogListener so the adapter can trigger
		// dismissShow.
		TabsListAdapter adapter = new TabsListAdapter(c, list, this);
		tabList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_new_tab: {
			// Adding is allowed while fewer than five tabs exist: at four tabs the fifth can be
			// created, and at five the toast appears.
			if (tabs.size() < 5) {
				dismiss();
				FileBrowserIcon.customDialogResult = 1;
				TabNameDialog tnd = new TabNameDialog(c, listener);
				tnd.show();
			} else {
				Toast.makeText(c, "Max 5 tabs are allowed", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}

		case R.id.btn_cancel_tab: {
			dismiss();
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Refreshes the list by replacing this dialog with a new instance, which reads the map again
	 * in onCreate.
	 */
	@Override
	public void dismissShow() {
		this.dismiss();
		TabsDialog td = new TabsDialog(c, listener);
		td.show();
	}

}
