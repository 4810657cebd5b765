// Stand-in for the store's in-app billing service (not the real store): it always answers
// unpaid. Nothing is owned, no purchase can be started and nothing is consumed; with no store
// bound, asInterface hands back this unpaid answer.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

	int BILLING_UNAVAILABLE = 3;
	int ITEM_NOT_OWNED = 8;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {

		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder != null && binder.queryLocalInterface(
					IInAppBillingService.class.getName()) instanceof IInAppBillingService)
				return (IInAppBillingService) binder.queryLocalInterface(
						IInAppBillingService.class.getName());
			// With a null binder, or one without a local interface, this returns a fresh unpaid
			// Stub. The generated AIDL asInterface returns null for a null binder and a Proxy to
			// the remote store otherwise.
			return new Stub() {
			};
		}

		public Stub() {
			attachInterface(this, IInAppBillingService.class.getName());
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type,
				Bundle skusBundle) {
			return code(BILLING_UNAVAILABLE);
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			return code(BILLING_UNAVAILABLE);
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) {
			Bundle b = code(0);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return ITEM_NOT_OWNED;
		}

		static Bundle code(int responseCode) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", responseCode);
			return b;
		}
	}
}
