/*
 * Lists tabs as rows with name, path and a delete icon, highlighting in orange the row whose name
 * equals FileBrowserIcon.tab_name. Each delete icon carries its tab name as a tag. Tapping it
 * removes that key from the shared TabsDialog.tabs, refreshes TabsDialog.tabList, shows a toast
 * and calls listener.dismissShow, but it refuses when the name is the active tab.
 */
package fts.image.converter.demo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.dialogs.TabsDialog;
import fts.image.converter.demo.listeners.ShowDialogListener;

import java.util.ArrayList;
import java.util.List;

public class TabsListAdapter extends BaseAdapter{
	private List<IconifiedText> mItems = new ArrayList<IconifiedText>();
	private Context context;
	private ShowDialogListener listener;
	
	public TabsListAdapter(Context c, List<IconifiedText> list, ShowDialogListener l) {
		context = c;
		mItems = list;
		listener = l;
	}

	public void addItem(IconifiedText i) {
		mItems.add(i);
	}

	public void setListItems(List<IconifiedText> list) {
		mItems = list;

	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowview = li.inflate(R.layout.tab_list_row,null);			
		TextView name = (TextView) rowview.findViewById(R.id.tab_row_name);
		TextView path = (TextView) rowview.findViewById(R.id.tab_row_path);
		ImageView delete = (ImageView) rowview.findViewById(R.id.tab_delete_image);

		
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is read at click time, so it reflects the setTag call further down for
				// this row.
				String key =""+v.getTag();
				if (!key.equals(FileBrowserIcon.tab_name))
				{
				TabsDialog.tabs.remove(key);					
				Toast.makeText(context, key+" deleted", Toast.LENGTH_LONG).show();
				TabsDialog.tabList.invalidate();
				TabsDialog.tabList.refreshDrawableState();
				// After a removal the adapter only signals the ShowDialogListener; what
				// dismissShow does is up to its implementation.
				listener.dismissShow();
				}else
				{
					Toast.makeText(context, "Can't delete active tab", Toast.LENGTH_LONG).show();
				}
			}
		});
		IconifiedText itv = null;
		
    	try {
    		itv = mItems.get(position);
    		
    	} catch (Exception e) {
    		// A position outside mItems yields null, discarding the row and the click listener
    		// already attached to it.
    		return null;
    	} 
    	// Tab names are compared with equals, so matching is exact and case-sensitive.
    	if (itv.getmText().equals(FileBrowserIcon.tab_name)) 
    		{
    			rowview.setBackgroundColor(context.getResources().getColor(R.color.orange));
    		}
		name.setText(itv.getmText());
		path.setText(itv.getPath());
		delete.setTag(itv.getmText());

		return rowview;
	}
}
