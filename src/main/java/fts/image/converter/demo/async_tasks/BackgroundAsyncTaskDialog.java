/*
 * Converts each file selected in ConvertDialog.selectedItems in the background, reporting progress
 * on the dialog's static views. doInBackground walks the selection, skips directories and stops
 * once ConvertDialog.isCancelled is set. For each file it records srcpath and filesize and calls
 * convertFile, which tries ConvertUtil.convert, then ConvertUtil.convertAndDownload, and last
 * doRequest, a multipart upload whose response body is streamed into opDir. Every publishProgress
 * call passes a phase code first (0 upload, 1 converting, 2 download, 3 error) and then a
 * percentage, which onProgressUpdate renders on the UI thread. The static url ends up in
 * listener.complete once the task finishes.
 */
package fts.image.converter.demo.async_tasks;

import android.os.AsyncTask;
import android.os.Handler;

import fts.image.converter.demo.constants.Constants;
import fts.image.converter.demo.dialogs.ConvertDialog;
import fts.image.converter.demo.helper.MultipartEntityWithProgressBar;
import fts.image.converter.demo.listeners.ConversionCompleteListeners;
import fts.image.converter.demo.listeners.WriteListener;
import fts.image.converter.demo.utils.ConvertUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class BackgroundAsyncTaskDialog extends AsyncTask<Void, Integer, Void> implements
		WriteListener {

	/**
	 * Static, so it is shared by every instance; convertFile writes it and onPostExecute reads it.
	 */
	private static String url = "";
	public static String output_filename = "$test$" + ".pdf";
	/**
	 * Constructors reset it to 0, convertFile and doRequest each add one, and a finished download
	 * sets it back to 0; registerWrite reports only while it is exactly 1.
	 */
	public static int flag = 0;
	String fileName;
	long filesize;
	Handler handle;
	ArrayList<Integer> serverList = new ArrayList<Integer>();
	private String CONVERT_API = "https://do.convertapi.com/";
	private String convertToType;
	private String API = "Word2PDF";
	private String APIKEY = "YOUR_CONVERTAPI_KEY";
	String srcpath;
	boolean conversionFlag = false;
	String opDir;
	ConversionCompleteListeners listener;

	BackgroundAsyncTaskDialog() {

	}

	public BackgroundAsyncTaskDialog(String opDir, ConversionCompleteListeners l) {
		this.opDir = opDir;
		listener = l;
		flag = 0;
		serverList.clear();
	}
	
	public BackgroundAsyncTaskDialog(String opDir, ConversionCompleteListeners l, String type) {
		this.convertToType = type;
		this.opDir = opDir;
		listener = l;
		flag = 0;
		serverList.clear();
	}

	/**
	 * Turns bytes written into upload progress: with filesize 2048000 and 1024000 written, p is 50
	 * and the call publishes (0, 50, 1000, 2000). With filesize 0 the float division gives NaN or
	 * infinity, which the int cast makes 0 or a value clamped to 100. At 100% it also publishes
	 * phase 1, so the dialog switches to the converting text.
	 */
	public void registerWrite(long amountOfBytesWritten) {
		if (flag == 1) {
			int p = (int) (((float) amountOfBytesWritten / (float) filesize) * 100);
			if (p > 100)
				p = 100;
			publishProgress(0, p, (int) amountOfBytesWritten / 1024,
					(int) filesize / 1024);
			if (p == 100)
				publishProgress(1, 0);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		// conversionFlag reflects only the last file converted, because each pass through the loop
		// overwrites it.
		listener.complete(url, conversionFlag);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// An exception from any file ends the loop and is ignored, and onPostExecute still reports
		// whatever url holds.
		try {
			String ext = "";
			for (String tmp : ConvertDialog.selectedItems.keySet()) {
				ext = tmp.substring(tmp.lastIndexOf(".") + 1);
				srcpath = tmp;
				if (new File(tmp).isDirectory()) {
					// directories are skipped
					continue;
				}
				// Checked before each file, so a cancel skips only the files not yet started.
				if(ConvertDialog.isCancelled){
					return null;
				}
				final File file = new File(srcpath);
				filesize = file.length();
				// Shows 0% together with the total size in KB before the upload begins.
				publishProgress(0, 0, 0, (int) filesize / 1024);
				convertFile();
				conversionFlag = url != null;
			}

		} catch (Exception ex) {
		}
		return null;

	}

	/**
	 * Calls convertAndDownload first and ignores its result, then posts the file and key as
	 * multipart data. If the "result" header reads "True", it reads the "filesize" header and
	 * streams the response body into opDir. It returns that header's value, or "0" when the header
	 * is missing or an exception occurs.
	 */
	public String doRequest() throws UnsupportedEncodingException {
		if (!new File(opDir).exists())
			new File(opDir).mkdir();
		HttpResponse response = null;
		String resultcode = "0";
		File file = new File(srcpath);
		flag++;

		try {
			ConvertUtil.convertAndDownload(opDir, srcpath, this, convertToType);
			HttpPost httppost = new HttpPost(CONVERT_API + API);
			MultipartEntityWithProgressBar entity = new MultipartEntityWithProgressBar(
					HttpMultipartMode.BROWSER_COMPATIBLE, this);

			FileBody filebody = new FileBody(file, "binary/octet-stream");

			entity.addPart("file", filebody);
			entity.addPart("ApiKey", new StringBody(APIKEY));
			httppost.setEntity(entity);
			HttpClient httpclient = new DefaultHttpClient();
			System.out.println("Submitting request");

			response = httpclient.execute(httppost);
			System.out.println("Done Submitting request");
			publishProgress(1, 0);
			System.out.println("Converting");
			Header retCode = response.getFirstHeader("result");
			if (retCode != null) {
				resultcode = retCode.getValue();
			}
			if ("True".equals(resultcode)) {
				System.out.println("DOwnloading....");
				Header filesizeHeader = response.getFirstHeader("filesize");
				// When the result is "True", a missing filesize header makes getValue throw, and
				// the catch below ends the request.
				long fs = Long.parseLong(filesizeHeader.getValue());
				publishProgress(2, 0, 0, (int) fs / 1024);
				// The file name is kept up to and including its last dot:
				// "/sdcard/docs/report.docx" becomes "report." plus "pdf", giving "report.pdf".
				output_filename = srcpath.substring(
						srcpath.lastIndexOf(File.separator) + 1,
						srcpath.lastIndexOf(".") + 1)
						+ "pdf";

				HttpEntity content = response.getEntity();

				if (content != null) {
					System.out.println("DOwnloading about to start....");
					InputStream in = content.getContent();

					File f = new File(opDir + File.separator + output_filename);
					FileOutputStream fout = new FileOutputStream(f);
					byte[] b = new byte[1024];
					long len = 0;
					int num;
					// Stops at end of stream or a zero-length read. A cancel here closes both
					// streams and drops the partial file.
					while ((num = in.read(b, 0, b.length)) > 0) {
						if (ConvertDialog.isCancelled) {
							in.close();
							fout.close();
							f.delete();
							return "";
						}
						fout.write(b, 0, num);
						len += num;
						int p = (int) (((float) len / (float) fs) * 100);
						if (p > 100)
							p = 100;

						publishProgress(2, p, (int) len / 1024,
								(int) fs / 1024);
					}
					in.close();
					fout.flush();
					fout.close();
					// Resets the counter only after a download that ran to the end.
					flag = 0;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultcode;
	}

	public String convertFile() throws UnsupportedEncodingException {
		if (!new File(opDir).exists())
			new File(opDir).mkdir();
		String resultcode = "0";
		flag++;

			try {
				url = ConvertUtil.convert(srcpath, opDir, this, Constants.SERVER_NUMBER, convertToType);
				if (url == null || "null".equalsIgnoreCase(url)) {
					// fall back to the alternative conversion
					url = ConvertUtil.convertAndDownload(opDir, srcpath, this, convertToType);
					if (url != null && !url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;
					else if (url == null)
						doRequest();
				}
			} catch (Exception e) {
				e.printStackTrace();
				url = null;
			}

		return resultcode;
	}

	/**
	 * Opens src with zip4j, sets the fixed password only when the archive is encrypted, and
	 * extracts everything into des; a ZipException is printed and otherwise ignored.
	 */
	public void unzip(String src, String des) {
		String password = "password";
		try {
			ZipFile zipFile = new ZipFile(src);
			if (zipFile.isEncrypted()) {
				zipFile.setPassword(password);
			}

			zipFile.extractAll(des);
		} catch (ZipException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Phases 0 and 2 read four values and phases 1 and 3 read two; while the task is
		// cancelled, no view is touched.
		int opt = values[0];
		int percentage = values[1];
		String text = "";
		if (!ConvertDialog.isCancelled) {
		switch (opt) {
		case 0:
			// "Uploading File..." type
			int ul_size = values[2];
			int total_size = values[3];
			// Upload KB is capped at the total, so 2010 of 2000 is shown as 2000.
			if (ul_size > total_size)
				ul_size = total_size;
			text = "Uploading File...";
			ConvertDialog.up_dl_percentage.setText(percentage + "%");
			ConvertDialog.up_dl_size.setText(ul_size + " KB out of "
					+ total_size + " KB");
			break;
		case 1:
			// "Converting File..." type
			text = "Converting File...";
			// The size line is left as it was, so it keeps the last upload figures.
			ConvertDialog.up_dl_percentage.setText(percentage + "%");
			break;
		case 2:
			// "Downloading File..." type
			int dl_size = values[2];
			int dl_total_size = values[3];
			text = "Downloading File...";
			ConvertDialog.up_dl_percentage.setText(percentage + "%");
			ConvertDialog.up_dl_size.setText(dl_size + " KB out of "
					+ dl_total_size + " KB");
			break;
		case 3:
			// "Try Again" type
			text = "Try Again";
			ConvertDialog.up_dl_percentage
					.setText("Some error occured while conversion. Sorry for inconvenience cause!\nCancel This request and try again");
			ConvertDialog.up_dl_size.setText("");

			break;
		}
		// A phase code outside 0 to 3 leaves text empty and clears the description.
		ConvertDialog.up_dl_desc.setText(text);
		}
	}

}
