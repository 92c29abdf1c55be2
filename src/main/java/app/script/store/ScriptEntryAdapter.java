/*
 * Maps ScriptEntry objects to rows of the ScriptFast SQLite table through DBFlow's ModelAdapter.
 * The Property constants name the columns. The bind methods fill statement placeholders or
 * ContentValues in the same column order as the query strings. loadFromCursor reads a row back
 * into a model. The autoincrementing id column is the primary key, and updateAutoIncrement writes
 * a generated id back into the model. Only id, filePath, title, subTitle, icon and color are
 * mapped; the model's pinned and extra fields are neither written nor read here.
 */
package app.script.store;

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

public final class ScriptEntryAdapter extends ModelAdapter<ScriptEntry> {
  /**
   * The property id
   */
  public static final Property<Long> ID =  new Property<Long>(ScriptEntry.class, "id");

  /**
   * The file path
   */
  public static final Property<String> FILE_PATH =  new Property<String>(ScriptEntry.class, "filePath");

  /**
   * The main title
   */
  public static final Property<String> TITLE =  new Property<String>(ScriptEntry.class, "title");

  /**
   * The sub title
   */
  public static final Property<String> SUB_TITLE =  new Property<String>(ScriptEntry.class, "subTitle");

  /**
   * The icon
   */
  public static final Property<String> ICON =  new Property<String>(ScriptEntry.class, "icon");

  /**
   * The color
   */
  public static final Property<Integer> COLOR =  new Property<Integer>(ScriptEntry.class, "color");

  /**
   * Kept in the same order as the columns in getCreationQuery and getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMNS = new IProperty[]{ID, FILE_PATH, TITLE, SUB_TITLE, ICON, COLOR};

  @Override
  public final Number getAutoIncrementingId(ScriptEntry model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMNS;
  }

  /**
   * Fills placeholders start+1 to start+5 for getInsertStatementQuery, which omits id so SQLite
   * assigns it. With start 1, as bindToStatement passes, the same values land on placeholders 2 to
   * 6, after the id.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ScriptEntry model, int start) {
    statement.bindStringOrNull(1 + start, model.filePath);
    statement.bindStringOrNull(2 + start, model.title);
    statement.bindStringOrNull(3 + start, model.subTitle);
    statement.bindStringOrNull(4 + start, model.icon);
    statement.bindLong(5 + start, model.color);
  }

  /**
   * Placeholders 1 to 6 fill the SET list of getUpdateStatementQuery and placeholder 7 fills its
   * WHERE clause, so id is bound twice; changing the query's column order requires changing these
   * indices.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ScriptEntry model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.filePath);
    statement.bindStringOrNull(3, model.title);
    statement.bindStringOrNull(4, model.subTitle);
    statement.bindStringOrNull(5, model.icon);
    statement.bindLong(6, model.color);
    statement.bindLong(7, model.id);
  }

  /**
   * Adds the id key and then delegates to bindToInsertValues, so the two methods differ only by
   * the id entry.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, ScriptEntry model) {
    contentValues.put("`id`", model.id);

    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ScriptEntry model) {

    // A null string is stored with putNull rather than skipped, so the column is explicitly set to
    // NULL instead of being left out of the values.
    if (model.filePath != null) {
      values.put("`filePath`", model.filePath);
    } else {
      values.putNull("`filePath`");
    }

    if (model.title != null) {
      values.put("`title`", model.title);
    } else {
      values.putNull("`title`");
    }

    if (model.subTitle != null) {
      values.put("`subTitle`", model.subTitle);
    } else {
      values.putNull("`subTitle`");
    }

    if (model.icon != null) {
      values.put("`icon`", model.icon);
    } else {
      values.putNull("`icon`");
    }

    // color is a primitive int, so it is always written and needs no null branch.
    values.put("`color`", model.color);
  }

  /**
   * Binds id to placeholder 1 of getCompiledStatementQuery, then shifts the other five values to
   * placeholders 2 to 6 by passing start 1.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, ScriptEntry model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final boolean exists(ScriptEntry model, DatabaseWrapper wrapper) {
    // An id of 0 or less, the default for a fresh ScriptEntry, is treated as not stored without
    // running a query. Otherwise the method counts rows matching the primary-key clause.
    return model.id > 0 && SQLite.selectCountOf()
      .from(ScriptEntry.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ScriptEntry model) {
    // Only the id is bound, matching the single placeholder in getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final ScriptEntry newInstance() {
    return new ScriptEntry();
  }

  @Override
  public final String getCreationQuery() {
    return  "CREATE TABLE IF NOT EXISTS `ScriptFast`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `filePath` TEXT, `title` TEXT, `subTitle` TEXT, `icon` TEXT, `color` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ScriptEntry model) {
    // Each column is read by name, and a default value is used when the cursor has none for it.
    model.id = cursor.getLongOrDefault("id");
    model.filePath = cursor.getStringOrDefault("filePath");
    model.title = cursor.getStringOrDefault("title");
    model.subTitle = cursor.getStringOrDefault("subTitle");
    model.icon = cursor.getStringOrDefault("icon");
    model.color = cursor.getIntOrDefault("color");
  }

  @Override
  public final void updateAutoIncrement(ScriptEntry model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ScriptEntry model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(ID.eq(model.id));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // The name is quoted with backticks only when needed, so "title" and "`title`" both match. Any
    // other name throws IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`id`":
        return ID;

      case "`filePath`":
        return FILE_PATH;

      case "`title`":
        return TITLE;

      case "`subTitle`":
        return SUB_TITLE;

      case "`icon`":
        return ICON;

      case "`color`":
        return COLOR;

      default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");

    }
  }

  @Override
  public final String getTableName() {
    return "`ScriptFast`";
  }

  @Override
  public final String getInsertStatementQuery() {
    return  "INSERT INTO `ScriptFast`(`filePath`,`title`,`subTitle`,`icon`,`color`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return  "UPDATE `ScriptFast` SET `id`=?,`filePath`=?,`title`=?,`subTitle`=?,`icon`=?,`color`=? WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return  "INSERT INTO `ScriptFast`(`id`,`filePath`,`title`,`subTitle`,`icon`,`color`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final Class<ScriptEntry> getModelClass() {
    return ScriptEntry.class;
  }

  @Override
  public final String getDeleteStatementQuery() {
    return  "DELETE FROM `ScriptFast` WHERE `id`=?";
  }

  public ScriptEntryAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
}
