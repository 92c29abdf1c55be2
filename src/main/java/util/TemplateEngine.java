/*
 * Fills a template by plain text substitution: a Builder holds a Template's source and a variable
 * map, and build() wraps the result in a Part inside a Result.
 */
package util;

import java.util.HashMap;
import java.util.Map;

/** Renders a template, replacing each {{name}} with the value of that variable. */
public class TemplateEngine {

    public static class Template {
        /**
         * Starts empty, so building before setSource yields "".
         */
        private String source = "";

        public void setSource(String source) {
            this.source = source;
        }
    }

    public static class Part {
        private final String text;

        Part(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class Result {
        private final Part part;

        Result(Part part) {
            this.part = part;
        }

        public Part getPart() {
            return part;
        }
    }

    public static class Builder {
        private final Template template = new Template();
        private Map<String, String> variables = new HashMap<>();

        public Template getTemplate() {
            return template;
        }

        public void setVariables(HashMap<String, String> variables) {
            this.variables = variables;
        }

        public Result build() {
            String text = template.source;
            for (Map.Entry<String, String> variable : variables.entrySet()) {
                // Each {{name}} is replaced literally wherever it occurs, so source "Hi {{n}}"
                // with n mapped to "Bo" gives "Hi Bo"; placeholders with no variable stay as
                // written.
                text = text.replace("{{" + variable.getKey() + "}}", variable.getValue());
            }
            return new Result(new Part(text));
        }
    }
}
