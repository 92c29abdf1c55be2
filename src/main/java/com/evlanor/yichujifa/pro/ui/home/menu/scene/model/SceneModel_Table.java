/*
 * Maps SceneModel to the `Scene` table through a DBFlow ModelAdapter. It defines column properties
 * for typed queries, reads rows from a cursor into a model, and binds model fields to the insert,
 * update and delete statements. Plain inserts leave out id so SQLite's AUTOINCREMENT assigns it,
 * and updateAutoIncrement writes the new id back into the model. Booleans are stored as INTEGER 1
 * or 0.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class SceneModel_Table extends ModelAdapter<SceneModel> {
  /**
   * The column constants build typed conditions, as getPrimaryConditionClause does with id.eq.
   */
  public static final Property<Long> id = new Property<>(SceneModel.class, "id");
  
  public static final Property<Integer> sceneType = new Property<>(SceneModel.class, "sceneType");
  
  public static final Property<Boolean> enable = new Property<>(SceneModel.class, "enable");
  
  public static final Property<String> scriptPath = new Property<>(SceneModel.class, "scriptPath");
  
  public static final Property<String> paramJson = new Property<>(SceneModel.class, "paramJson");
  
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] { id, sceneType, enable, scriptPath, paramJson };
  
  public SceneModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
  
  @Override
  public final Class<SceneModel> getModelClass() {
    return SceneModel.class;
  }
  
  @Override
  public final String getTableName() {
    return "`Scene`";
  }
  
  @Override
  public final SceneModel newInstance() {
    return new SceneModel();
  }
  
  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both "id" and "`id`" match a case; any other name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return id;
      case "`sceneType`":
        return sceneType;
      case "`enable`":
        return enable;
      case "`scriptPath`":
        return scriptPath;
      case "`paramJson`":
        return paramJson;
    } 
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }
  
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }
  
  @Override
  public final void loadFromCursor(FlowCursor cursor, SceneModel model) {
    // The OrDefault getters fall back to a default when the column is missing or NULL: 0 for the
    // numbers, null for the strings.
    model.id = cursor.getLongOrDefault("id");
    model.sceneType = cursor.getIntOrDefault("sceneType");
    // enable is read by hand: a missing or NULL column gives false, not the field's default of
    // true.
    int index_enable = cursor.getColumnIndex("enable");
    if (index_enable != -1 && !cursor.isNull(index_enable)) {
      model.enable = cursor.getBoolean(index_enable);
    } else {
      model.enable = false;
    } 
    model.scriptPath = cursor.getStringOrDefault("scriptPath");
    model.paramJson = cursor.getStringOrDefault("paramJson");
  }
  
  @Override
  public final boolean exists(SceneModel model, DatabaseWrapper wrapper) {
    // An id of 0 or less counts as not stored, without touching the database. Otherwise the row
    // counts as existing when any row matches its id.
    boolean exists = (model.id > 0L && SQLite.selectCountOf(new IProperty[0]).from(SceneModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper));
    return exists;
  }
  
  @Override
  public final Number getAutoIncrementingId(SceneModel model) {
    return Long.valueOf(model.id);
  }
  
  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }
  
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SceneModel model, int start) {
    // id is skipped and positions are shifted by start. With start 0, sceneType goes to ?1 of the
    // insert query. With start 1 (from bindToStatement), id takes ?1 and these go to ?2 to ?5 of
    // the compiled query.
    statement.bindLong(1 + start, model.sceneType);
    statement.bindLong(2 + start, model.enable ? 1L : 0L);
    statement.bindStringOrNull(3 + start, model.scriptPath);
    statement.bindStringOrNull(4 + start, model.paramJson);
  }
  
  @Override
  public final void bindToContentValues(ContentValues contentValues, SceneModel model) {
    // ContentValues for a full write include id; bindToInsertValues adds the other four columns
    // without it.
    contentValues.put("`id`", Long.valueOf(model.id));
    bindToInsertValues(contentValues, model);
  }
  
  @Override
  public final void bindToInsertValues(ContentValues contentValues, SceneModel model) {
    contentValues.put("`sceneType`", Integer.valueOf(model.sceneType));
    contentValues.put("`enable`", Integer.valueOf(model.enable ? 1 : 0));
    // A null path is stored as SQL NULL.
    contentValues.put("`scriptPath`", (model.scriptPath != null) ? model.scriptPath : null);
    contentValues.put("`paramJson`", (model.paramJson != null) ? model.paramJson : null);
  }
  
  @Override
  public final void bindToStatement(DatabaseStatement statement, SceneModel model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }
  
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SceneModel model) {
    statement.bindLong(1, model.id);
  }
  
  /**
   * Called after an insert so the model carries the row id that SQLite assigned.
   */
  @Override
  public final void updateAutoIncrement(SceneModel model, Number id) {
    model.id = id.longValue();
  }
  
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Scene`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sceneType` INTEGER, `enable` INTEGER, `scriptPath` TEXT, `paramJson` TEXT)";
  }
  
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Scene`(`sceneType`,`enable`,`scriptPath`,`paramJson`) VALUES (?,?,?,?)";
  }
  
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Scene`(`id`,`sceneType`,`enable`,`scriptPath`,`paramJson`) VALUES (?,?,?,?,?)";
  }
  
  @Override
  public final String getUpdateStatementQuery() {
    // id is both set and matched. bindToUpdateStatement fills ?1 and ?6 from the same model.id, so
    // the row keeps its id.
    return "UPDATE `Scene` SET `id`=?,`sceneType`=?,`enable`=?,`scriptPath`=?,`paramJson`=? WHERE `id`=?";
  }
  
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Scene` WHERE `id`=?";
  }
  
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SceneModel model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.sceneType);
    statement.bindLong(3, model.enable ? 1L : 0L);
    statement.bindStringOrNull(4, model.scriptPath);
    statement.bindStringOrNull(5, model.paramJson);
    statement.bindLong(6, model.id);
  }
  
  @Override
  public final OperatorGroup getPrimaryConditionClause(SceneModel model) {
    // The primary key clause is just id equal to the model's id, and exists and delete rely on it.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(Long.valueOf(model.id)));
    return clause;
  }
}
