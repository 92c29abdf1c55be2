package app.crypto.sign;

import java.io.OutputStream;

import org.spongycastle.asn1.o_2;

public interface ContentSigner
{
    o_2 getParameters();
    OutputStream getSigningStream();
    byte[] getSignature();
}
