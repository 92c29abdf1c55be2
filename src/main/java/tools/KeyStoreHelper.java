package tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import cert.CertificateUtil;

import keystore.CertificateParams;
import keystore.JksKeyStore;

/** Creates the key stores that ApkSigner signs with. */
public class KeyStoreHelper {
    private static final long VALIDITY_MILLIS = 25L * 365 * 24 * 60 * 60 * 1000;

    /**
     * Writes a new key store at path holding one 2048-bit RSA key under alias, with a self-signed
     * certificate (subject from params, valid 25 years). The store and the key share the password.
     */
    public static void createKeyStore(String path, char[] password, String alias, CertificateParams params) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            Certificate certificate = CertificateUtil.selfSigned(keyPair, params.toX500Name(),
                    new Date(System.currentTimeMillis() + VALIDITY_MILLIS));
            KeyStore store = new JksKeyStore();
            store.load(null, null);
            store.setKeyEntry(alias, keyPair.getPrivate(), password, new Certificate[]{certificate});
            File file = new File(path);
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, password);
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot create key store " + path, e);
        }
    }
}
