/*
 * Builds PKCS#12 safe bags from a Java private key (optionally with an output encryptor) or from
 * an X.509 certificate. Each constructor converts its input from its encoded bytes into the
 * matching Spongy Castle structure before passing it to the parent builder.
 */
package app.crypto;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.spongycastle.operator.OutputEncryptor;

import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.asn1.x509.Certificate;
import org.spongycastle.pkcs.PKCS12SafeBagBuilder;
import org.spongycastle.pkcs.PKCSIOException;

public class PrivateKeyRequest extends PKCS12SafeBagBuilder {
    public PrivateKeyRequest(PrivateKey privateKey) {
        super(PrivateKeyInfo.getInstance(privateKey.getEncoded()));
    }

    /**
     * The OutputEncryptor is passed through unchanged with the key's PKCS#8 encoding.
     */
    public PrivateKeyRequest(PrivateKey privateKey, OutputEncryptor attr) {
        super(PrivateKeyInfo.getInstance(privateKey.getEncoded()),attr);
    }

    public PrivateKeyRequest(X509Certificate certificate) throws IOException {
        // The conversion sits in a static helper because the super call must come first, and a try
        // block cannot run before it.
        super(toHolder(certificate));
    }

    private static Certificate toHolder(X509Certificate certificate) throws IOException {
        try {
            return Certificate.getInstance(certificate.getEncoded());
        } catch (CertificateEncodingException e) {
            // Wraps the checked encoding error in an IOException subtype, so the constructor only
            // needs to declare IOException.
            throw new PKCSIOException("cannot encode certificate: " + e.getMessage(), e);
        }
    }
}
