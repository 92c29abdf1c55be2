/*
 * Contract for a signer: ASN.1 parameters, an output stream for content, and signature bytes.
 */
package app.crypto.sign;

import java.io.OutputStream;

import org.spongycastle.asn1.ASN1Encodable;

public interface ContentSigner
{
    ASN1Encodable getParameters();
    OutputStream getSigningStream();
    byte[] getSignature();
}
