/*
 * Tests image conversion end to end against a real local ConvertServer. Before each test the
 * server starts on a free port and the "convert.server" system property is pointed at it; after
 * each test the server is stopped. A test writes files into the storage root and starts the app.
 * convert() then drives multi-select, the "Convert to" action and the options dialog. formatOf
 * downloads the result and identifies its real format from its bytes.
 */
package fts.image.converter.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import convertserver.ConvertServer;
import fts.image.converter.demo.dialogs.ConvertOptionsDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConvertTest extends AppTest {

	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the actual port is read back from the server's
		// address for the property.
		server = ConvertServer.start(0);
		System.setProperty("convert.server", "http://localhost:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void image(String name, String format) throws Exception {
		// A 6x4 RGB image with one red pixel, so the file is a real decodable image in the given
		// format.
		BufferedImage img = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, 0xff0000);
		ImageIO.write(img, format, new File(root, name));
	}

	/** Long-press convert on the file, then pick the target type from the options list. */
	private Intent convert(String name, String type, String filter) throws Exception {
		menu("Multi Select");
		tapRow(name);
		// Cleared so the wait below reacts only to a toast raised by this conversion.
		ShadowToast.reset();
		context("Convert to");
		ConvertOptionsDialog options = (ConvertOptionsDialog) dialog();
		((EditText) options.findViewById(R.id.searchview_id)).setText(filter);
		ListView list = options.convert_options;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (type.equals(((fts.image.converter.demo.beans.IconifiedText) list.getAdapter().getItem(i)).getmText())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				break;
			}
		idle();
		// One-element array because the lambda cannot assign a local. The started intent is kept
		// once found, since getNextStartedActivity removes it from the queue.
		Intent[] opened = new Intent[1];
		waitFor(() -> opened[0] != null || (opened[0] = shadowOf(app).getNextStartedActivity()) != null
				|| ShadowToast.getTextOfLatestToast() != null);
		// Null when the wait ended on a toast with no activity started.
		return opened[0];
	}

	private static String formatOf(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); ImageInputStream iis = ImageIO.createImageInputStream(in)) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
			assertTrue("not an image", readers.hasNext());
			// The reader's format name is lowercased, so a JPEG result gives "jpeg" even though
			// the url ends in ".jpg".
			return readers.next().getFormatName().toLowerCase();
		}
	}

	@Test
	public void convertsImagesThroughTheServer() throws Exception {
		image("red.png", "png");
		image("photo.jpg", "jpg");
		start();
		Intent view = convert("red.png", "jpg", "");
		// The latest toast is the failure message, so a null intent shows why no viewer opened.
		assertNotNull(ShadowToast.getTextOfLatestToast(), view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith(".jpg"));
		assertEquals("jpeg", formatOf(view.getDataString()));

		view = convert("photo.jpg", "bmp", "bm");
		assertEquals("bmp", formatOf(view.getDataString()));
	}

	@Test
	public void aFileThatIsNoImageEndsInTheFailureMessage() throws Exception {
		file("fake.png", "just some text");
		start();
		// Null means no viewer was started and only the failure toast ended the wait.
		assertEquals(null, convert("fake.png", "jpg", ""));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("None of the selected file could be converted"));
	}
}
