package keystore;

import java.util.LinkedHashMap;
import java.util.Map;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.X500NameBuilder;
import org.spongycastle.asn1.x500.style.BCStyle;

/**
 * The subject of a new certificate: X.500 attribute names (such as CertificateSubject.COUNTRY,
 * "C", or "CN", "O") mapped to their values, in the order given.
 */
public class CertificateParams extends LinkedHashMap<String, String> {

    public X500Name toX500Name() {
        X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);
        for (Map.Entry<String, String> field : entrySet()) {
            builder.addRDN(BCStyle.INSTANCE.attrNameToOID(field.getKey()), field.getValue());
        }
        return builder.build();
    }
}
