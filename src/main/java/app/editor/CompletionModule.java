/*
 * Root object of the completion JSON asset, which Gson fills through its four public arrays. Each
 * array stays null when the asset omits the matching key, and the provider reads them through the
 * getters.
 */
package app.editor;

public class CompletionModule {
    public String[] keywords = null;
    public MethodInfo[] functions = null;
    public FieldInfo[] variables =null;
    public ClassInfo[] classes =null;

    public MethodInfo[] getFunctions() {
        return functions;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public ClassInfo[] getClasses() {
        return classes;
    }

    public FieldInfo[] getVariables() {
        return variables;
    }

    public void setFunctions(MethodInfo[] functions){
        this.functions = functions;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setClasses(ClassInfo[] classes) {
        this.classes = classes;
    }

    public void setVariables(FieldInfo[] variables) {
        this.variables = variables;
    }
}
