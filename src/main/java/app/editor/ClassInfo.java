/*
 * Holds one class entry of the completion data: its name, fields and methods, which the completion
 * provider lists as qualifier-dot-member suggestions when the qualifier matches this name.
 */
package app.editor;

public class ClassInfo {
     public String name;
     public MethodInfo[] methods;
     public FieldInfo[] fields;


    public MethodInfo[] getMethods() {
        return methods;
    }

    public String getName() {
        return name;
    }

    public FieldInfo[] getFields() {
        return fields;
    }

    public void setMethods(MethodInfo[] methods) {
        this.methods = methods;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFields(FieldInfo[] fields) {
        this.fields = fields;
    }
}
