package apksign;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.spongycastle.util.encoders.Base64;

import axml.AxmlReader;

import nodes.ElementVisitor;

/**
 * Signs an apk with RSA keys: v1 (JAR signing: META-INF/MANIFEST.MF, NAME.SF and NAME.RSA, all
 * with SHA-256) and v2 (APK Signature Scheme v2 block before the central directory,
 * RSASSA-PKCS1-v1_5 with SHA2-256). v3 is not written.
 */
public class SignTool {
    private static final int CHUNK_SIZE = 1024 * 1024;
    private static final int V2_BLOCK_ID = 0x7109871a;
    private static final int RSA_PKCS1_SHA256 = 0x0103;
    private static final byte[] BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    private final List<SignerKey> signers;
    private final String createdBy;
    private final File inputApk;
    private final File outputApk;
    private final boolean v1;
    private final boolean v2;
    private final boolean debuggablePermitted;

    private SignTool(Builder builder) {
        signers = builder.signers;
        createdBy = builder.createdBy;
        inputApk = builder.inputApk;
        outputApk = builder.outputApk;
        v1 = builder.v1;
        v2 = builder.v2;
        debuggablePermitted = builder.debuggablePermitted;
    }

    public void sign() throws Exception {
        // Entries in input order, without folders and without the signatures of an earlier signing.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        Map<String, Integer> methods = new LinkedHashMap<>();
        try (ZipFile zip = new ZipFile(inputApk)) {
            Enumeration<? extends ZipEntry> all = zip.entries();
            while (all.hasMoreElements()) {
                ZipEntry entry = all.nextElement();
                if (entry.isDirectory() || isSignatureFile(entry.getName())) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    entries.put(entry.getName(), readAll(in));
                }
                methods.put(entry.getName(), entry.getMethod());
            }
        }
        byte[] manifest = entries.get("AndroidManifest.xml");
        if (!debuggablePermitted && manifest != null && isDebuggable(manifest)) {
            throw new SignatureException("debuggable apk refused: " + inputApk);
        }

