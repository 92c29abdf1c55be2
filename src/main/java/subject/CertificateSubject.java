package subject;

/** X.500 attribute names for the subject of a new certificate (keys of CertificateParams). */
public class CertificateSubject {
    public static final String COUNTRY = "C";
}
