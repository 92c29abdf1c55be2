package keystore;

import java.security.KeyStore;

import org.spongycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi;
import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * The key store of the app's signing keys (keysDir/*.jks). Android has no JKS implementation, so
 * the files are PKCS#12, read and written by spongycastle; keytool and the JDK's "JKS" and
 * "PKCS12" key stores read them as well.
 */
public class JksKeyStore extends KeyStore {
    public JksKeyStore() {
        super(new PKCS12KeyStoreSpi.BCPKCS12KeyStore(), new BouncyCastleProvider(), "PKCS12");
    }
}