        File jar = v2 ? new File(outputApk.getPath() + ".v1") : outputApk;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            if (v1) {
                writeV1Signature(out, entries);
            }
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                putEntry(out, entry.getKey(), entry.getValue(), methods.get(entry.getKey()));
            }
        }
        if (v2) {
            writeV2Signature(jar, outputApk);
            jar.delete();
        }
    }

    // ---- v1 ----

    private void writeV1Signature(ZipOutputStream out, Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream manifest = new ByteArrayOutputStream();
        writeLine(manifest, "Manifest-Version: 1.0");
        writeLine(manifest, "Created-By: " + createdBy);
        writeLine(manifest, "");
        // Each entry's manifest section, which the .SF digests again.
        Map<String, byte[]> sections = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            ByteArrayOutputStream section = new ByteArrayOutputStream();
            writeLine(section, "Name: " + entry.getKey());
            writeLine(section, "SHA-256-Digest: " + base64Sha256(entry.getValue()));
            writeLine(section, "");
            sections.put(entry.getKey(), section.toByteArray());
            manifest.write(section.toByteArray());
        }
        byte[] manifestBytes = manifest.toByteArray();
        putEntry(out, "META-INF/MANIFEST.MF", manifestBytes, ZipEntry.DEFLATED);

        for (SignerKey signer : signers) {
            ByteArrayOutputStream sf = new ByteArrayOutputStream();
            writeLine(sf, "Signature-Version: 1.0");
            writeLine(sf, "Created-By: " + createdBy);
            writeLine(sf, "SHA-256-Digest-Manifest: " + base64Sha256(manifestBytes));
            if (v2) {
                // Tells v2-aware verifiers that a v2 signature was stripped if they find none.
                writeLine(sf, "X-Android-APK-Signed: 2");
            }
            writeLine(sf, "");
            for (Map.Entry<String, byte[]> section : sections.entrySet()) {
                writeLine(sf, "Name: " + section.getKey());
                writeLine(sf, "SHA-256-Digest: " + base64Sha256(section.getValue()));
                writeLine(sf, "");
            }
            byte[] sfBytes = sf.toByteArray();
            String base = "META-INF/" + signatureFileName(signer.name);
            putEntry(out, base + ".SF", sfBytes, ZipEntry.DEFLATED);
            putEntry(out, base + ".RSA", signatureBlock(signer, sfBytes), ZipEntry.DEFLATED);
        }
    }

    /** A detached PKCS#7 SignedData (DER) over the .SF file, without signed attributes. */
    private static byte[] signatureBlock(SignerKey signer, byte[] data) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(
                new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                        .setDirectSignature(true)
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.privateKey),
                               signer.certificates.get(0)));
        generator.addCertificates(new JcaCertStore(signer.certificates));
        return generator.generate(new CMSProcessableByteArray(data), false).toASN1Structure()
                        .getEncoded(ASN1Encoding.DER);
    }

    /** Writes a manifest line, wrapped at 72 bytes with continuation lines that start with a space. */
    private static void writeLine(ByteArrayOutputStream out, String line) {
        byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
        int start = 0;
        int max = 72;
        while (bytes.length - start > max) {
            out.write(bytes, start, max);
            out.write('\r');
            out.write('\n');
            out.write(' ');
            start += max;
            max = 71;
        }
        out.write(bytes, start, bytes.length - start);
        out.write('\r');
        out.write('\n');
    }

    private static String signatureFileName(String name) {
        String upper = name.toUpperCase().replaceAll("[^A-Z0-9_-]", "_");
        return upper.length() > 8 ? upper.substring(0, 8) : upper;
    }

    private static boolean isSignatureFile(String name) {
        if (!name.startsWith("META-INF/") || name.indexOf('/', 9) >= 0) {
            return false;
        }
        String upper = name.toUpperCase();
        return upper.equals("META-INF/MANIFEST.MF") || upper.endsWith(".SF") || upper.endsWith(".RSA")
                || upper.endsWith(".DSA") || upper.endsWith(".EC");
    }

    private static boolean isDebuggable(byte[] manifest) throws IOException {
        boolean[] debuggable = {false};
        new AxmlReader(manifest).accept(new ElementVisitor() {
            @Override
            public ElementVisitor child(String ns, String name) {
                return "manifest".equals(name) || "application".equals(name) ? this : null;
            }

            @Override
            public void attr(String ns, String name, int resourceId, int type, Object value) {
                if ("debuggable".equals(name) && value instanceof Integer && (Integer) value != 0) {
                    debuggable[0] = true;
                }
            }
        });
        return debuggable[0];
    }

    // ---- v2 ----

    /** Copies the zip at jar to out with an APK Signing Block inserted before the central directory. */
    private void writeV2Signature(File jar, File out) throws Exception {
        try (RandomAccessFile apk = new RandomAccessFile(jar, "r");
             OutputStream output = new FileOutputStream(out)) {
            // ZipOutputStream writes no zip comment, so the end of central directory is the last 22 bytes.
            byte[] eocd = new byte[22];
            apk.seek(apk.length() - eocd.length);
            apk.readFully(eocd);
            ByteBuffer eocdBuffer = ByteBuffer.wrap(eocd).order(ByteOrder.LITTLE_ENDIAN);
            if (eocdBuffer.getInt(0) != 0x06054b50) {
                throw new IOException("no end of central directory in " + jar);
            }
            long cdSize = eocdBuffer.getInt(12) & 0xffffffffL;
            long cdOffset = eocdBuffer.getInt(16) & 0xffffffffL;

            byte[] digest = contentDigest(apk, cdOffset, cdSize, eocd);
            List<byte[]> signerBlocks = new ArrayList<>();
            for (SignerKey signer : signers) {
                signerBlocks.add(lengthPrefixed(v2Signer(signer, digest)));
            }
            byte[] value = lengthPrefixed(concat(signerBlocks));
            ByteBuffer pair = ByteBuffer.allocate(8 + 4 + value.length).order(ByteOrder.LITTLE_ENDIAN);
            pair.putLong(4 + value.length).putInt(V2_BLOCK_ID).put(value);
            long blockSize = pair.capacity() + 8 + BLOCK_MAGIC.length;
            ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(blockSize).put(pair.array()).putLong(blockSize).put(BLOCK_MAGIC);

            copy(apk, 0, cdOffset, output);
            output.write(block.array());
            copy(apk, cdOffset, cdSize, output);
            eocdBuffer.putInt(16, (int) (cdOffset + block.capacity()));
            output.write(eocd);
        }
    }

    /** The v2 digest: SHA-256 over 1 MiB chunk digests of the entries, the central directory and the EOCD. */
    private static byte[] contentDigest(RandomAccessFile apk, long cdOffset, long cdSize, byte[] eocd)
            throws Exception {
        ByteArrayOutputStream chunkDigests = new ByteArrayOutputStream();
        int count = 0;
        byte[] buffer = new byte[CHUNK_SIZE];
        long[][] sections = {{0, cdOffset}, {cdOffset, cdSize}};
        for (long[] section : sections) {
            apk.seek(section[0]);
            for (long left = section[1]; left > 0; left -= CHUNK_SIZE) {
                int length = (int) Math.min(CHUNK_SIZE, left);
                apk.readFully(buffer, 0, length);
                chunkDigests.write(chunkDigest(buffer, length));
                count++;
            }
        }
        // The EOCD's central directory offset already points where the signing block will go.
        chunkDigests.write(chunkDigest(eocd, eocd.length));
        count++;
        MessageDigest top = MessageDigest.getInstance("SHA-256");
        top.update((byte) 0x5a);
        top.update(int32(count));
        top.update(chunkDigests.toByteArray());
        return top.digest();
    }

    private static byte[] chunkDigest(byte[] chunk, int length) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update((byte) 0xa5);
        digest.update(int32(length));
        digest.update(chunk, 0, length);
        return digest.digest();
    }

    private static byte[] v2Signer(SignerKey signer, byte[] digest) throws Exception {
        List<byte[]> certificates = new ArrayList<>();
        for (X509Certificate certificate : signer.certificates) {
            certificates.add(lengthPrefixed(certificate.getEncoded()));
        }
        byte[] signedData = concat(
                lengthPrefixed(lengthPrefixed(concat(int32(RSA_PKCS1_SHA256), lengthPrefixed(digest)))),
                lengthPrefixed(concat(certificates)),
                lengthPrefixed(new byte[0]));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signer.privateKey);
        signature.update(signedData);
        return concat(
                lengthPrefixed(signedData),
                lengthPrefixed(lengthPrefixed(concat(int32(RSA_PKCS1_SHA256), lengthPrefixed(signature.sign())))),
                lengthPrefixed(signer.certificates.get(0).getPublicKey().getEncoded()));
    }

    // ---- helpers ----

    private static void putEntry(ZipOutputStream out, String name, byte[] data, int method) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        if (method == ZipEntry.STORED) {
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCompressedSize(data.length);
            entry.setCrc(crc.getValue());
        }
        out.putNextEntry(entry);
        out.write(data);
        out.closeEntry();
    }

    private static void copy(RandomAccessFile in, long start, long size, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        in.seek(start);
        for (long left = size; left > 0; ) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            out.write(buffer, 0, n);
            left -= n;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String base64Sha256(byte[] data) throws Exception {
        return Base64.toBase64String(MessageDigest.getInstance("SHA-256").digest(data));
    }

    private static byte[] int32(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    private static byte[] lengthPrefixed(byte[] data) {
        return concat(int32(data.length), data);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static byte[] concat(List<byte[]> parts) {
        return concat(parts.toArray(new byte[0][]));
    }

    /** A signer: its name (the v1 signature file name), private key and certificate chain. */
    public static class SignerKey {
        public final String name;
        public final PrivateKey privateKey;
        public final List<X509Certificate> certificates;

        private SignerKey(String name, PrivateKey privateKey, List<X509Certificate> certificates) {
            this.name = name;
            this.privateKey = privateKey;
            this.certificates = certificates;
        }

        public static class Builder {
            private final String name;
            private final PrivateKey privateKey;
            private final List<X509Certificate> certificates;

            public Builder(String name, PrivateKey privateKey, List<X509Certificate> certificates) {
                this.name = name;
                this.privateKey = privateKey;
                this.certificates = certificates;
            }

            public SignerKey build() {
                return new SignerKey(name, privateKey, certificates);
            }
        }
    }

    public static class Builder {
        private final List<SignerKey> signers;
        private String createdBy = "1.0 (Android)";
        private File inputApk;
        private File outputApk;
        private boolean v1 = true;
        private boolean v2 = true;
        private boolean debuggablePermitted = true;

        public Builder(List<SignerKey> signers) {
            this.signers = signers;
        }

        public Builder setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
            return this;
        }

        public Builder setInputApk(File inputApk) {
            this.inputApk = inputApk;
            return this;
        }

        public Builder setOutputApk(File outputApk) {
            this.outputApk = outputApk;
            return this;
        }

        public Builder setV1SigningEnabled(boolean enabled) {
            v1 = enabled;
            return this;
        }

        public Builder setV2SigningEnabled(boolean enabled) {
            v2 = enabled;
            return this;
        }

        /** v3 signatures are not written, whatever is set here. */
        public Builder setV3SigningEnabled(boolean enabled) {
            return this;
        }

        public Builder setDebuggableApkPermitted(boolean permitted) {
            debuggablePermitted = permitted;
            return this;
        }

        /** Key rotation lineage, used only by v3 signing; accepted and ignored. */
        public Builder setSigningCertificateLineage(Object lineage) {
            return this;
        }

        public SignTool build() {
            return new SignTool(this);
        }
    }
}
