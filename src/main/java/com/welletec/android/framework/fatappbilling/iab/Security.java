package com.welletec.android.framework.fatappbilling.iab;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature with the app's licence key (a Base64 RSA public key).
 */
class Security {
    /**
     * Without a key, data or signature, nothing is verified.
     */
    static boolean verifyPurchase( String base64PublicKey, String signedData, String signature ) {
        if( base64PublicKey == null || base64PublicKey.isEmpty() || signedData == null || signature == null || signature.isEmpty() ) {
            return false;
        }
        try {
            // A key that fails to decode or parse throws and is reported as unverified, the same
            // as a bad signature.
            PublicKey key = KeyFactory.getInstance( "RSA" ).generatePublic( new X509EncodedKeySpec( Base64.decode( base64PublicKey, Base64.DEFAULT ) ) );
            Signature sig = Signature.getInstance( "SHA1withRSA" );
            sig.initVerify( key );
            // The data is verified as its UTF-8 bytes, and the signature is Base64 like the key.
            sig.update( signedData.getBytes( "UTF-8" ) );
            return sig.verify( Base64.decode( signature, Base64.DEFAULT ) );
        } catch( Exception e ) {
            return false;
        }
    }
}
