package fts.image.converter.demo.utils;

import fts.image.converter.demo.helper.MultipartEntityWithProgressBar;
import fts.image.converter.demo.listeners.WriteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts an image to the conversion server and hands back where the converted file is. The
 * server's address is the setting "convert.server" (a system property), by default this machine.
 */
public class ConvertUtil {

	public static String server() {
		return System.getProperty("convert.server", "http://localhost:8080");
	}

	/**
	 * Uploads the file with the target type and returns the url of the converted file, or null
	 * when the server refuses it or can't be reached.
	 */
	public static String convert(String srcpath, String opDir, WriteListener listener,
			int server, String type) {
		try {
			return upload(srcpath, listener, type);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	static String upload(String srcpath, WriteListener listener, String type) throws IOException {
		HttpPost post = new HttpPost(server() + "/convert");
		MultipartEntityWithProgressBar entity = new MultipartEntityWithProgressBar(
				HttpMultipartMode.BROWSER_COMPATIBLE, listener);
		entity.addPart("file", new FileBody(new File(srcpath), "binary/octet-stream"));
		entity.addPart("type", new StringBody(type));
		post.setEntity(entity);
		HttpResponse response = new DefaultHttpClient().execute(post);
		String body = EntityUtils.toString(response.getEntity()).trim();
		return response.getStatusLine().getStatusCode() == 200 ? body : null;
	}

	/**
	 * The second route: converts the same way, then downloads the result into opDir and returns
	 * its url without the scheme. Throws when the server refuses the file.
	 */
	public static String convertAndDownload(String opDir, String srcpath, WriteListener listener,
			String type) throws IOException {
		String url = convert(srcpath, opDir, listener, 0, type);
		if (url == null)
			throw new IOException("The server could not convert " + srcpath);
		String name = new File(srcpath).getName();
		File out = new File(opDir, name.substring(0, name.lastIndexOf(".") + 1) + type);
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		InputStream in = response.getEntity().getContent();
		FileOutputStream fout = new FileOutputStream(out);
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			fout.write(b, 0, n);
		fout.close();
		in.close();
		return url.substring(url.indexOf("://") + 3);
	}
}
