package metadata;

import java.util.HashMap;
import java.util.List;

import app.model.item.OpCode;
import app.model.item.Instruction;
import app.model.item.PairNode;
import app.model.item.ScriptContext;

public class Metadata {
    public final static String AUTHOR_KEY = "author";
    public final static String DEVICE_KEY = "device";
    private HashMap<String, Object> values = new HashMap<>();

    public static Metadata parse(String text) {
        Metadata meta = new Metadata();
        char[] chars = text.toCharArray();
        String key = null;
        StringBuilder builder = null;
        // Without a leading '@' there is no header to read
        if (chars.length > 0 && chars[0] != '@') return meta;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '@') {
                builder = new StringBuilder();
                key = null;
                continue;
            }
            if (c == ' ') {
                // Only the first space splits the key from the value. Later spaces are dropped, so
                // "@k a b" stores "ab".
                if (null == key) {
                    key = builder.toString();
                    builder = new StringBuilder();
                }
                continue;
            }
            if (c == '\n') {
                String value = null;
                if (null == key) {
                    key = builder.toString();
                } else value = builder.toString();

                meta.values.put(key, value);
                builder = new StringBuilder();
                key = null;

                // The header ends at the first line that does not start with '@'
                if (i < chars.length - 1 && chars[i+1] != '@') {
                    break;
                }
                continue;
            }
            builder.append(c);
        }
        return meta;
    }

    public static Metadata fromConfig(ScriptContext path) {
        Metadata meta = new Metadata();
        List<Instruction> pairs = path.getContext().getInstructions();
        for (int i = 0; i < pairs.size(); i++) {
            Instruction instruction = pairs.get(i);
            // Only the leading run of Config instructions counts, and each operand must be a
            // PairNode.
            if (instruction.opcode != OpCode.Config) break;

            PairNode pair = (PairNode) instruction.operand;
            meta.values.put(pair.getFirst(), pair.getSecond());
        }

        return meta;
    }

    public HashMap<String, Object> getValues() {
        return values;
    }

    /**
     * Entries come out in HashMap order. The trailing "\n\n" makes parse() stop after the last
     * entry.
     */
    public String toText() {
        StringBuilder builder = new StringBuilder();
        for (String key : values.keySet()) {
            builder.append("@").append(key);
            if (null != values.get(key)) {
                builder.append(" ").append(values.get(key));
            }
            builder.append("\n");
        }

        if (builder.length() > 0) {
            builder.append("\n\n");
        }
        return builder.toString();
    }

    public void put(PairNode pair) {
        values.put(pair.getFirst(), pair.getSecond());
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
