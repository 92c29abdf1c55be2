/*
 * Starts a PKCS#8 encrypted-key builder from a Java private key by parsing its encoded bytes as
 * PrivateKeyInfo.
 */
package app.crypto;

import java.security.PrivateKey;

import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;

public class PrivateKeyInfoHolder extends PKCS8EncryptedPrivateKeyInfoBuilder {
    public PrivateKeyInfoHolder(PrivateKey privateKeyInfo) {
        super(PrivateKeyInfo.getInstance(privateKeyInfo.getEncoded()));
    }

}
