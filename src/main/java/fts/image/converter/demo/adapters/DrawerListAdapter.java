/*
 * Supplies rows showing an icon, a label and a second text taken from getmFileSize, one row per
 * IconifiedText in mItems. mItems is the caller's list by reference, addItem and setListItems do
 * not notify observers, and getView inflates a new row on every call without reusing convertView.
 */
package fts.image.converter.demo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fts.image.converter.demo.R;
import fts.image.converter.demo.beans.IconifiedText;

import java.util.ArrayList;
import java.util.List;

public class DrawerListAdapter extends BaseAdapter{
	
	private List<IconifiedText> mItems = new ArrayList<IconifiedText>();
	private Context context;

	
	public DrawerListAdapter(Context c, List<IconifiedText> list) {
		context = c;
		mItems = list;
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
		// Ids are positions, so they do not stay attached to an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowview = li.inflate(R.layout.drawer_list_item_01,null);
		
		ImageView iv = (ImageView) rowview.findViewById(R.id.drawer_icon_01);
		TextView tv = (TextView) rowview.findViewById(R.id.drawer_text_01);
		TextView tv1 = (TextView) rowview.findViewById(R.id.drawer_text_02);

		
		IconifiedText itv = null;
		
    	try {
    		itv = mItems.get(position);
    		
    	} catch (Exception e) {
    		// Returning here skips the three setters below when the position lies outside mItems,
    		// so the caller receives null instead of a row.
    		return null;
    	}
    	
		iv.setImageDrawable(itv.getmIcon());
		tv.setText(itv.getmText());
		tv1.setText(itv.getmFileSize());
    	
		
		return rowview;
	}
}
