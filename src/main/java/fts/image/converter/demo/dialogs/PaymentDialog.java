/*
 * Shows the app's licence status and expiry and offers three in-app products ("1_year", "3_year",
 * "5_year") bought through the Google Play in-app billing service (API version 3). onStart
 * launches LoadInAppData, which binds to the Play Store billing service. When that binding
 * connects, mService is set, a ConsumePurchaseThread consumes every owned in-app item, and the
 * product details fill the price and description views. The buy button reads mService to request a
 * purchase intent, so it only works after the connection callback has run, and the purchase result
 * goes to the host activity with request code 1001.
 */
package fts.image.converter.demo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.R;
import fts.image.converter.demo.helper.DBHelper;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class PaymentDialog extends Dialog implements android.view.View.OnClickListener
{

	public Activity c;
	public Dialog d;
	public int dialogNumber = -1;
	private String appStatus="Demo";
	private String expiry="NA";
	private Button no, gw;
	private RadioButton rb1, rb2, rb3;
	TextView tv_status, tv_expiry, title1, title2, title3, price1, price2, price3, desc1, desc2, desc3;
	/**
	 * Null until onServiceConnected runs and set back to null on disconnect; it is shared by the
	 * buy button and the consume code, so calls made before the connection arrives end in their
	 * catch blocks.
	 */
	IInAppBillingService mService;
	/**
	 * Kept in a field so the connection object built in inAppPurchaseSetup is the one passed to
	 * bindService.
	 */
	ServiceConnection mServiceConn;
	/**
	 * Only set by the constructor that takes a DBHelper.
	 */
	DBHelper db;
	public PaymentDialog(Activity a, int passedInt) 
	{
		super(a);
		this.c = a;
		this.dialogNumber = passedInt;
	}
	
	public PaymentDialog(Activity a, int passedInt, String str) 
	{
		super(a);
		this.c = a;
		this.dialogNumber = passedInt;
	}
	
	/**
	 * Reads status and expiry from the database. When the status is "pro" (any case), the stored
	 * expiry must be a string of epoch milliseconds, and it is reformatted as a four-digit year, a
	 * short month name and a two-digit day. A non-numeric expiry makes Long.parseLong throw
	 * NumberFormatException out of the constructor. Other statuses show the stored expiry text
	 * unchanged.
	 */
	public PaymentDialog(Activity a, DBHelper db) 
	{
		super(a);
		this.c = a;
		this.db = db;
		appStatus = db.getServiceStatus("app_status");
		expiry = db.getServiceStatus("expiry_status");
		if(appStatus.equalsIgnoreCase("pro"))
		{
			Format formatter = new SimpleDateFormat("yyyy-MMM-dd");
			Date df = new Date(Long.parseLong(expiry));
			expiry = formatter.format(df);
		}
	}
	
	/**
	 * Shows the given status and expiry strings as they are, without the date formatting that the
	 * DBHelper constructor applies.
	 */
	public PaymentDialog(Activity a, String status, String expiry) 
	{
		super(a);
		this.c = a;
		this.appStatus = status;
		this.expiry = expiry;
	}
	
	/**
	 * Binds the layout views and routes every button and radio button to onClick; the status and
	 * expiry texts come from the constructor, falling back to "Demo" and "NA" for constructors
	 * that do not set them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_info_dialog);
		no = (Button) findViewById(R.id.btn_no);
		gw = (Button) findViewById(R.id.gw_button);
		tv_status = (TextView) findViewById(R.id.app_status);
		tv_expiry = (TextView) findViewById(R.id.expiry_date);
		
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		title3 = (TextView) findViewById(R.id.title3);
		price1 = (TextView) findViewById(R.id.price1);
		price2 = (TextView) findViewById(R.id.price2);
		price3 = (TextView) findViewById(R.id.price3);
		desc1 = (TextView) findViewById(R.id.desc1);
		desc2 = (TextView) findViewById(R.id.desc2);
		desc3 = (TextView) findViewById(R.id.desc3);
		no.setOnClickListener(this);
		gw.setOnClickListener(this);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		tv_status.setText(appStatus);
		tv_expiry.setText(expiry);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			// Cancel dismisses, then stores 0 in the shared static
			// FileBrowserIcon.customDialogResult.
			case R.id.btn_no:
			{
				dismiss();
				FileBrowserIcon.customDialogResult=0;
				break;
			}
			
			// Each option click checks only the clicked button and clears the other two, so at
			// most one product is selected at a time.
			case R.id.rb1:
			{
				rb1.setChecked(true);
				rb2.setChecked(false);
				rb3.setChecked(false);
				break;
			}
			
			case R.id.rb2:{
				rb1.setChecked(false);
				rb2.setChecked(true);
				rb3.setChecked(false);
				break;
			}
			
			case R.id.rb3:{
				rb1.setChecked(false);
				rb2.setChecked(false);
				rb3.setChecked(true);
				break;
			}
			
			case R.id.gw_button:
			{
				
				// With no option checked, the SKU stays empty and that empty id is sent to the
				// billing service.
				String sku = "";
				
				if(rb1.isChecked()){
					sku="1_year";
				}else if(rb2.isChecked()){
					sku="3_year";
				}else if(rb3.isChecked()){
					sku="5_year";
				}
				
				try 
				{
					// Asks the billing service for a purchase intent for the chosen SKU as a
					// one-time "inapp" product with an empty developer payload; if mService is
					// still null the call throws, and the exception text appears as a toast.
					Bundle buyIntentBundle = mService.getBuyIntent(3, c.getPackageName(), sku, "inapp", ""); 
					int response = buyIntentBundle.getInt("RESPONSE_CODE");
					// Only response code 0 (success) launches the Play purchase screen; any other
					// code is dropped without a message.
					if (response == 0)
					{ 
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						// The outcome is delivered to the host activity's onActivityResult with
						// request code 1001, so that activity, not this dialog, must handle the
						// purchase result.
						c.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),Integer.valueOf(0), Integer.valueOf(0),Integer.valueOf(0));
					}
				} 
				catch (Exception e) 
				{
					showToastMessage(""+e);
					e.printStackTrace();
				}	
			}
		}
	}

	public void showToastMessage(String msg){
		Toast.makeText(c.getApplicationContext(), ""+msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Each start of the dialog runs a new LoadInAppData thread, which binds the billing service
	 * again.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		LoadInAppData th   = new LoadInAppData();
		th.start();
	}
	
	// Consumes every owned in-app item
	class ConsumePurchaseThread extends Thread{
		/**
		 * Lists owned in-app items, then consumes each purchase token so the item can be bought
		 * again. The three lists from getPurchases are parallel and are read by the same index i.
		 * Any exception, including a JSON field missing from a purchase record, stops the loop and
		 * is only logged, which leaves later items unconsumed.
		 */
		@Override
		public void run() {
			Bundle ownedItems=null;
			
			try
			{
				if (mService != null)
					ownedItems = mService.getPurchases(3, c.getPackageName(), "inapp", null);
				
				// -1 stands for no answer, so a null service or a null bundle skips the consume
				// block.
				int response = -1;
				if (ownedItems != null)
					response = ownedItems.getInt("RESPONSE_CODE");
		
				// consume
				if (response == 0) 
				{
					ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
					for (int i = 0; i < purchaseDataList.size(); ++i) 
					{
						String purchaseData = purchaseDataList.get(i);
						String signature = signatureList.get(i);
						String sku = ownedSkus.get(i);
						
						JSONObject jo = new JSONObject(purchaseData);
						String productId = jo.getString("productId");
						String purchaseToken = jo.getString("purchaseToken");
						mService.consumePurchase(3, c.getPackageName(), purchaseToken);
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs inAppPurchaseSetup off the UI thread; the actual service calls happen later, inside the
	 * connection callbacks.
	 */
	class LoadInAppData extends Thread{
		
		@Override
		public void run() {
			inAppPurchaseSetup();
		}
		
		public void inAppPurchaseSetup(){
			// onServiceConnected stores the service, starts consumption, then queries prices.
			// ServiceConnection callbacks run on the app's main thread, which is why the views can
			// be updated directly here.
			mServiceConn = new ServiceConnection() {
			   @Override
			   public void onServiceDisconnected(ComponentName name) {
			   mService = null;
			   }

			   @Override
			   public void onServiceConnected(ComponentName name, IBinder service) {
			       mService = IInAppBillingService.Stub.asInterface(service);
			       
			       // Consumption runs on its own thread alongside the price query below, so
			       // neither service call waits for the other.
			       ConsumePurchaseThread th = new ConsumePurchaseThread();
			       th.start();
			       
			       ArrayList<String> skuList = new ArrayList<String>() ;
			       skuList.add("1_year");
			       skuList.add("3_year");
			       skuList.add("5_year");
			       
			       Bundle querySkus = new Bundle();
			       querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

			       try 
			       {
			    	    // Requests details for the three product ids in one call; the ids must
			    	    // match the products configured for this package in Play.
			    	    Bundle skuDetails = mService.getSkuDetails(3, c.getPackageName(), "inapp", querySkus);
			    	    
			    	    int response = skuDetails.getInt("RESPONSE_CODE");
			    	    if (response == 0) 
			    	    {
			    	        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
			    	        String tmp = "";
			    	        for (String thisResponse : responseList)
			    	        {
			    	            JSONObject object = new JSONObject(thisResponse);
			    	            String sku = object.getString("productId");
			    	            String price = object.getString("price");
			    	            String desc = object.getString("description");
			    	            String title = object.getString("title");
			    	            
			    	            tmp = tmp + sku + ": " + price + "\n";
			    	            
			    	            // Each returned product fills the row matching its id and tags
			    	            // that radio button with the id. An id outside the three is
			    	            // skipped, and a product missing from the response leaves its row
			    	            // with the layout's text.
			    	            if (sku.equals("1_year")){
			    	            	price1.setText(price);
			    	            	desc1.setText(desc);
			    	            	rb1.setTag(sku);
			    	            }else if (sku.equals("3_year")){
			    	            	price2.setText(price);
			    	            	desc2.setText(desc);
			    	            	rb2.setTag(sku);
			    	            }else if (sku.equals("5_year")){
			    	            	price3.setText(price);
			    	            	desc3.setText(desc);
			    	            	rb3.setTag(sku);
			    	            }
			    	       }
			    	    }
			    	} 
			    	catch (Exception e) 
			    	{
			    		showToastMessage(e.toString());
			    		e.printStackTrace();
			    	}
			    }
			};
			
			// Binds explicitly to the Play Store package with the billing action, because implicit
			// service intents are rejected on newer Android versions; BIND_AUTO_CREATE starts the
			// service if needed.
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			c.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}
		
		/**
		 * Same consume steps as ConsumePurchaseThread, but they run on the calling thread and show
		 * the response code, the raw lists and each record as toasts.
		 */
		public void consumePurchase(){
			try 
			{
				Bundle ownedItems=null;
				if (mService != null)
					ownedItems = mService.getPurchases(3, c.getPackageName(), "inapp", null);
				int response = -1;
				if (ownedItems != null)
				{
					response = ownedItems.getInt("RESPONSE_CODE");
					showToastMessage("consume response code: "+ response+"\nownedItems:"+ownedItems);
				}
				// consume
				if (response == 0) 
				{
					ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
					showToastMessage("ownedSkus:"+ownedSkus+"\npurchaseDataList:"+purchaseDataList+"\nsignatureList:"+signatureList);
					
					for (int i = 0; i < purchaseDataList.size(); ++i) 
					{
						String purchaseData = purchaseDataList.get(i);
						String signature = signatureList.get(i);
						String sku = ownedSkus.get(i);
						
						JSONObject jo = new JSONObject(purchaseData);
						String productId = jo.getString("productId");
						String purchaseToken = jo.getString("purchaseToken");
						showToastMessage("purchaseData:"+purchaseData+"\nsignature:"+signature+"\nsku:"+sku);
						mService.consumePurchase(3, c.getPackageName(), purchaseToken);
					}
				}
			} 
			catch (Exception e) 
			{
				showToastMessage("consume err:"+e);
				e.printStackTrace();
			}
		}
	}
}
