/*
 * Drives the account flows on the full app: the payment dialog in demo mode, a purchase result
 * that turns the status to Pro and an expiry that turns it to No Ads, the ad banner and its
 * explanation, and the config and start-kind records written on first start. Each test goes
 * through AppTest.start() on a fresh storage folder and checks state in the shared
 * FileBrowserIcon.db.
 */
package fts.image.converter.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import fts.image.converter.demo.beans.IconifiedText;
import fts.image.converter.demo.dialogs.DemoExpiredDialog;
import fts.image.converter.demo.dialogs.PaymentDialog;
import fts.image.converter.demo.dialogs.WhyAdsDialog;
import fts.image.converter.demo.helper.AppStartInstance;
import fts.image.converter.demo.helper.AppStartInstance.AppStart;
import fts.image.converter.demo.helper.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class AccountTest extends AppTest {

	/**
	 * Reads a text view from the dialog shown last, so it must follow the action that opened that
	 * dialog.
	 */
	private static String text(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	@Test
	public void paymentShowsTheDemoAndTheStoreAnswersUnpaid() throws Exception {
		start();
		menuOrContext("Account");
		assertTrue(dialog() instanceof PaymentDialog);
		assertEquals("Demo", text(R.id.app_status));
		assertEquals("3 Conversions", text(R.id.expiry_date));
		// Waits 200 ms, then drains the main looper, so anything posted meanwhile has run before
		// the radio button and buy button are clicked.
		Thread.sleep(200);
		idle();
		click(dialog(), R.id.rb1);
		click(dialog(), R.id.gw_button);
		// With the store answering unpaid, the status row stays Demo.
		assertEquals("Demo", FileBrowserIcon.db.getServiceStatus("app_status"));

		new DemoExpiredDialog(app, FileBrowserIcon.db).show();
		click(dialog(), R.id.btn_purchase);
		assertTrue(dialog() instanceof PaymentDialog);
	}

	private void menuOrContext(String title) {
		app.performSelectedOperation(title);
		idle();
	}

	@Test
	public void aPurchaseMakesItProUntilItsExpiryPasses() throws Exception {
		start();
		Intent paid = new Intent().putExtra("INAPP_PURCHASE_DATA",
				"{\"productId\":\"1_year\",\"purchaseToken\":\"t\"}");
		// onActivityResult is protected, so it is reached by reflection with request code 1001,
		// RESULT_OK and a purchase of product 1_year.
		ReflectionHelpers.callInstanceMethod(Activity.class, app, "onActivityResult",
				ClassParameter.from(int.class, 1001), ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, paid));
		DBHelper db = FileBrowserIcon.db;
		assertEquals("Pro", db.getServiceStatus("app_status"));
		long expiry = Long.parseLong(db.getServiceStatus("expiry_status"));
		// More than 364 days ahead: 364 × 24 × 3600 × 1000 = 31,449,600,000 ms past now.
		assertTrue(expiry > System.currentTimeMillis() + 364L * 24 * 3600 * 1000);

		// A restart keeps Pro while the expiry lies ahead.
		start();
		assertEquals("Pro", FileBrowserIcon.db.getServiceStatus("app_status"));
		// Moving the expiry one second into the past makes the next start report No Ads.
		FileBrowserIcon.db.updateServiceStatus("expiry_status", "" + (System.currentTimeMillis() - 1000));
		start();
		assertEquals("No Ads", FileBrowserIcon.db.getServiceStatus("app_status"));
	}

	@Test
	public void theDemoShowsTheBannerAndExplainsIt() throws Exception {
		start();
		// The view with id 100 under filebrowser_relative, checked here as the banner, exists in
		// Demo and is gone after the status becomes No Ads and the refresh icon is clicked.
		assertNotNull(app.findViewById(R.id.filebrowser_relative).findViewById(100));
		FileBrowserIcon.db.updateServiceStatus("app_status", "No Ads");
		app.findViewById(R.id.refresh_icon_id).performClick();
		assertNull(app.findViewById(R.id.filebrowser_relative).findViewById(100));

		ListView drawer = (ListView) app.findViewById(R.id.drawer_list);
		// The drawer item is found by its text, so its position does not matter.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			if ("Why we show Ads".equals(((IconifiedText) drawer.getAdapter().getItem(i)).getmText()))
				drawer.performItemClick(null, i, i);
		idle();
		assertTrue(dialog() instanceof WhyAdsDialog);
		assertTrue(text(R.id.txt_dia).startsWith("Ads keep this demo free"));
		click(dialog(), R.id.btn_purchase);
		assertTrue(dialog() instanceof PaymentDialog);
	}

	@Test
	public void firstStartWritesTheConfigAndLaterStartsDoNot() throws Exception {
		start();
		DBHelper db = FileBrowserIcon.db;
		// First start writes the IMAGE_TYPE config with the image icon's resource id as a string,
		// a file_index status and the Demo status.
		assertEquals(String.valueOf(R.drawable.ic_file_image), db.getAppConfig().get("IMAGE_TYPE").getRes_id());
		assertNotNull(db.getServiceStatus("file_index"));
		assertEquals("Demo", db.getServiceStatus("app_status"));

		Context c = RuntimeEnvironment.getApplication();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		// start() already stored the current version code, so a check now gives NORMAL. Each check
		// writes the current code back, so the next steps first set 0 and then clear the
		// preferences. 0 is below the current code, giving FIRST_TIME_VERSION, and a missing entry
		// reads as -1, giving FIRST_TIME.
		assertEquals(AppStart.NORMAL, new AppStartInstance(sp, c).checkAppStart());
		sp.edit().putInt("last_version_code", 0).commit();
		assertEquals(AppStart.FIRST_TIME_VERSION, new AppStartInstance(sp, c).checkAppStart());
		sp.edit().clear().commit();
		assertEquals(AppStart.FIRST_TIME, new AppStartInstance(sp, c).checkAppStart());
	}
}
