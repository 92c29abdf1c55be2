/*
 * Contract for a verifier: ASN.1 parameters, an output stream for content, and a check of given
 * signature bytes.
 */
package app.crypto.sign;

import java.io.OutputStream;

import org.spongycastle.asn1.ASN1Encodable;

public interface ContentVerifier
{
    ASN1Encodable getParameters();
    OutputStream getVerifyStream();
    boolean verify(byte[] input);
}
