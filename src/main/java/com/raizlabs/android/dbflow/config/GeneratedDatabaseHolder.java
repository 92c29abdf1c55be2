package com.raizlabs.android.dbflow.config;

/**
 * Lists the app's databases for FlowManager.init, which loads this class by name. The definition
 * registers itself and its tables with this holder from its constructor.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        new ScriptDatabaseScript_Database(this);
    }
}
