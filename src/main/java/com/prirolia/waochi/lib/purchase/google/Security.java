/*
 * Static signature check that IabHelper runs on every purchase before it becomes a Purchase.
 */
package com.prirolia.waochi.lib.purchase.google;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that Play signed a purchase: SHA1withRSA over the purchase data with the app's public key
 * (base64 X.509). Anything missing, malformed or not matching fails.
 */
class Security {
	/**
	 * No instances are made; only the static check is used.
	 */
	private Security() {
	}

	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// Empty or null inputs fail here, before any key parsing.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// The key is decoded and built again on every call; a bad key throws and lands in the
			// catch as false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The data is taken as UTF-8 bytes, which must match the bytes that were signed.
			sig.update(signedData.getBytes("UTF-8"));
			// A signature that decodes but does not match gives false without an exception.
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Bad base64, a bad key or a signature of the wrong form: not signed by Play.
			return false;
		}
	}
}
