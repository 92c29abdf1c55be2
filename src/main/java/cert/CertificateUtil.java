package cert;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import subject.CertificateSubject;

/** Self-signed certificates for the app's signing keys. */
public class CertificateUtil {
    public static final String CSR_COUNTRY = CertificateSubject.COUNTRY;

    /** A certificate of the key pair's public key, signed by its own private key (SHA256withRSA). */
    public static X509Certificate selfSigned(KeyPair keyPair, X500Name subject, Date notAfter)
            throws Exception {
        Date notBefore = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject,
                BigInteger.valueOf(notBefore.getTime()), notBefore, notAfter, subject, keyPair.getPublic());
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
    }
}
