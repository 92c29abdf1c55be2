package arsc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import tools.StreamUtils;

/**
 * Renames the package of a resources.arsc table. Only the name field of the table's package
 * chunks changes (a fixed 128-char UTF-16 field), so every offset and resource id stays as it was.
 */
public class ArscEditor {
    private static final int RES_TABLE_TYPE = 0x0002;
    private static final int RES_TABLE_PACKAGE_TYPE = 0x0200;
    private static final int NAME_OFFSET = 12;
    private static final int NAME_CHARS = 128;

    private final byte[] table;
    private final String oldPackage;

    /**
     * Reads the whole table. oldPackage names the package chunk to rename, or is null to rename
     * every package chunk; the input is closed unless keepOpen is true.
     */
    public ArscEditor(InputStream input, String oldPackage, boolean keepOpen) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copy(input, out);
        if (!keepOpen) {
            input.close();
        }
        table = out.toByteArray();
        this.oldPackage = oldPackage;
    }

    /** Writes the table with the package renamed to newPackage, closing the output if asked. */
    public void write(OutputStream output, String newPackage, boolean close) throws IOException {
        if (newPackage.length() >= NAME_CHARS) {
            throw new IOException("package name too long: " + newPackage);
        }
        ByteBuffer data = ByteBuffer.wrap(table.clone()).order(ByteOrder.LITTLE_ENDIAN);
        if ((data.getShort(0) & 0xffff) != RES_TABLE_TYPE) {
            throw new IOException("not a resource table");
        }
        int end = data.getInt(4);
        for (int offset = data.getShort(2) & 0xffff; offset < end; offset += data.getInt(offset + 4)) {
            if ((data.getShort(offset) & 0xffff) == RES_TABLE_PACKAGE_TYPE
                    && (oldPackage == null || oldPackage.equals(packageName(data, offset)))) {
                byte[] name = new byte[NAME_CHARS * 2];
                byte[] chars = newPackage.getBytes(StandardCharsets.UTF_16LE);
                System.arraycopy(chars, 0, name, 0, chars.length);
                data.position(offset + NAME_OFFSET);
                data.put(name);
            }
        }
        output.write(data.array());
        if (close) {
            output.close();
        }
    }

    private static String packageName(ByteBuffer data, int offset) {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < NAME_CHARS; i++) {
            char c = data.getChar(offset + NAME_OFFSET + i * 2);
            if (c == 0) {
                break;
            }
            name.append(c);
        }
        return name.toString();
    }
}
