/*
 * Supplies list rows that pair an icon with a label, one row per IconifiedText held in mItems. The
 * list given to the constructor or setListItems is kept by reference, so addItem appends to the
 * caller's own list, and neither method notifies observers, so callers must call
 * notifyDataSetChanged afterwards. getView inflates a fresh row on every call and fills it from
 * the entry at that position.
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

public class ConvertOptionsListAdapter extends BaseAdapter {
	private Context context;
	private List<IconifiedText> mItems = new ArrayList<IconifiedText>();

	public ConvertOptionsListAdapter(Context c, List<IconifiedText> list) {

		context = c;
		mItems = list;
	}

	public void addItem(IconifiedText i) {
		mItems.add(i);
	}

	public void setListItems(List<IconifiedText> list) {
		mItems = list;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		return mItems.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowview = li.inflate(R.layout.convert_list_customrow, null);
		ImageView iv = (ImageView) rowview
				.findViewById(R.id.convert_opt_icon_01);
		TextView tv = (TextView) rowview
				.findViewById(R.id.convert_opt_text_01);

		IconifiedText itv = null;
		try {
			itv = mItems.get(position);

		} catch (Exception e) {
			// A position outside mItems yields null instead of a row.
			return null;
		}

		iv.setImageDrawable(itv.getmIcon());
		tv.setText(itv.getmText());

		return rowview;

	}
}
