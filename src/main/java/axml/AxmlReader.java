/*
 * Walks the chunks of a binary XML buffer in order; each chunk starts with a type, a header size
 * and a total size, and the loop jumps by that size to the next. The string pool and resource map
 * chunks fill state that later chunks rely on: names and values are pool indices turned into
 * strings, and an attribute name's index also picks its resource id. A stack of visitors mirrors
 * element nesting: start tags ask the current parent for a child, end tags pop it and call end.
 * End-namespace chunks are passed over.
 */
package axml;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import nodes.ElementVisitor;

/**
 * Reads a binary XML file (such as an apk's AndroidManifest.xml) and hands its namespaces,
 * elements and attributes to an ElementVisitor. Text (CDATA) chunks are skipped.
 */
public class AxmlReader {
    static final int RES_STRING_POOL_TYPE = 0x0001;
    static final int RES_XML_TYPE = 0x0003;
    static final int RES_XML_START_NAMESPACE_TYPE = 0x0100;
    static final int RES_XML_END_NAMESPACE_TYPE = 0x0101;
    static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    static final int RES_XML_END_ELEMENT_TYPE = 0x0103;
    static final int RES_XML_RESOURCE_MAP_TYPE = 0x0180;
    static final int UTF8_FLAG = 0x100;
    public static final int TYPE_STRING = 0x03;

    private final ByteBuffer data;
    /**
     * Empty until a string pool chunk is read, so indices seen before then resolve to null.
     */
    private String[] strings = new String[0];
    private int[] resourceIds = new int[0];

    public AxmlReader(byte[] bytes) {
        data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public void accept(ElementVisitor visitor) throws IOException {
        if ((data.getShort(0) & 0xffff) != RES_XML_TYPE) {
            throw new IOException("not a binary xml file");
        }
        int end = data.getInt(4);
        int offset = data.getShort(2) & 0xffff;
        // The top visitor stays at the bottom; a null entry stands for a skipped element.
        List<ElementVisitor> stack = new ArrayList<>();
        stack.add(visitor);
        while (offset < end) {
            int type = data.getShort(offset) & 0xffff;
            int headerSize = data.getShort(offset + 2) & 0xffff;
            int size = data.getInt(offset + 4);
            int body = offset + headerSize;
            switch (type) {
                case RES_STRING_POOL_TYPE:
                    readStrings(offset);
                    break;
                case RES_XML_RESOURCE_MAP_TYPE:
                    // Entry i is the resource id of pool string i; the count is the chunk body
                    // size divided by 4.
                    resourceIds = new int[(size - headerSize) / 4];
                    for (int i = 0; i < resourceIds.length; i++) {
                        resourceIds[i] = data.getInt(body + i * 4);
                    }
                    break;
                case RES_XML_START_NAMESPACE_TYPE:
                    // The body holds the prefix and uri indices, and the line number sits in the
                    // node header at offset 8.
                    visitor.namespace(string(data.getInt(body)), string(data.getInt(body + 4)),
                            data.getInt(offset + 8));
                    break;
                case RES_XML_START_ELEMENT_TYPE: {
                    ElementVisitor parent = stack.get(stack.size() - 1);
                    // A null parent means an ancestor was skipped, so its whole subtree is skipped
                    // too, but null is still pushed so that each end element pops its own entry.
                    ElementVisitor child = parent == null ? null
                            : parent.child(string(data.getInt(body)), string(data.getInt(body + 4)));
                    stack.add(child);
                    if (child != null) {
                        child.line(data.getInt(offset + 8));
                        readAttributes(child, body);
                    }
                    break;
                }
                case RES_XML_END_ELEMENT_TYPE: {
                    ElementVisitor node = stack.remove(stack.size() - 1);
                    if (node != null) {
                        node.end();
                    }
                    break;
                }
                default:
                    break;
            }
            offset += size;
        }
    }

    private void readAttributes(ElementVisitor node, int body) {
        // The element body holds the namespace and name indices, then at 8, 10 and 12 the
        // attribute start (relative to the body), the record size and the count.
        int start = data.getShort(body + 8) & 0xffff;
        int attrSize = data.getShort(body + 10) & 0xffff;
        int count = data.getShort(body + 12) & 0xffff;
        for (int i = 0; i < count; i++) {
            int at = body + start + i * attrSize;
            int nameIndex = data.getInt(at + 4);
            // A record has the namespace at 0, the name at 4 and the raw string at 8, then a typed
            // value with its data type byte at 15 and its data at 16.
            int type = data.get(at + 15) & 0xff;
            int value = data.getInt(at + 16);
            // Only names whose index falls inside the resource map have an id; the others get -1.
            int resourceId = nameIndex >= 0 && nameIndex < resourceIds.length ? resourceIds[nameIndex] : -1;
            node.attr(string(data.getInt(at)), string(nameIndex), resourceId, type,
                    type == TYPE_STRING ? string(value) : (Object) value);
        }
    }

    private String string(int index) {
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    private void readStrings(int offset) {
        int count = data.getInt(offset + 8);
        boolean utf8 = (data.getInt(offset + 16) & UTF8_FLAG) != 0;
        int stringsStart = offset + data.getInt(offset + 20);
        strings = new String[count];
        for (int i = 0; i < count; i++) {
            int at = stringsStart + data.getInt(offset + 28 + i * 4);
            if (utf8) {
                // UTF-16 length first (skipped), then the byte length, each one or two bytes long.
                at += (data.get(at) & 0x80) != 0 ? 2 : 1;
                // For example, length bytes 0x81 0x05 give (0x01 << 8) | 0x05 = 261 bytes; at
                // moves one further, so the text starts at at + 1.
                int length = data.get(at) & 0xff;
                if ((length & 0x80) != 0) {
                    length = (length & 0x7f) << 8 | data.get(at + 1) & 0xff;
                    at++;
                }
                strings[i] = new String(data.array(), at + 1, length, StandardCharsets.UTF_8);
            } else {
                int length = data.getShort(at) & 0xffff;
                if ((length & 0x8000) != 0) {
                    // With the high bit set, the char count spans two shorts, high 15 bits then
                    // low 16; for example, a count of 5 reads 10 bytes starting at at + 2.
                    length = (length & 0x7fff) << 16 | data.getShort(at + 2) & 0xffff;
                    at += 2;
                }
                strings[i] = new String(data.array(), at + 2, length * 2, StandardCharsets.UTF_16LE);
            }
        }
    }
}
