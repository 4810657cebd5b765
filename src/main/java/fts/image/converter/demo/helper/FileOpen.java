package fts.image.converter.demo.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * Opens or shares a file with whichever app handles its type.
 */
public class FileOpen {

	public static void openFile(Context context, File file) throws IOException {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType(file));
		// NEW_TASK lets a context that is not an activity start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendFile(Context context, File file) throws IOException {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType(file));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		Intent chooser = Intent.createChooser(intent, file.getName());
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	static String mimeType(File file) {
		String name = file.getName();
		// Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole name
		// is used; for example "README" looks up "readme".
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type != null ? type : "*/*";
	}
}
