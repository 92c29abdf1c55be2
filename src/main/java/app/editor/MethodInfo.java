/*
 * One named function or method entry, which the provider shows as its name plus "()" with its
 * description.
 */
package app.editor;

public class MethodInfo {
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
