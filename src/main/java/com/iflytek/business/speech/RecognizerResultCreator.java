/*
 * Serves as the Parcelable creator for RecognizerResult, rebuilding each instance from a Parcel
 * and allocating typed arrays.
 */
package com.iflytek.business.speech;

import android.os.Parcel;
import android.os.Parcelable;

final class RecognizerResultCreator implements Parcelable.Creator {

    @Override
	public final Object createFromParcel(Parcel parcel) {
        return new RecognizerResult(parcel);
	}

	@Override
	public final Object[] newArray(int i) {
        return (new RecognizerResult[i]);
	}
}
