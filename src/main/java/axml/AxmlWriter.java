/*
 * Builds an editable tree from an AxmlReader pass: top-level namespace and child calls land in
 * namespaces and roots, and each Node gathers its own attributes and child Nodes. toByteArray
 * collects every string into a new pool, with resource-id attribute names first so their positions
 * match the resource map. It then writes one file chunk holding the string pool, the resource map,
 * start-namespace chunks, each root's element chunks with children nested between start and end,
 * and the end-namespace chunks. Pool turns strings into the indices those chunks use.
 */
package axml;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nodes.ElementVisitor;

import strings.StringEntry;

/**
 * Keeps what an AxmlReader hands it as a tree (namespaces, root nodes with their attributes and
 * children) and writes the tree back as binary XML with a new string pool. Attribute values may be
 * changed in between: a StringEntry value is written as a string, any other value as the int data
 * of the attribute's type.
 */
public class AxmlWriter extends ElementVisitor {
    /**
     * Both lists are public and mutable; toByteArray writes whatever they hold at the time it is
     * called.
     */
    public final List<Namespace> namespaces = new ArrayList<>();
    public final List<Node> roots = new ArrayList<>();

    @Override
    public void namespace(String prefix, String uri, int line) {
        namespaces.add(new Namespace(prefix, uri, line));
    }

    @Override
    public ElementVisitor child(String ns, String name) {
        Node node = new Node(ns, name);
        roots.add(node);
        return node;
    }

