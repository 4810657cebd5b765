/*
 * Supplies one list row per IconifiedText, showing icon, name, formatted size and modification
 * date, with the path view hidden. Entries start in an empty list and arrive through addItem or
 * setListItems, neither of which notifies observers. getView builds a fresh row each call and
 * marks it orange when FileBrowserIcon.selectedItems holds the entry's full path and itemSelect is
 * set. For image names it loads a 40x40 thumbnail asynchronously through ImageLoader to replace
 * the icon.
 */
package fts.image.converter.demo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.beans.IconifiedText;

import java.io.File;
import java.sql.Date;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter for displaying a list of file entries.
 */
public class IconifiedTextListAdapter extends BaseAdapter {

	private List<IconifiedText> mItems = new ArrayList<IconifiedText>();
	private Context context;

	public IconifiedTextListAdapter(Context c) {
		context = c;
	}

	public void addItem(IconifiedText i) {
		mItems.add(i);
	}

	public void setListItems(List<IconifiedText> vec) {
		mItems = vec;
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
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowview = li.inflate(R.layout.filebrowser_customrow_test, null);
		// An exception anywhere in filling the row is printed and the row is still returned,
		// possibly with only some views set.
		try {
			TextView tv = (TextView) rowview.findViewById(R.id.filebrowser_text);
			final ImageView iv = (ImageView) rowview.findViewById(R.id.filebrowser_icon);
			TextView tv1 = (TextView) rowview.findViewById(R.id.filebrowser_filesize);
			TextView dm = (TextView) rowview.findViewById(R.id.filebrowser_date_modified);
			TextView pth = (TextView) rowview.findViewById(R.id.filebrowser_path);
			
			// hide path in the custom rows
			pth.setVisibility(View.GONE);

			IconifiedText itv = null;
			try {
				itv = mItems.get(position);
			} catch (Exception e) {
				return null;
			}

			// getDate must hold milliseconds since the epoch as a decimal string; it feeds
			// java.sql.Date and is shown as year, abbreviated month, day and 24-hour time in the
			// default locale.
			Date d = new Date(Long.parseLong(itv.getDate()));

			Format format = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
			String strDate = format.format(d);
			String nm = itv.getmText();
 
			iv.setImageDrawable(itv.getmIcon());
			tv.setText(itv.getmText());
			
			String size = itv.getmFileSize();
			if (!size.contains("item"))
			{
				// A size that does not parse is only printed here, leaving the size view as
				// inflated while the date, highlight and thumbnail steps still run.
				try
				{
					tv1.setText(formatSize(Double.parseDouble(size)));
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else
				{
				tv1.setText(size);
				}
			dm.setText(strDate);
			String path = itv.getPath();			
			tv.setTag(path);
			// The key is path + File.separator + name, and the highlight also needs itemSelect to
			// be true.
			if (FileBrowserIcon.selectedItems.containsKey(path + File.separator + nm) && FileBrowserIcon.itemSelect) {
				rowview.setBackgroundColor(context.getResources().getColor(R.color.orange));
			}

			String touri = null;
			// Lower-casing makes the extension check case-insensitive; matching files get a file
			// URI built from the same path and name used for the selection key.
			if (nm.toLowerCase().endsWith(".jpg")
					|| nm.toLowerCase().endsWith(".jpeg")
					|| nm.toLowerCase().endsWith(".png")
					|| nm.toLowerCase().endsWith(".tif")
					|| nm.toLowerCase().endsWith(".gif")) {
				touri = "file:///" + path + File.separator + nm;
				ImageSize targetSize = new ImageSize(40, 40);

				DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.build();

				ImageLoader.getInstance()
					.loadImage(touri, targetSize, defaultOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							iv.setImageBitmap(loadedImage);
						}
						
					});				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowview;
	}

	/**
	 * Same scaling as the grid's formatSize: 1536 bytes gives d = 1.5, r = 150 and "1.5 KB"; the
	 * unit is chosen from the KB value, with MB above 1024 and GB above 1024*1024.
	 */
	String formatSize(double sz) {
		double d = sz / 1024.0;
		String file_size;
		if (d > 1024 * 1024) {
			int r = (int) Math.round(d / (1024.0 * 1024.0) * 100.0);
			file_size = String.valueOf(r / 100.0) + " GB";
		} else if (d > 1024) {
			int r = (int) Math.round(d / 1024.0 * 100.0);
			file_size = String.valueOf(r / 100.0) + " MB";
		} else {
			int r = (int) Math.round(d * 100.0);
			file_size = String.valueOf(r / 100.0) + " KB";
		}
		return file_size;
	}

}
