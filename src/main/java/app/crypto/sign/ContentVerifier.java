package app.crypto.sign;

import java.io.OutputStream;

import org.spongycastle.asn1.o_2;

public interface ContentVerifier
{
    o_2 getParameters();
    OutputStream getVerifyStream();
    boolean verify(byte[] input);
}