    public byte[] toByteArray() {
        // Names of attributes with a resource id come first, in the order of the resource map.
        Map<String, Integer> resourceNames = new LinkedHashMap<>();
        // resourceIds[i] is the id of pool string i, so this list and resourceNames are filled
        // together in the same order.
        List<Integer> resourceIds = new ArrayList<>();
        Map<String, Integer> others = new LinkedHashMap<>();
        for (Node node : roots) {
            collectResourceNames(node, resourceNames, resourceIds);
        }
        for (Namespace ns : namespaces) {
            add(others, ns.prefix);
            add(others, ns.uri);
        }
        for (Node node : roots) {
            collectStrings(node, others);
        }
        // A string gathered into both maps appears twice in the pool: a resource-id attribute's
        // name uses the first copy, and every other lookup uses the second.
        Pool pool = new Pool(resourceNames, others);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeStringPool(body, pool.strings);
        putShort(body, AxmlReader.RES_XML_RESOURCE_MAP_TYPE);
        putShort(body, 8);
        // The resource map chunk is an 8-byte header plus 4 bytes per id; for example, 3 ids make
        // a 20-byte chunk.
        putInt(body, 8 + resourceIds.size() * 4);
        for (int id : resourceIds) {
            putInt(body, id);
        }
        for (Namespace ns : namespaces) {
            writeNamespace(body, AxmlReader.RES_XML_START_NAMESPACE_TYPE, ns, pool);
        }
        for (Node node : roots) {
            node.write(body, pool);
        }
        // End-namespace chunks are written in reverse, so they close in the opposite order to how
        // they opened.
        for (int i = namespaces.size() - 1; i >= 0; i--) {
            writeNamespace(body, AxmlReader.RES_XML_END_NAMESPACE_TYPE, namespaces.get(i), pool);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        putShort(out, AxmlReader.RES_XML_TYPE);
        putShort(out, 8);
        putInt(out, 8 + body.size());
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }

    private static void collectResourceNames(Node node, Map<String, Integer> names, List<Integer> ids) {
        for (Attribute attr : node.attributes) {
            // A name is entered once, with its first resource id; later attributes with the same
            // name reuse its pool index.
            if (attr.resourceId != -1 && !names.containsKey(attr.name.value)) {
                names.put(attr.name.value, names.size());
                ids.add(attr.resourceId);
            }
        }
        for (Node child : node.children) {
            collectResourceNames(child, names, ids);
        }
    }

    private static void collectStrings(Node node, Map<String, Integer> strings) {
        add(strings, node.ns);
        add(strings, node.name);
        for (Attribute attr : node.attributes) {
            add(strings, attr.namespace == null ? null : attr.namespace.value);
            // Names with a resource id already sit in the resource part of the pool, so only the
            // other names go here.
            if (attr.resourceId == -1) {
                add(strings, attr.name.value);
            }
            if (attr.value instanceof StringEntry) {
                add(strings, ((StringEntry) attr.value).value);
            }
        }
        for (Node child : node.children) {
            collectStrings(child, strings);
        }
    }

    private static void add(Map<String, Integer> strings, String s) {
        if (s != null && !strings.containsKey(s)) {
            // The value is the insertion position, so the first string gathered gets 0; nulls and
            // repeats are skipped.
            strings.put(s, strings.size());
        }
    }

    private static void writeStringPool(ByteArrayOutputStream out, List<String> strings) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] offsets = new int[strings.size()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = data.size();
            // Each entry is the UTF-16 char count, the chars and a zero char; for example, "ab"
            // becomes 02 00 61 00 62 00 00 00.
            byte[] chars = strings.get(i).getBytes(StandardCharsets.UTF_16LE);
            int length = chars.length / 2;
            if (length > 0x7fff) {
                // Above 0x7fff chars the count takes two shorts, with the high bit set on the
                // first, the form AxmlReader decodes.
                putShort(data, 0x8000 | length >>> 16);
            }
            putShort(data, length & 0xffff);
            data.write(chars, 0, chars.length);
            putShort(data, 0);
        }
        while (data.size() % 4 != 0) {
            data.write(0);
        }
        int headerSize = 28;
        putShort(out, AxmlReader.RES_STRING_POOL_TYPE);
        putShort(out, headerSize);
        putInt(out, headerSize + offsets.length * 4 + data.size());
        putInt(out, offsets.length);
        putInt(out, 0); // styles
        putInt(out, 0); // flags: UTF-16, not sorted
        // String data starts after the 28-byte header and one 4-byte offset per string; for
        // example, at 40 for 3 strings.
        putInt(out, headerSize + offsets.length * 4);
        putInt(out, 0); // styles start
        for (int offset : offsets) {
            putInt(out, offset);
        }
        out.write(data.toByteArray(), 0, data.size());
    }

    private static void writeNamespace(ByteArrayOutputStream out, int type, Namespace ns, Pool pool) {
        putShort(out, type);
        // A namespace chunk has a 16-byte header and an 8-byte body of prefix and uri indices.
        putShort(out, 16);
        putInt(out, 24);
        putInt(out, ns.line);
        putInt(out, -1); // comment
        putInt(out, pool.index(ns.prefix));
        putInt(out, pool.index(ns.uri));
    }

    static void putShort(ByteArrayOutputStream out, int value) {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so the value is written
        // little-endian, low byte first; putInt writes the low half, then the high half.
        out.write(value);
        out.write(value >>> 8);
    }

    static void putInt(ByteArrayOutputStream out, int value) {
        putShort(out, value);
        putShort(out, value >>> 16);
    }

    /** The new string pool: resource-id names first, then all other strings. */
    private static class Pool {
        final Map<String, Integer> resourceNames;
        final Map<String, Integer> others;
        final List<String> strings = new ArrayList<>();

        Pool(Map<String, Integer> resourceNames, Map<String, Integer> others) {
            this.resourceNames = resourceNames;
            this.others = others;
            strings.addAll(resourceNames.keySet());
            strings.addAll(others.keySet());
        }

        int index(String s) {
            // Other strings are numbered after the resource names; for example, with 2 resource
            // names the first other string gets index 2. s must be null or a string gathered into
            // others, or unboxing the missing entry throws.
            return s == null ? -1 : resourceNames.size() + others.get(s);
        }

        int nameIndex(Attribute attr) {
            // A name with a resource id takes its index in the resource part, which is its
            // position in the resource map.
            return attr.resourceId != -1 ? resourceNames.get(attr.name.value) : index(attr.name.value);
        }
    }

    public static class Namespace {
        public String prefix;
        public String uri;
        public int line;

        public Namespace(String prefix, String uri, int line) {
            this.prefix = prefix;
            this.uri = uri;
            this.line = line;
        }
    }

    public static class Attribute {
        /** Null for an attribute without a namespace. */
        public StringEntry namespace;
        public StringEntry name;
        /** -1 when the name has no resource id. */
        public int resourceId;
        /** The Res_value data type, used when the value is not a StringEntry. */
        public int type;
        /** A StringEntry for a string value, else an Integer. */
        public Object value;

        public Attribute(StringEntry namespace, StringEntry name, int resourceId, int type, Object value) {
            this.namespace = namespace;
            this.name = name;
            this.resourceId = resourceId;
            this.type = type;
            this.value = value;
        }
    }

    /** An element with its attributes and children, in document order. */
    public static class Node extends ElementVisitor {
        public String ns;
        public String name;
        public int line;
        public final List<Attribute> attributes = new ArrayList<>();
        public final List<Node> children = new ArrayList<>();

        public Node(String ns, String name) {
            this.ns = ns;
            this.name = name;
        }

        @Override
        public ElementVisitor child(String ns, String name) {
            Node node = new Node(ns, name);
            children.add(node);
            return node;
        }

        @Override
        public void line(int line) {
            this.line = line;
        }

        @Override
        public void attr(String ns, String name, int resourceId, int type, Object value) {
            // Names and string values are wrapped as StringEntry, so toByteArray writes them as
            // pool strings.
            addAttribute(new Attribute(ns == null ? null : new StringEntry(ns), new StringEntry(name),
                    resourceId, type, value instanceof String ? new StringEntry((String) value) : value));
        }

        public void addAttribute(Attribute attr) {
            attributes.add(attr);
        }

        void write(ByteArrayOutputStream out, Pool pool) {
            putShort(out, AxmlReader.RES_XML_START_ELEMENT_TYPE);
            putShort(out, 16);
            // 36 bytes cover the 16-byte node header and the 20-byte element body; each attribute
            // adds a 20-byte record.
            putInt(out, 36 + attributes.size() * 20);
            putInt(out, line);
            putInt(out, -1); // comment
            putInt(out, pool.index(ns));
            putInt(out, pool.index(name));
            // The attribute start is measured from the element body, which is 20 bytes long, so
            // the records follow it directly.
            putShort(out, 20); // attribute start
            putShort(out, 20); // attribute size
            putShort(out, attributes.size());
            int[] special = new int[3]; // 1-based indices of the plain id, class and style attributes
            for (int i = 0; i < attributes.size(); i++) {
                Attribute attr = attributes.get(i);
                // Only attributes without a namespace and with exactly that name count, and 0
                // means absent; a later match overwrites an earlier one, so an id that is the
                // second attribute gives special[0] = 2.
                int which = attr.namespace != null ? -1
                        : Arrays.asList("id", "class", "style").indexOf(attr.name.value);
                if (which >= 0) {
                    special[which] = i + 1;
                }
            }
            for (int index : special) {
                putShort(out, index);
            }
            for (Attribute attr : attributes) {
                boolean string = attr.value instanceof StringEntry;
                // A string value's pool index goes into both the raw value and the data; other
                // values have no raw string, shown as -1.
                int valueIndex = string ? pool.index(((StringEntry) attr.value).value) : -1;
                putInt(out, attr.namespace == null ? -1 : pool.index(attr.namespace.value));
                putInt(out, pool.nameIndex(attr));
                putInt(out, valueIndex);
                // The typed value takes 8 bytes: its size, a zero byte, the data type, then the
                // data.
                putShort(out, 8);
                out.write(0);
                out.write(string ? AxmlReader.TYPE_STRING : attr.type);
                putInt(out, string ? valueIndex : (Integer) attr.value);
            }
            // Children are written between the start and end chunks, and in binary XML this order
            // alone expresses the nesting.
            for (Node child : children) {
                child.write(out, pool);
            }
            putShort(out, AxmlReader.RES_XML_END_ELEMENT_TYPE);
            putShort(out, 16);
            putInt(out, 24);
            putInt(out, line);
            putInt(out, -1);
            putInt(out, pool.index(ns));
            putInt(out, pool.index(name));
        }
    }
}
