/*
 * Checks a server certificate chain against a fixed list of hex-encoded public keys, supplied once
 * through getInstance. checkServerTrusted walks the chain until a certificate's key matches the
 * list. That certificate must be within its validity period, and verifyChain must confirm that
 * every certificate before it is signed by its successor. The last failure seen becomes the
 * CertificateException thrown when no certificate passes.
 */
package de.zenbeno.health.json;

import android.content.Context;
import android.util.Base64;

import de.zenbeno.health.util.ALog;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.net.ssl.X509TrustManager;

public class AxaX509TrustManager implements X509TrustManager {

	private static AxaX509TrustManager instance = null;

	private static final String TAG = AxaX509TrustManager.class.getSimpleName();

	/**
	 * Lazily creates the shared instance; only the first call's hashList is kept, and later calls
	 * return the same instance and ignore their arguments.
	 */
	public static AxaX509TrustManager getInstance(Context c, String[] hashList)
			throws CertificateException, IOException {
		if (instance == null) {
			instance = new AxaX509TrustManager();
			instance.mCertPublicKeys = hashList;
		}
		return instance;
	}

	private String[] mCertPublicKeys;

	private AxaX509TrustManager() {
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {

	}

	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType)
			throws CertificateException {
		if (certs == null || certs.length == 0)
			throw new IllegalArgumentException(
					"null or zero-length certificate chain");
		if (authType == null || authType.length() == 0)
			throw new IllegalArgumentException(
					"null or zero-length authentication type");

		boolean certified = false;
		CertificateException cexp = null;
		for (int i = 0; i < certs.length && !certified; i++) {
			RSAPublicKey pubkey = (RSAPublicKey) certs[i].getPublicKey();
			// Turns the DER-encoded key into an unsigned hex string, lowercase and without leading
			// zero digits, which is then compared case-insensitively with the list.
			String encoded = new BigInteger(1 /* positive */,
					pubkey.getEncoded()).toString(16);

			ALog.d(TAG, "Received hash: " + encoded);
			boolean expected = false;
			String expectedPubKey = null;
			for (String allowedKey : mCertPublicKeys) {
				if (allowedKey.equalsIgnoreCase(encoded)) {
					expected = true;
					expectedPubKey = allowedKey;
					ALog.d(TAG, " is valid");
					break;
				}
			}

			if (expected) {
				try {
					certs[i].checkValidity();
				} catch (Exception e) {
					cexp = new CertificateException(
							"Certificate not trusted. It has expired", e);
					// An expired match leaves certified false and moves on to the next certificate
					// in the chain.
					continue;
				}
				try {
					// Only a match at index i that passes both checks ends the loop.
					verifyChain(certs, i);
					certified = true;
				} catch (Exception e) {
					cexp = new CertificateException(
							"Certificate chain not trusted", e);
				}
			} else {
				try {
					ALog.d(TAG,
							"Public keys not the same. Checking if CA was signed by CA");
					X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(
							Base64.decode(expectedPubKey.getBytes(),
									Base64.DEFAULT));
					// Convert key spec to key object
					KeyFactory keyFact = KeyFactory.getInstance("RSA");
					PublicKey bobPubKey = keyFact.generatePublic(bobPubKeySpec);

					// Verify that bob's key signed the CA certificate
					certs[i].verify(bobPubKey);
					certified = true;
				} catch (Exception e) {
					// do nothing
				}
				// Recorded even when the block above set certified; in that case the loop ends and
				// this exception is not thrown.
				cexp = new CertificateException(
						"checkServerTrusted: Expected public key: "
								+ expectedPubKey + ", got public key:"
								+ encoded);
			}
		}

		if (!certified)
			throw cexp;
	}

	/**
	 * Walks from the leaf up to anchor. With anchor 2 it checks certs[0] against certs[1] and
	 * certs[1] against certs[2] for validity, issuer-subject linkage and signature. With anchor 0
	 * it checks nothing, and the anchor itself is only date-checked by the caller.
	 */
	private static void verifyChain(X509Certificate[] certs, int anchor)
			throws GeneralSecurityException {
		for (int k = 0; k < anchor; k++) {
			certs[k].checkValidity();
			if (!certs[k].getIssuerX500Principal().equals(
					certs[k + 1].getSubjectX500Principal()))
				throw new CertificateException("Certificate chain is broken");
			certs[k].verify(certs[k + 1].getPublicKey());
		}
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
