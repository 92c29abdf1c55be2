/*
 * Describes the "Script" database for DBFlow: version 7, stored on disk, with foreign keys,
 * backups and consistency checks all off. The constructor registers the scene and script-entry
 * model adapters with the holder, and ScriptDatabase is the class this definition answers to.
 */
package com.raizlabs.android.dbflow.config;

import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel_Table;

import database.ScriptDatabase;

import app.script.store.ScriptEntryAdapter;

public final class ScriptDatabaseScript_Database extends DatabaseDefinition {
    public ScriptDatabaseScript_Database(DatabaseHolder holder) {
        
        // Each adapter is built with this definition and added through the given holder so the
        // library can find its table.
        addModelAdapter(new SceneModel_Table(this), holder);
        addModelAdapter(new ScriptEntryAdapter(this), holder);
    }

    /**
     * @return 与该{@link DatabaseDefinition}相关的文件类
     */
    @Override
    public final Class<?> getAssociatedDatabaseClassFile() {
        return ScriptDatabase.class;
    }

    /**
     * @return 数据库文件名
     */
    @Override
    public final String getDatabaseName() {
        return "Script";
    }

    /**
     * @return 数据库版本
     */
    @Override
    public final int getDatabaseVersion() {
        // Raising this number is what makes DBFlow run upgrade migrations on existing installs.
        return 7;
    }

    /**
     * @return 是否启用了外键约束检查
     */
    @Override
    public final boolean isForeignKeysSupported() {
        return false;
    }

    /**
     * @return True 如果启用了数据备份, 否则false
     */
    @Override
    public final boolean backupEnabled() {
        return false;
    }

    /**
     * @return True 如果启用了一致性检查, 否则false
     */
    @Override
    public final boolean areConsistencyChecksEnabled() {
        return false;
    }

    /**
     * @return True 如果使用了内存数据库，否则false
     */
    @Override
    public final boolean isInMemory() {
        return false;
    }
}
