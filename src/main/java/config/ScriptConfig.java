package config;

import java.util.LinkedHashMap;
import java.util.Map;

import app.model.item.Instruction;
import app.model.item.OpCode;
import app.model.item.PairNode;
import app.model.item.ScriptContext;

/** The "@key value" lines at the top of a script; a key without a value is true. */
public class ScriptConfig {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static ScriptConfig from(ScriptContext context) {
        ScriptConfig config = new ScriptConfig();
        for (Instruction instruction : context.getContext().getInstructions()) {
            if (instruction.opcode != OpCode.Config) continue;
            PairNode pair = (PairNode) instruction.operand;
            config.values.put(pair.getFirst(), pair.getSecond() == null ? Boolean.TRUE : pair.getSecond());
        }
        return config;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
