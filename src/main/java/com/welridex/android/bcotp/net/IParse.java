package com.welridex.android.bcotp.net;

import android.os.Parcelable;

/**
 * This class defines interface that parse body of message.
 */
public interface IParse extends Parcelable {
	/**
	 * Extends Parcelable, so parsed results can travel in a Bundle or Intent.
	 */
	void parsor(byte[] data) throws Exception; // parsing method
}
