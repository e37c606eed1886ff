/*
 * Loads the X.509 certificate stored as an app asset named by ConfigConstant.RSAKEY_TYPE and
 * returns its public key; any failure yields null, so callers must check the result.
 */
package cn.com.zenratix.www.doctor.net.secret;

import android.content.Context;

import cn.com.zenratix.www.doctor.utils.ConfigConstant;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class RsaReadUtils {

    public static PublicKey getPublicKeyFromFile(Context context) {
        PublicKey key = null;
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(ConfigConstant.RSAKEY_TYPE);
            // AssetManager.open throws rather than returning null when the asset is missing, so
            // that case lands in the catch and the method returns null.
            if (in != null) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) factory.generateCertificate(in);
                key = cert.getPublicKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return key;
    }
}
