/*
 * Bound service that answers every binder transaction with the caller's integer echoed back and
 * the stored OPEN_UDID string.
 */
package com.ff.sdk.openudid;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUDIDService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder() {
			@Override
			public boolean onTransact(int code, Parcel data, Parcel reply,
					int flags) {

				SharedPreferencesHelper prefs = SharedPreferencesHelper
						.getInstance(OpenUDIDService.this);

				// The transaction code is ignored. The reply order, integer then string, must
				// match the order in which the caller reads the Parcel.
				int callerNumber = data.readInt();

				reply.writeInt(callerNumber);

				reply.writeString(prefs
						.getStringValue(SharedPreferencesHelper.OPEN_UDID));
				return true;
			}
		};
	}
}
