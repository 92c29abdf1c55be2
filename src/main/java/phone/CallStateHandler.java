package phone;

import android.telephony.TelephonyManager;

import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.PhoneSceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel;

import app.scene.SceneModelManager;

/** When a call rings, runs the script of each enabled phone scene whose number it is. */
public class CallStateHandler {

    public static void onCallState(int state, String number) {
        if (state != TelephonyManager.CALL_STATE_RINGING || number == null) return;
        SceneModelManager scenes = SceneModelManager.getInstance();
        for (SceneModel scene : scenes.querySceneModels(0)) {
            PhoneSceneModel model = scenes.loadSceneModel(0, scene.paramJson);
            if (scene.enable && model != null && number.equals(model.getPhoneNumber())) scenes.runScript(scene);
        }
    }
}
