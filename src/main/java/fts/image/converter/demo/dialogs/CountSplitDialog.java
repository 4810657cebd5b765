/*
 * Shows how many entries a folder holds directly, split into folders and files, with one close
 * button. All counting happens once in onCreate from a single listFiles call, and nested contents
 * are not counted.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fts.image.converter.demo.R;

import java.io.File;

public class CountSplitDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	public Button no;
	private TextView total_count;
	private TextView folder_count;
	private TextView file_count;
	private File currDir;

	public CountSplitDialog(Activity a,File dir) {
		super(a);
		this.c = a;
		currDir = dir;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.count_split_dialog);
		no = (Button) findViewById(R.id.btn_no);
		total_count = (TextView) findViewById(R.id.total_count);
		folder_count = (TextView) findViewById(R.id.folder_count);
		file_count = (TextView) findViewById(R.id.file_count);
		
		// If currDir is not a directory, the three text views keep whatever the layout gives them.
		if(currDir.isDirectory()){
			File[] file_list = currDir.listFiles();
			int count=0;
			int folders=0;
			// listFiles returns null for an unreadable folder. The total text is then left unset,
			// and both the file and folder counts show 0.
			if(file_list!=null){
				count = file_list.length;
				total_count.setText(""+count+" Items");
				for(File f:file_list){
					if(f.isDirectory())
						folders++;
				}
			}
			// The file count is the total minus the folders, so 7 entries with 2 folders show 5
			// files. Any entry that is not a directory counts as a file.
			file_count.setText(""+(count-folders));
			folder_count.setText(""+folders);
		}
		no.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no:
			dismiss();
			break;
		default:
			break;
		}
		dismiss();
	}
}
