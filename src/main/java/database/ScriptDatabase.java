package database;

/**
 * Marker class for the app's "Script" database (file Script.db, schema version 7). Its definition,
 * with the Scene and ScriptFast tables, is ScriptDatabaseScript_Database.
 */
public final class ScriptDatabase {
    public static final String NAME = "Script";

    public static final int VERSION = 7;

    private ScriptDatabase() {
    }
}
