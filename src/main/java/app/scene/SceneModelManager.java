/*
 * Loads, saves, queries and runs scene models. Typed parameter objects go to and from text through
 * a shared DatabaseHelper, scene rows are inserted and selected by type through DBFlow, and a
 * scene's script file is handed to ScriptManager. One eagerly created instance is exposed by
 * getInstance.
 */
package app.scene;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.BaseSceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.NotificationSceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.PhoneSceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel_Table;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.TimeSceneModel;

import java.io.File;
import java.util.List;

import app.console.LogManager;

import data.DatabaseHelper;

public class SceneModelManager {
    public DatabaseHelper database = new DatabaseHelper();
    public static SceneModelManager instance = new SceneModelManager();

    public static SceneModelManager getInstance(){
        return instance;
    }


    public <T extends BaseSceneModel> T loadSceneModel(int sceneType, String processName) {
        // Type 0 maps to PhoneSceneModel, 2 to TimeSceneModel and 3 to NotificationSceneModel; any
        // other type, including 1, returns null. The cast to T is unchecked, so a wrong expected
        // type fails only where the caller uses the result.
        switch (sceneType) {
            case 0: {
                return ((T) database.fromJson(processName, PhoneSceneModel.class));
            }
            case 2: {
                return ((T) database.fromJson(processName, TimeSceneModel.class));
            }
            case 3: {
                return ((T) database.fromJson(processName, NotificationSceneModel.class));
            }
        }
        return null;
    }

    /**
     * 保存场景数据
     */
    public long saveSceneModel(Object sceneData,SceneModel sceneItem){
        // paramJson is filled before insert so that the stored row carries the serialized
        // parameters.
        sceneItem.paramJson = database.toJson(sceneData);
        return sceneItem.insert();
    }

    public void runScript(SceneModel sceneModel){
        try {
            ScriptManager.getInstance().executionAsync(new File(sceneModel.scriptPath));
        } catch (Exception e) {
            // Failures are logged to the system console and not rethrown, so callers never see
            // them.
            LogManager.getInstance().getSystemConsole().error(e);
        }
    }

    public List<SceneModel> querySceneModels(int sceneType){
        return new Select().from(SceneModel.class).where(SceneModel_Table.sceneType.eq(sceneType)).queryList();
    }
}
