/*
 * A persisted scene row: an auto-incremented id, the scene type, an enabled flag (defaults true),
 * a script path and parameter JSON.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class SceneModel extends BaseModel {

    public long id;

    public int sceneType;

    public boolean enable = true;

    public String scriptPath;

    public String paramJson;
}
