/*
 * Turns a gesture recording into a script file. The dialog's callback wraps what was recorded as
 * the string argument of one swipePath call and prints that single instruction as script text. The
 * text goes into a time-named file in the workspace, then FileChangedEvent is posted for listeners
 * and the file name is shown in a toast.
 */
package record;

import android.content.Context;

import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.widget.dialog.CollimationDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.OpCode;
import app.script.ScriptPrinter;
import app.ui.animation.FileIo;
import app.ui.animation.ToastUtil;
import event.FileChangedEvent;
import value.StringValue;

/**
 * Records a script: the gestures drawn over the screen become a new script in the workspace that
 * replays them (swipePath, the SwipePath card's call).
 */
public class RecordDialog {
    private final Context context;

    public RecordDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new CollimationDialog(context, gestures -> {
            CallNode call = new CallNode("swipePath");
            call.addChild(new StringValue(gestures));
            // The name carries the save time in milliseconds, so recordings saved at different
            // moments get different files.
            File file = new File(ScriptManager.workSpaceDir, "录制" + System.currentTimeMillis() + ".swallow");
            FileIo.writeText(file, new ScriptPrinter(new Instruction(0, OpCode.CALL_FUNCTION, call)).toText());
            EventBus.getDefault().post(new FileChangedEvent());
            ToastUtil.show("已保存为" + file.getName());
        }).show();
    }
}
