/*
 * One named variable or field entry; the provider matches its name against the typed prefix and
 * shows its description beside the suggestion.
 */
package app.editor;

public class FieldInfo{
    public String name = null;
    public String description = null;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }
}
