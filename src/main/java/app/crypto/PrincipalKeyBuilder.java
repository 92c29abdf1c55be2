package app.crypto;

import java.security.PublicKey;

import javax.security.auth.x500.X500Principal;

import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.pkcs.PKCS10CertificationRequestBuilder;

import org.spongycastle.asn1.x500.X500Name;

/**
 * Builds a PKCS#10 request from a subject name and public key, converting both from their encoded
 * forms.
 */
public class PrincipalKeyBuilder extends PKCS10CertificationRequestBuilder {
    public PrincipalKeyBuilder(X500Principal principal,PublicKey publicKey){
        // The principal's encoding is parsed again as an X500Name, so both constructors
        // give the same subject type.
        super(X500Name.getInstance(principal.getEncoded()),SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
    }

    public PrincipalKeyBuilder(X500Name principal, PublicKey publicKey ){
        super(principal,SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
    }

}
