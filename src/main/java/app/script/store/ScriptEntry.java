package app.script.store;

import app.model.item.ScriptContext;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Represents a script entry in the ScriptFast table
 */
public class ScriptEntry extends BaseModel {

    /**
     * The property id
     */
    public long id;

    /**
     * The file path
     */
    public String filePath;

    /**
     * The main title
     */
    public String title;

    /**
     * The sub title
     */
    public String subTitle;

    /**
     * The icon
     */
    public String icon;

    /**
     * The color
     */
    public int color;

    /**
     * If pinned
     */
    public boolean pinned = false;

    /**
     * The extra context
     */
    public ScriptContext extra = null;
}
