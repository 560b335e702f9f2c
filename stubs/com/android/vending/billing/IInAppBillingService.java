/*
 * Stand-in for Google Play's in-app billing v3 service interface (the IInAppBillingService AIDL that
 * apps bind to with the Play store's bind intent). Written as a plain Java interface with only the
 * calls IabHelper makes; its Stub hands back an in-process binder, as no other process is here.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service behind the binder onServiceConnected gave, or null for a null binder.
		 */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			// With no local interface the binder itself is cast, where the AIDL Stub wraps it in a
			// Proxy; a remote binder fails this cast.
			return (IInAppBillingService) (local != null ? local : obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
