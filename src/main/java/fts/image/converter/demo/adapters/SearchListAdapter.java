/*
 * Supplies one list row per IconifiedText using the same row layout as the browser list, but with
 * the directory path shown. getView builds a new row per call, fills icon, name, size, date and
 * path, and marks the row orange whenever FileBrowserIcon.selectedItems holds the entry's full
 * path, regardless of itemSelect. For image names it starts an asynchronous 40x40 thumbnail load.
 * The item list starts empty and changes only through addItem and setListItems, which do not
 * notify observers.
 */
package fts.image.converter.demo.adapters;

import android.annotation.SuppressLint;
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
@SuppressLint("DefaultLocale")
public class SearchListAdapter extends BaseAdapter{
	private List<IconifiedText> mItems = new ArrayList<IconifiedText>();
	private Context context;

	public SearchListAdapter(Context c) {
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
	
	@SuppressLint({"SimpleDateFormat", "DefaultLocale" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowview = li.inflate(R.layout.filebrowser_customrow_test, null);
		TextView tv = (TextView) rowview.findViewById(R.id.filebrowser_text);
		final ImageView iv = (ImageView) rowview.findViewById(R.id.filebrowser_icon);
		TextView tv1 = (TextView) rowview.findViewById(R.id.filebrowser_filesize);
		TextView dm = (TextView) rowview.findViewById(R.id.filebrowser_date_modified);
		TextView pth = (TextView) rowview.findViewById(R.id.filebrowser_path);
		
		IconifiedText itv = null;
		try {
			itv = mItems.get(position);
			
		} catch (Exception e) {
			// A position outside mItems returns null before anything is filled.
			return null;
		}
    	
    	// getDate, and any size lacking "item", must be decimal numbers, since a parse failure in
    	// this method is not caught inside getView.
    	Date d=new Date(Long.parseLong(itv.getDate()));

		Format format = new SimpleDateFormat( "yyyy-MMM-dd HH:mm:ss" );
		String strDate = format.format(d);
		String nm = itv.getmText();
		
		iv.setImageDrawable(itv.getmIcon());
		tv.setText(itv.getmText());
		String size = itv.getmFileSize();
		// Size text containing "item" is shown as is; otherwise it is a byte count formatted by
		// formatSize.
		if (!size.contains("item"))
			tv1.setText(formatSize(Double.parseDouble(size)));
		else
			tv1.setText(size);
		dm.setText(strDate);		
		String path = itv.getPath();
		pth.setText(path);
		tv.setTag(path);
		// Only the selectedItems key decides the highlight here; itemSelect is not consulted.
		if (FileBrowserIcon.selectedItems.containsKey(path + File.separator + nm)) {
			rowview.setBackgroundColor(context.getResources().getColor(R.color.orange));
		}

		String touri = null;
		
		if (nm.toLowerCase().endsWith(".jpg")
				|| nm.toLowerCase().endsWith(".jpeg")
				|| nm.toLowerCase().endsWith(".png")
				|| nm.toLowerCase().endsWith(".tif")
				|| nm.toLowerCase().endsWith(".gif")) {
			touri="file:///"+path+File.separator+nm;
			ImageSize targetSize = new ImageSize(40, 40); 
			 
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();	
			
			ImageLoader.getInstance()
			.loadImage(touri, targetSize, defaultOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					iv.setImageBitmap(loadedImage);
				}
			});
		}
		
		return rowview;
	}
	
	/**
	 * Converts bytes to a two-decimal label; 3221225472 bytes gives d = 3145728 KB, which exceeds
	 * 1024*1024, so r = round(3.0*100) = 300 and the result is "3.0 GB".
	 */
	String formatSize(double sz)
	{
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
