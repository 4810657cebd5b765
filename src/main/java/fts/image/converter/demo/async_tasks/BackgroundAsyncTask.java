/*
 * Uploads a source document over HTTP to a remote conversion service on a background thread, saves
 * the converted file in an output directory, and shows upload, conversion and download progress in
 * the UI. onPreExecute records the source size, doInBackground runs doRequest, and the multipart
 * entity calls registerWrite while bytes are sent. Each progress update is an Integer array: the
 * first value picks the stage (0 upload, 1 converting, 2 download, 3 try-again message), the
 * second is a percentage, and stages 0 and 2 add done and total kilobytes. onProgressUpdate writes
 * these into static views on FileBrowserIcon, and onPostExecute sends end, err and the output file
 * name to the Handler.
 */
package fts.image.converter.demo.async_tasks;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.helper.MultipartEntityWithProgressBar;
import fts.image.converter.demo.listeners.WriteListener;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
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

public class BackgroundAsyncTask extends AsyncTask<Void, Integer, Void> implements
		WriteListener {
	/**
	 * Static, so it is shared by every task; set to result.pdf by a successful doRequest or taken
	 * from Content-Disposition in doRequest1, then reported by onPostExecute.
	 */
	public static String output_filename = "$test$.pdf";
	/**
	 * Reset by the constructor, raised by each doRequest or doRequest1 call and set back to 0
	 * after a download; registerWrite reports only while it is exactly 1, and doRequest1 uses it
	 * to count retries.
	 */
	public static int flag = 0;
	String fileName;
	long filesize;
	/**
	 * Server numbers already used by doRequest1 in this task, so a retry never picks the same one;
	 * cleared in the constructor.
	 */
	ArrayList<Integer> serverList = new ArrayList<Integer>();
	private String CONVERT_API = "http://do.convertapi.com/";
	private String WORD2PDF = "Word2PDF";
	private String APIKEY = "YOUR_CONVERTAPI_KEY";
	String srcpath, opDir;
	Handler handle;
	/**
	 * Starts at 1 (failure) and becomes 0 only when doRequest returns "True".
	 */
	int err = 1;

	BackgroundAsyncTask() {
	}

	public BackgroundAsyncTask(String src, String opDir, Handler h) {
		this.srcpath = src;
		this.opDir = opDir;
		this.handle = h;
		flag = 0;
		serverList.clear();
	}

	@Override
	public void registerWrite(long amountOfBytesWritten) {
		if (flag == 1) {
			// Float division keeps the fraction, which integer division would truncate to 0; the
			// clamp below keeps the percentage at most 100.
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
		// notify the handler that the task has finished
		Message m = handle.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("end", 1);
		b.putInt("err", err);
		b.putString("filename", output_filename);
		b.putCharSequence("msg", "Time ");
		m.setData(b);
		handle.sendMessage(m);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the background work; File.length gives 0 for a missing
		// file, and this value is the denominator for upload percentages.
		File file = new File(srcpath);
		filesize = file.length();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			publishProgress(0, 0, 0, (int) filesize / 1024);
			if ("True".equals(doRequest()))
				err = 0;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Posts the file and key as a multipart form and reads the "result" response header. Only when
	 * it is "True" does it read the "filesize" header and stream the body into result.pdf in
	 * opDir. Returns the header value, or "0" when the header is absent or anything throws.
	 */
	public String doRequest() throws UnsupportedEncodingException {
		if (!(new File(opDir)).exists()) {
			(new File(opDir)).mkdir();
		}
		String resultcode = "0";
		File file1 = new File(srcpath);
		// On a fresh task this makes flag 1, which turns on upload reporting in registerWrite.
		flag += 1;
		HttpPost httppost = new HttpPost(CONVERT_API + WORD2PDF);
		System.out.print(CONVERT_API + WORD2PDF);

		MultipartEntityWithProgressBar entity = new MultipartEntityWithProgressBar(
				HttpMultipartMode.BROWSER_COMPATIBLE, this);
		entity.addPart("file", new FileBody(file1, "binary/octet-stream"));
		entity.addPart("ApiKey", new StringBody(APIKEY));
		httppost.setEntity(entity);

		HttpClient httpclient = new DefaultHttpClient();
		try {
			System.out.println("Submitting request");
			HttpResponse response = httpclient.execute(httppost);
			System.out.println("Done Submitting request");
			// execute returns only after the request body has been sent, so the UI moves to the
			// converting stage here.
			publishProgress(1, 0);
			System.out.println("Converting");

			Header rcHeader = response.getFirstHeader("result");
			if (rcHeader != null) {
				resultcode = rcHeader.getValue();
				if ("True".equals(resultcode)) {
					System.out.println("DOwnloading....");
					// A "True" response without a filesize header throws here; the catch below
					// then returns "0".
					long fs = Long.parseLong(response
							.getFirstHeader("filesize").getValue());
					publishProgress(2, 0, 0, (int) fs / 1024);
					output_filename = "result.pdf";
					long len = 0;
					HttpEntity hentity = response.getEntity();
					if (hentity != null) {
						System.out.println("DOwnloading about to start....");
						InputStream istream = hentity.getContent();
						File file = new File(opDir + File.separator
								+ output_filename);
						FileOutputStream ostream = new FileOutputStream(file);
						byte[] b = new byte[1024];
						int num = 0;
						try {
							// Example: with fs = 2048, the first 1024-byte chunk gives p = 50 and
							// publishes (2, 50, 1, 2).
							while ((num = istream.read(b, 0, b.length)) > 0) {
								ostream.write(b, 0, num);
								len += num;
								int p = (int) (((float) len / (float) fs) * 100);
								if (p > 100)
									p = 100;
								publishProgress(2, p, (int) len / 1024,
										(int) fs / 1024);
							}
							ostream.flush();
						} finally {
							istream.close();
							ostream.close();
						}
						// Back to 0 so that later registerWrite calls stop publishing upload
						// progress.
						flag = 0;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultcode = "0";
		}
		return resultcode;
	}

	/**
	 * Posts the file to a randomly numbered server with a method chosen from FileBrowserIcon.cmd.
	 * It gets an HTML page, either from the response body or from a 302 Location target, extracts
	 * a download link with processJSP1, downloads the file under its Content-Disposition name and
	 * unpacks it if it is a zip. Failures propagate as exceptions.
	 */
	public void doRequest1() throws Exception {
		flag += 1;
		String outputDir = opDir;

		File file = new File(this.srcpath);
		if (!(new File(outputDir)).exists()) {
			(new File(outputDir)).mkdir();
		}
		// log.txt records status, link and headers; it is deleted only after a completed download.
		PrintWriter writer = new PrintWriter(outputDir + File.separator
				+ "log.txt", "UTF-8");
		writer.println("The first line");
		writer.println("The second line");

		MultipartEntityWithProgressBar entity = new MultipartEntityWithProgressBar(
				HttpMultipartMode.BROWSER_COMPATIBLE, this);
		entity.addPart("file", new FileBody(file, "application/pdf"));
		if (FileBrowserIcon.cmd.equals("Convert to Doc")) {
			entity.addPart("string_method", new StringBody("convert-to-doc"));
		}
		if (FileBrowserIcon.cmd.equals("Convert to Docx"))
			entity.addPart("string_method", new StringBody("convert-to-docx"));
		// pick a conversion server (10..19) that has not been tried yet
		int randomNum = (int) (Math.random() * 10) + 10;
		// Math.random()*10 is in [0, 10), so each draw is 10 to 19; redrawing skips numbers
		// already in serverList.
		while (serverList.contains(randomNum)) {
			randomNum = (int) (Math.random() * 10) + 10;
		}
		serverList.add(randomNum);
		HttpPost httppost = new HttpPost("http://www" + randomNum
				+ ".online-convert.com/init-document-conversion");

		httppost.setEntity(entity);

		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity responseEntity = response.getEntity();
		String resStatus = response.getStatusLine() + "";
		String resLocation = response.getFirstHeader("Location") + "";
		String html0 = "";
		writer.println("resStatus: " + resStatus + "; resLocation:"
				+ resLocation);
		int num;
		// A non-redirect body is written to test.html, read back line by line with each ending
		// replaced by \n, and the temporary file is deleted.
		if (responseEntity != null && resStatus.contains("302") == false) {
			InputStream responseStream = responseEntity.getContent();
			File htmlFile = new File(outputDir + File.separator + "test.html");
			FileOutputStream fileStream = new FileOutputStream(htmlFile);
			long htmlLen = 0;
			int htmlRead = 0;
			byte[] htmlBuffer = new byte[1024];
			while ((htmlRead = responseStream.read(htmlBuffer, 0,
					htmlBuffer.length)) > 0) {
				fileStream.write(htmlBuffer, 0, htmlRead);
				htmlLen += htmlRead;
			}
			responseStream.close();
			fileStream.close();
			FileInputStream htmlInput = new FileInputStream(htmlFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					htmlInput));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			html0 = sb.toString();
			reader.close();
			htmlInput.close();
			htmlFile.delete();
		}

		publishProgress(1, 0);
		System.out.println("Response: " + response);
		System.out.println("Response Status line: " + resStatus);
		System.out.println("Response Location:" + resLocation);

		Header rcHeader = response.getFirstHeader("result");
		System.out.print("RCHeader: " + rcHeader);
		Header[] head = response.getAllHeaders();
		for (int i = 0; i < head.length; i++) {
			System.out.println(head[i] + "----------------> "
					+ response.getFirstHeader("" + head[i]));
		}
		String html = html0;
		// html0 is empty on a 302, so html becomes just the Location target's body; each byte is
		// appended as one char.
		if (resStatus.contains("302")) {
			String LocationHeader = response.getFirstHeader("location")
					.getValue();
			HttpClient locationClient = new DefaultHttpClient();
			HttpPost locationPost = new HttpPost(LocationHeader.trim());
			HttpResponse locationResponse = locationClient.execute(locationPost);
			HttpEntity locationEntity = locationResponse.getEntity();
			publishProgress(1, 0);
			if (locationEntity != null) {
				InputStream locationStream = locationEntity.getContent();
				while ((num = locationStream.read()) != -1) {
					html += (char) num;
				}
				locationStream.close();
			}
		}
		// processJSP1 throws if the page lacks the expected quoted link, which aborts this method.
		String url = processJSP1(html);
		writer.println("url: " + url);
		HttpClient downloadClient = new DefaultHttpClient();
		HttpPost downloadPost = new HttpPost(url);
		HttpResponse downloadResponse = downloadClient.execute(downloadPost);
		HttpEntity downloadEntity = downloadResponse.getEntity();
		if (downloadEntity != null) {
			InputStream inputstream = downloadEntity.getContent();
			int i;
			byte[] b = new byte[1024];
			long fs = 0;
			Header[] headers = downloadResponse.getAllHeaders();
			for (int j = 0; j < headers.length; j++) {
				String name = headers[j].getName();
				String value = headers[j].getValue();
				writer.println("Name:" + name + " - Value:" + value);
				// Example: attachment; filename="out.doc" gives i2 and i3 at the two quotes, so
				// the name is out.doc. getName keeps only the last path segment, and an empty
				// name, "." or ".." leaves the earlier name in place.
				if (name.equalsIgnoreCase("content-disposition")) {
					int i1 = value.indexOf("filename");
					int i2 = value.indexOf("\"", i1);
					int i3 = value.indexOf("\"", i2 + 1);
					value = new File(value.substring(i2 + 1, i3)).getName();

					System.out.println("FileName:" + value);
					if (value.length() > 0 && !value.equals(".")
							&& !value.equals(".."))
						BackgroundAsyncTask.output_filename = value;
				} else if (name.equalsIgnoreCase("Content-Length")) {
					System.out.println("FileSize:" + value.trim());
					// Total for download percentages; it stays 0 when the header is absent.
					fs = Long.parseLong(value.trim());
				}
			}
			// A file name of $test$.doc counts as a failed conversion: doRequest is tried while
			// flag is below 3, otherwise stage 3 shows the try-again message.
			if (output_filename.equalsIgnoreCase("$test$.doc")) {
				if (flag < 3) {
					doRequest();
					return;
				} else {
					publishProgress(3, 0);
					return;
				}
			}
			file = new File(outputDir + File.separator + output_filename);
			FileOutputStream ostream = new FileOutputStream(file);
			long len = 0;
			publishProgress(2, 0, 0, (int) fs / 1024);
			while ((i = inputstream.read(b, 0, b.length)) > 0) {
				// The user's cancel flag is checked once per 1 KB chunk; the thrown IOException
				// leaves this method.
				if (FileBrowserIcon.isCancelled)
					throw new IOException();
				ostream.write(b, 0, i);
				len += i;
				int p = (int) (((float) len / (float) fs) * 100);
				if (p > 100)
					p = 100;
				publishProgress(2, p, (int) len / 1024, (int) fs / 1024);
			}
			ostream.flush();
			ostream.close();
			inputstream.close();
			writer.println("Completed");
			writer.close();
			System.out.println("Completed");
			flag = 0;
			// Example: result.zip is extracted into outputDir/result and the archive is then
			// deleted.
			if (output_filename.endsWith(".zip")) {
				unzip(
						file.getAbsolutePath(),
						outputDir
								+ File.separator
								+ output_filename.substring(0,
										output_filename.lastIndexOf("."))
										.trim());
				file.delete();
			}
			File log = new File(outputDir + File.separator + "log.txt");
			log.delete();
		}
	}

	/**
	 * Writes each response header of URL1 to w. Index 0 with a null key is the status line, and
	 * the loop stops at the first index where both key and value are null.
	 */
	private void down(String URL1, File outputFile, PrintWriter w) {
		int i;
		try {
			URL url = new URL(URL1);

			URLConnection urc = url.openConnection();
			for (i = 0;; i++) {
				String name = urc.getHeaderFieldKey(i);
				String value = urc.getHeaderField(i);

				if (name == null && value == null) {
					return;
				}

				if (name == null) {
					w.println("Server HTTP version, Response code: ");
					w.println(value);
					w.println("ENd of first header field");
				} else {
					w.println("name of header is: " + name
							+ " and its value is : " + value);
				}
			}
		} catch (MalformedURLException e) {
			w.println("Malformed URL " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads exactly Content-Length bytes into memory with readFully and writes them to outputFile;
	 * IO errors are swallowed.
	 */
	private static void downloadFile(String url, File outputFile) {
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			int contentLength = conn.getContentLength();

			DataInputStream stream = new DataInputStream(u.openStream());

			byte[] buffer = new byte[contentLength];
			stream.readFully(buffer);
			stream.close();

			DataOutputStream fos = new DataOutputStream(new FileOutputStream(
					outputFile));
			fos.write(buffer);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Finds the first "dropbox_selector", the first href after it and the double-quoted value
	 * after that. Example: dropbox_selector ... href="a/b" returns a/b. If the marker is missing,
	 * i1 is -1 and the search starts from the beginning.
	 */
	public String processJSP1(final String html) throws Exception {
		int i1 = html.indexOf("dropbox_selector");
		int i2 = html.indexOf("href", i1);
		int i3 = html.indexOf("\"", i2);
		int i4 = html.indexOf("\"", i3 + 1);
		System.out.println("i1:" + i1 + " - i2:" + i2 + " - i3:" + i3
				+ " - i4:" + i4);
		System.out.println("Process JSP: " + html.substring(i3 + 1, i4).trim());
		return html.substring(i3 + 1, i4).trim();
	}

	/**
	 * Extracts all entries into des, setting the password only for encrypted archives; a
	 * ZipException is printed, not thrown.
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
		int opt = values[0];
		int percentage = values[1];
		String text = "";
		switch (opt) {
		case 0:
			// Uploading
			int ul_size = values[2];
			int total_size = values[3];
			text = "Uploading File...";

			FileBrowserIcon.up_dl_percentage
					.setText(percentage + "%");
			FileBrowserIcon.up_dl_size
					.setText(ul_size + " KB out of " + total_size + " KB");
			break;
		case 1:
			// Converting...
			text = "Converting File...";
			FileBrowserIcon.up_dl_percentage
					.setText(percentage + "%");
			break;
		case 2:
			// Downloading
			int dl_size = values[2];
			int dl_total_size = values[3];
			text = "Downloading File...";

			FileBrowserIcon.up_dl_percentage
					.setText(percentage + "%");
			FileBrowserIcon.up_dl_size
					.setText(dl_size + " KB out of " + dl_total_size + " KB");
			break;
		case 3:
			// Try Again
			text = "Try Again";
			FileBrowserIcon.up_dl_percentage
					.setText("Some error occured while conversion. Sorry for inconvenience cause!\nCancel This request and try again");
			FileBrowserIcon.up_dl_size.setText("");
			break;
		}
		FileBrowserIcon.up_dl_desc.setText(text);
	}
}
