/*
 * Shows the name, type, parent folder, size, item count and a timestamp for the path given to the
 * String constructor. onCreate reads everything from File once and needs srcPath, which only that
 * constructor sets. For a folder, getSize walks the whole tree through getDirSize, which adds into
 * the longSize field. formatSize then turns the byte total into KB, MB or GB text. Close sets
 * FileBrowserIcon.customDialogResult to 0.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;

import java.io.File;
import java.sql.Date;
import java.text.Format;
import java.text.SimpleDateFormat;

public class DetailsDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Activity c;
	public Dialog d;
	public Button yes, no;
	private TextView name;
	private TextView location;
	private TextView size;
	private TextView items;
	private TextView date_created;
	private TextView date_modified;
	private TextView type;
	private View seperator;
	private LinearLayout items_layout;
	public int dialogNumber = -1;
	/**
	 * Running byte total written by getDirSize. It starts at 0 for each dialog instance, and no
	 * code here clears it.
	 */
	private long longSize=0;
	private String srcPath;

	public DetailsDialog(Activity a, int flag) {
		super(a);
		this.c = a;
		dialogNumber = flag;
	}
	public DetailsDialog(Activity a, int flag, String folder) {
		super(a);
		this.c = a;
		dialogNumber = flag;
	}
	
	public DetailsDialog(Activity activity, String curr_dir) {
		super(activity);
		this.c = activity;
		srcPath = curr_dir;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.details_dialog);
		no = (Button) findViewById(R.id.btn_no);
		name = (TextView) findViewById(R.id.file_name);
		type = (TextView) findViewById(R.id.file_type);
		location = (TextView) findViewById(R.id.file_location);
		size = (TextView) findViewById(R.id.file_size);
		items = (TextView) findViewById(R.id.file_items);
		date_created = (TextView) findViewById(R.id.creation_date);
		date_modified = (TextView) findViewById(R.id.modified_date);
		items_layout = (LinearLayout) findViewById(R.id.items_layout);
		seperator = findViewById(R.id.details_seperator);
		no.setOnClickListener(this);
		File f = new File(srcPath);
		type.setText(f.isFile()?("File"):("Folder"));
		name.setText(f.getName());
		// getParent returns null when the path has no parent part.
		location.setText(f.getParent());
		size.setText(getSize(f));
		if(f.isFile()){
			// The item-count row and its separator take no space for a plain file.
			items_layout.setVisibility(View.GONE);
			seperator.setVisibility(View.GONE);
		}else{
			// listFiles returns null for an unreadable folder, which shows 0 items.
			File[] list = f.listFiles();
			items.setText(""+(list != null ? list.length : 0));
		}
		// java.sql.Date extends java.util.Date, so SimpleDateFormat formats it as usual. Both date
		// rows show lastModified because java.io.File exposes no creation time.
		Date d = new Date(f.lastModified());
		Format format = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
        String strDate = format.format(d);
		date_created.setText(""+strDate);
		date_modified.setText(""+strDate);
	}
	/**
	 * A file's size comes straight from length(). A folder's size comes from the recursive walk,
	 * which is read back through longSize because getDirSize returns nothing.
	 */
	String getSize(File dir){
		double sizeInBytes=0;
		if(dir.isFile())
			sizeInBytes = dir.length();
		else{
			getDirSize(dir);
			sizeInBytes = longSize;
		}
		return formatSize(sizeInBytes);
	}
	
	/**
	 * Sums the sizes of all files beneath dir by recursion. An unreadable subfolder, whose
	 * listFiles result is null, adds nothing.
	 */
	void getDirSize(File dir) {
	    File[] files = dir.listFiles();
	    if (files == null)
	        return;
	    for (File f : files) {
	        if (f.isFile())
	            longSize += f.length();
	        else
	            getDirSize(f);
	    }
	}
	
	String formatSize(double v) {
		// k is in kilobytes, and each branch rounds to hundredths. For 5,000,000 bytes, k is about
		// 4882.8, which is over 1024, so the MB branch runs: 4.768 times 100 rounds to 477, giving
		// "4.77 MB". The thresholds are strict, so exactly 1024 KB prints as "1024.0 KB".
		double k = v / 1024f;
		String size="";
		int r=0;
		if (k > 1024 * 1024)
		{
			r = (int)Math.round((k/1024L)/1024L*100);
			size = String.valueOf(r/100.0)+" GB";
		}
		else if (k > 1024)
		{
			r = (int)Math.round((k/1024L)*100);
			size = String.valueOf(r/100.0)+" MB";
		}
		else
		{
			r = (int)Math.round((k)*100);
			size = String.valueOf(r/100.0)+" KB";
		}
		return size;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_no:
			dismiss();
			FileBrowserIcon.customDialogResult = 0;
			break;
		default:
			break;
		}
		dismiss();
	}
}
