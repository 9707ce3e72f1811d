/*
 * Keeps one process-wide helper that installs a custom trust manager as the default TLS socket
 * factory for HttpsURLConnection. with returns the shared instance. setup builds the trust manager
 * once from six hex-encoded strings, initialises a TLS SSLContext with it and sets that context's
 * factory globally. If any step throws, setup returns false before the default factory is
 * replaced.
 */
package de.zenbeno.health.util;

import android.content.Context;

import de.zenbeno.health.json.AxaX509TrustManager;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SSLHelper {

    private static final String TAG = SSLHelper.class.getSimpleName();

    private static SSLHelper sInstance;

    /**
     * Double-checked creation: only the context from the first call is kept, and later calls
     * return the same instance whatever context they pass.
     */
    public static SSLHelper with(Context context){
        if (sInstance == null) {
            synchronized (SSLHelper.class) {
                if (sInstance == null) {
                    sInstance = new SSLHelper(context);
                }
            }
        }

        return sInstance;
    }

    private Context mContext;
    /**
     * Built on the first successful setup and reused afterwards, so later calls only rebuild the
     * SSLContext.
     */
    private TrustManager[] trustManagers;

    private SSLHelper(Context context){
        mContext = context;
    }

    /**
     * Returns true once the factory is installed; it affects HttpsURLConnection instances created
     * after it returns.
     */
    public boolean setup(){
        try {
            // trust manager pinned to the given public keys
            if(trustManagers == null){
                // If getInstance throws, trustManagers stays null and the next setup call tries
                // again.
                trustManagers = new TrustManager[]{
                        AxaX509TrustManager.getInstance(mContext, new String[]{
                                "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b2a85627337309278e3552e217e9dcc24fa6801d2e14dad84095b73910c184dc0df7731e0e19e54539d23da3a20dd2e26e5aa0d51162bf05568ad622a68df61297ee2eac6ebf6262f047d24d189630fed6e84bfd45cb77f9b0d745331e009a3a25bdafd8a30afd072e7afc7d4b3468a65cd69dbf410be8b4850e81921c19cc4f277991b540cd36bfe9b071e36b51c998f07b65c519d8f8bfe2be5962fdd54be42c5c8af9ee7e06bbce5782c3f41e0be824e61c7607c8ed8b795f91962630bc07ed6ed9f408717b4ef181ef650cf51ee83757236805f2717bf0016ac2a02dedfb00d1c3465ecd39f33a65071adb9554ccf32a9fb340a50ad49f2e689411d7d8c50203010001",
                                "30820122300d06092a864886f70d01010105000382010f003082010a0282010100befed5c474bde56fdbe51d3b4adcebbcf8035637e8a2aec71ea91c3985937679c3f46f5ff2a88bba566aa3ccaf4d45d99c9e1370d73d05a64cc05e3a7c4c7f250ca017310204b22444cad1277c234e1e2f72cc52c52bf8c18c1af6589cf860cae27cef6dfb151ef63b3feb4687c845e2f7437cb59651293d5edcfd8cae17a6932e88314cff62f46f9b95a13d8e8bce8a767c5816d6bab101052f4d17b5f8041b3f16e51c65a858b153e367a9cfe6dd6934973c9e733236cd6d126ced7cf9531ce38994c59e119398b681aa4e951bca755fb1855aa8d4e2f03ab0aa42d0f13c941cbe1f464a04ae9e0d10593c2e25af3997a4b3aaca33b477596f602c514d55d30203010001",
                                "30820122300d06092a864886f70d01010105000382010f003082010a0282010100aca0f0fb8059d49cc7a4cf9da159730910450c0d2c6e68f16c5b4868495937fc0b3319c2777fcc102d95341ce6eb4d09a71cd2b8c9973602b789d4245f06c0cc4494948d02626feb5add118d289a5c8490107a0dbd74662f6a38a0e2d55444eb1d079f07ba6feee9fd4e0b29f53e84a001f19cabf81c7e89a4e8a1d871650da3517beebcd222600db95b9ddfbafc515b0baf98b2e92ee904e86287de2bc8d74ec14c641eddcf8758ba4a4fca68071d1c9d4ac6d52f91cc7c71721cc5c067eb32fdc9925c94da85c09bbf537d2b09f48c9d911f976a52cbde0936a477d87b875044d53e6e2969fb3949261e09a5807b402debe82785c9fe61fd7ee67c971dd59d0203010001",
                                "30820122300d06092a864886f70d01010105000382010f003082010a0282010100e7173f7ec374a6c900f2d78455ca490be7e06719dc88f5ed9a6dc06d2cfa8a5227289ef2173faa7db2109dc67e0b6f41deab8b89cf09f7f2825791147604d402c4839180b956ff5309a60fac89d93b85c5dd81e0caaf0e790df7202ea7c8b3fb13d15525f17caae4e86b0a5ed0b8580db3f4864025ed94c6ed8c9e1a7a99d52897959d1363f59cf6641ba5f19873f5e4a0b8d93aed15a7d0bcc9ef82322b2e328f9251e7e21fe558e4ac12a2d777cf1937aecec65dc4c5bb9c8814dd3c84ec97688a487804b5559ed8d2844a41c3c0aa8587036029054c087a2d4d8d27a3d7f271336605104979753bd32c3f4b0dab8de7150deef5d7e6f533bcb2e69777c76f0203010001",
                                "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b6acd57f944ff60899ed7accdcf06eaf7f3bac7dd93e9c6737f7ebbef1409663167354d8f9a9d9757940fca16141c8d23989dfcc9dd1eda20a28bd7bba1639edd5dbdc2152211a76ff1abbf76801069caa149410101dc0f0f9747bb2fb62065ab43b000b420f536e67f84a46e186519f95bec1aa1f6076d9558731bebdb8cb81e0e6ea612f0015ad128ebf2a5f0560f22f05f77e43912cc7cc2c4f9c39913d34544c9cca29b7a605b6a65c3609ed7e24cb0ff3be138dd984db6ccafe20aeadfc7fa3533dc749279abf0cffd317701ddeb359318aa7c7367b75ba580fe9fcf9901b8795d89f68aa4bd9e40025a545fdef2760b1df289c1502be4b60b294ff72370203010001",
                                "30820122300d06092a864886f70d01010105000382010f003082010a0282010100dacc186330fdf417231a567e5bdf3c6c38e471b77891d4bca1d84cf8a843b603e94d21070888da582f663929bd05788b9d38e805b76a7e71a4e6c460a6b0ef80e489280f9e25d6ed83f3ada691c798c9421835149dad9846922e4fcaf18743c11695572d50ef892d807a57adf2ee5f6bd2008db914f8141535d9c046a37b72c891bfc9552bcdd0973e9c2664ccdfce831971ca4ee6d4d57ba919cd55dec8ecd25e3853e55c4f8c2dfe502336fc66e6cb8ea4391900b7950239910b0efe382ed11d059af64d3e6f0f071daf2c1e8f6039e2fa36531339d45e262bdb3da814bd32eb180328520471e5ab333de138bb073684629c79ea1630f45fc02be8716be4f90203010001"
                        })
                };
            }
        } catch (Exception e) {
            ALog.e(TAG, "Could not instantiate the TrustManager", e);
            return false;
        }

        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the new SecureRandom seeds
            // the context.
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            ALog.wtf(TAG, "No provider provide the requested protocol", e);
            return false;
        } catch (KeyManagementException e){
            ALog.e(TAG, "Could not enable ssl verification", e);
            return false;
        }
        // Process-wide: every HttpsURLConnection created afterwards uses this trust manager unless
        // it is given its own factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                .getSocketFactory());
        return true;
    }

}
