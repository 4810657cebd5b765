/*
 * Lays out a grid as list rows, each row showing up to two file entries carried by one
 * IconifiedText_Grid: getIt1 fills the left cell view1 and getIt2 the right cell view2. For each
 * present entry getView sets icon, name and size text, highlights the cell orange when
 * FileBrowserIcon.selectedItems holds its full path and FileBrowserIcon.itemSelect is on, and
 * wires click and long-click callbacks into MyListeners. For image names it also starts an
 * asynchronous 40x40 thumbnail load through ImageLoader that later replaces the icon, and
 * formatSize turns a byte count into a KB, MB or GB label.
 */
package fts.image.converter.demo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.beans.IconifiedText_Grid;
import fts.image.converter.demo.listeners.MyListeners;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Custom adapter for displaying grid rows of two file entries each.
 */
public class GridAdapter extends ArrayAdapter<IconifiedText_Grid> {

	private List<IconifiedText_Grid> mItems = new ArrayList<IconifiedText_Grid>();
	private Context context;
	/**
	 * Receives every cell tap; the View1 and View2 methods tell which cell was hit, while the
	 * position passed is the row's.
	 */
	private MyListeners listen;
	String[] sections;

	HashMap<String, Integer> alphaIndexer;

	public GridAdapter(Context c, MyListeners l, List<IconifiedText_Grid> list) {
		super(c, R.layout.filebrowser_grid_customrow_test, list);

		context = c;
		listen = l;
		mItems = list;
		alphaIndexer = new HashMap<String, Integer>();
		notifyDataSetChanged();
	}

	public void addItem(IconifiedText_Grid i) {
		mItems.add(i);
	}

	public void setListItems(List<IconifiedText_Grid> list) {
		mItems = list;

	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public IconifiedText_Grid getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Copied into a final local so the anonymous listeners can capture it; each listener
		// reports the row position, not a per-cell index.
		final int pos = position;
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowview = li.inflate(R.layout.filebrowser_grid_customrow_test,
				null);
		// Any exception while filling the cells, such as NumberFormatException from an unparsable
		// size, is printed by the catches at the end and the partly filled row is still returned.
		try {
			LinearLayout view1 = (LinearLayout) rowview.findViewById(R.id.view1);

			TextView tv = (TextView) rowview.findViewById(R.id.filebrowser_text);
			final ImageView iv = (ImageView) rowview
					.findViewById(R.id.filebrowser_icon);
			TextView tv1 = (TextView) rowview
					.findViewById(R.id.filebrowser_filesize);

			LinearLayout view2 = (LinearLayout) rowview.findViewById(R.id.view2);

			TextView tv21 = (TextView) rowview
					.findViewById(R.id.filebrowser_text1);
			final ImageView iv1 = (ImageView) rowview
					.findViewById(R.id.filebrowser_icon1);
			TextView tv22 = (TextView) rowview
					.findViewById(R.id.filebrowser_filesize1);

			IconifiedText_Grid itv = null;

			try {
				itv = mItems.get(position);

			} catch (Exception e) {
				return null;
			}
			IconifiedText it1 = itv.getIt1();
			IconifiedText it2 = itv.getIt2();

			// A null entry leaves its cell exactly as the layout inflated it, with no listeners
			// attached.
			if (it1 != null) {
				String nm = it1.getmText();
				
				iv.setImageDrawable(it1.getmIcon());
				tv.setText(it1.getmText());
				
				String size = it1.getmFileSize();
				// Sizes containing "item" are shown verbatim; any other size must be a decimal
				// byte count, e.g. "2048" becomes 2.0 KB through formatSize.
				if (!size.contains("item"))
					tv1.setText(formatSize(Double.parseDouble(it1.getmFileSize())));
				else
					tv1.setText(size);
				String path = it1.getPath();
				// The lookup key is path + File.separator + name, and the highlight needs both
				// that key in selectedItems and itemSelect set to true.
				if (FileBrowserIcon.selectedItems.containsKey(path + File.separator + nm) && FileBrowserIcon.itemSelect) {
					view1.setBackgroundColor(context.getResources().getColor(R.color.orange));
				}

				view1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listen.onGridClick_View1(v, pos);
					}
				});
				view1.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						listen.onGridLongClick_View1(arg0, pos);
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
				
				String touri = null;
				
				// The extension test is case-insensitive because the name is lower-cased first;
				// other files keep the icon set above.
				if (nm.toLowerCase().endsWith(".jpg")
						|| nm.toLowerCase().endsWith(".jpeg")
						|| nm.toLowerCase().endsWith(".png")
						|| nm.toLowerCase().endsWith(".tif")
						|| nm.toLowerCase().endsWith(".gif")) {
					touri="file:///"+path+File.separator+nm;
					// Decoding targets 40x40, and the options cache the result both in memory and
					// on disk.
					ImageSize targetSize = new ImageSize(40, 40); 
					 
					DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();	
					
					ImageLoader.getInstance()
					.loadImage(touri, targetSize, defaultOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The callback captures this row's own ImageView, so the bitmap lands
							// in the row that requested it.
							iv.setImageBitmap(loadedImage);
						}
					});					

				}
			}

			// The right cell repeats the left cell's steps with it2, view2 and the View2
			// callbacks.
			if (it2 != null) {
				
				String nm = it2.getmText();
				iv1.setImageDrawable(it2.getmIcon());				
				tv21.setText(it2.getmText());
				String size = it2.getmFileSize();
				if (!size.contains("item"))
					tv22.setText(formatSize(Double.parseDouble(it2.getmFileSize())));
				else
					tv22.setText(size);
				String path1 = it2.getPath();
				if (FileBrowserIcon.selectedItems.containsKey(path1 + File.separator + nm) && FileBrowserIcon.itemSelect) {
					view2.setBackgroundColor(context.getResources().getColor(R.color.orange));
				}

				view2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listen.onGridClick_View2(v, pos);
					}
				});
				view2.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						listen.onGridLongClick_View2(arg0, pos);
						return false;
					}
				});
				String touri = null;
				if (nm.toLowerCase().endsWith(".jpg")
						|| nm.toLowerCase().endsWith(".jpeg")
						|| nm.toLowerCase().endsWith(".png")
						|| nm.toLowerCase().endsWith(".tif")
						|| nm.toLowerCase().endsWith(".gif")) {
					touri="file:///"+path1+File.separator+nm;
					ImageSize targetSize = new ImageSize(40, 40); 
					 
					DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();	
					
					ImageLoader.getInstance()
					.loadImage(touri, targetSize, defaultOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							iv1.setImageBitmap(loadedImage);
						}
					});
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rowview;
	}

	/**
	 * Divides bytes by 1024 to get KB, then picks the unit from that KB value: above 1024*1024 it
	 * is GB, above 1024 MB, else KB. Two-decimal rounding multiplies by 100, rounds, casts to int
	 * and divides by 100.0, so 5242880 bytes gives d = 5120, r = 500 and "5.0 MB".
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
