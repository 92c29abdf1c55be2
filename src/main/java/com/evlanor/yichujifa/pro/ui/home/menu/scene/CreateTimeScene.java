/*
 * A bottom popup that lets the user pick a time of day, a set of weekdays and a script, then saves
 * them as a time-triggered scene and schedules an alarm for it. onCreate wires the clicks and
 * creates an empty TimeSceneModel and SceneModel. The picker handlers and selectWeek fill those
 * two models in any order. gone checks them, stores them through SceneModelManager, asks
 * TimeReceiver for the next trigger time and a PendingIntent, registers that with AlarmManager,
 * and then closes this popup and the parent CreateScene. Every click handler uses fields set in
 * onCreate, so they only work after it has run.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import app.scene.SceneModelManager;
import app.ui.animation.FileOps;
import app.ui.animation.ToastUtil;

import files.FileChooser;

import com.lxj.xpopup.core.BottomPopupView;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.receiver.TimeReceiver;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.TimeSceneModel;

public class CreateTimeScene extends BottomPopupView {

    /**
     * Parent popup, closed together with this one once a scene is saved.
     */
    private CreateScene createScene;
    private TextView timeText, scriptText;

    /**
     * Holds the chosen hour and minute (-1 until picked) and the seven weekday flags that gone
     * validates.
     */
    private TimeSceneModel timeModel;
    /**
     * Carries the chosen script path; gone treats a null scriptPath as "no script picked".
     */
    private SceneModel sceneModel;
    private AlarmManager alarmManager;

    public CreateTimeScene(@NonNull Context context, CreateScene createScene) {
        super(context);
        this.createScene = createScene;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.scene_time;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding goes through CreateTimeScene_ViewBinding and looks up views by id, so it has to
        // follow super.onCreate, which inflates getImplLayoutId's layout.
        ButterKnife.bind(CreateTimeScene.this);

        timeText = findViewById(R.id.text_time);
        scriptText = findViewById(R.id.script);

        timeModel = new TimeSceneModel();

        sceneModel = new SceneModel();
        // scene type of a time-triggered scene
        sceneModel.sceneType = 2;

        alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
    }

    @OnClick(R.id.item_time)
    public void selectTime() {
        // The dialog opens at the model's current hour and minute, which are -1 until a time has
        // been picked. The last argument selects a 24-hour picker.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), (v, hourOfDay, minute) -> onTimePicked(v, hourOfDay, minute), timeModel.getHour(), timeModel.getMin(), true);
        timePickerDialog.show();
    }

    @OnClick(R.id.item_script)
    public void selectScript() {
        // The script picker is a dialog fragment and needs a FragmentManager, so it only opens
        // when the popup sits in a BaseActivity. In any other context the click does nothing.
        if (getContext() instanceof BaseActivity){
            ScriptFragment scriptFragment = new ScriptFragment(false, script -> onScriptPicked(script));
            scriptFragment.show(((BaseActivity) getContext()).getSupportFragmentManager(), "script");
        }
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.gone)
    public void gone(){
        // The checks run in order: time, then at least one weekday, then a script. The first one
        // that fails shows a toast and returns, so nothing is saved or scheduled.
        if (timeModel.getHour() == -1 || timeModel.getMin() == -1){
            ToastUtil.show("请选择周几");
            return;
        }

        if (!timeModel.isSelectDay()){
            ToastUtil.show("请选择周几");
            return;
        }

        if (sceneModel.scriptPath == null){
            ToastUtil.show("请选择自动化");
            return;
        }

        // The long id returned by the save is narrowed to int and passed, with the script path and
        // time, into the PendingIntent.
        int id = (int) SceneModelManager.getInstance().saveSceneModel(timeModel, sceneModel);

        // Only hour and minute go into the trigger computation; the weekday flags are not passed
        // here.
        long triggerTime = TimeReceiver.nextTriggerMillis(timeModel.getHour(), timeModel.getMin());
        PendingIntent pendingIntent = TimeReceiver.buildPendingIntent(getContext(), sceneModel.scriptPath, id,timeModel.getHour(), timeModel.getMin());
        // On API 21 and later, setAlarmClock is used, with the same PendingIntent as the alarm's
        // show intent. Older devices fall back to an exact RTC_WAKEUP alarm.
        if (Build.VERSION.SDK_INT >= 21) {
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(triggerTime, pendingIntent);
            alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }

        // Both popups are dismissed so the user leaves the whole scene-creation flow once the
        // alarm is set.
        dismiss();
        createScene.dismiss();
    }

    /**
     * Each bound view is cast to CheckBox, so every id listed here must be a CheckBox. After the
     * switch, week_0 is re-checked only when all seven days are set; for example, unchecking
     * week_3 clears week_0, and checking the last missing day sets it.
     */
    @OnClick({R.id.week_0, R.id.week_1, R.id.week_2, R.id.week_3, R.id.week_4, R.id.week_5, R.id.week_6, R.id.week_7})
    public void selectWeek(View view){
        boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()){
            // week_0 acts as an "every day" toggle: it copies its state into all seven flags and
            // then updates the seven boxes to match.
            case R.id.week_0:
                timeModel.setWeek_1(checked);
                timeModel.setWeek_2(checked);
                timeModel.setWeek_3(checked);
                timeModel.setWeek_4(checked);
                timeModel.setWeek_5(checked);
                timeModel.setWeek_6(checked);
                timeModel.setWeek_7(checked);

                ((CheckBox) findViewById(R.id.week_1)).setChecked(timeModel.isWeek_1());
                ((CheckBox) findViewById(R.id.week_2)).setChecked(timeModel.isWeek_2());
                ((CheckBox) findViewById(R.id.week_3)).setChecked(timeModel.isWeek_3());
                ((CheckBox) findViewById(R.id.week_4)).setChecked(timeModel.isWeek_4());
                ((CheckBox) findViewById(R.id.week_5)).setChecked(timeModel.isWeek_5());
                ((CheckBox) findViewById(R.id.week_6)).setChecked(timeModel.isWeek_6());
                ((CheckBox) findViewById(R.id.week_7)).setChecked(timeModel.isWeek_7());
                break;
            case R.id.week_1:
                timeModel.setWeek_1(checked);
                break;
            case R.id.week_2:
                timeModel.setWeek_2(checked);
                break;
            case R.id.week_3:
                timeModel.setWeek_3(checked);
                break;
            case R.id.week_4:
                timeModel.setWeek_4(checked);
                break;
            case R.id.week_5:
                timeModel.setWeek_5(checked);
                break;
            case R.id.week_6:
                timeModel.setWeek_6(checked);
                break;
            case R.id.week_7:
                timeModel.setWeek_7(checked);
                break;

        }

        ((CheckBox) findViewById(R.id.week_0)).setChecked(timeModel.isSelectAllDay());
    }

    /**
     * Stores the absolute path, which is what gone requires to be non-null, and shows just the
     * file name.
     */
    private void onScriptPicked(FileChooser.ScriptFile script) {
        sceneModel.scriptPath = script.file.getAbsolutePath();
        scriptText.setText(FileOps.getFileName(script.file));
    }

    /**
     * The TimePicker argument is ignored; the label is rebuilt from the model, e.g. 9 and 5 give
     * "上午 09:05".
     */
    private void onTimePicked(TimePicker v, int hourOfDay, int minute) {
        timeModel.setHour(hourOfDay);
        timeModel.setMin(minute);
        timeText.setText(timeModel.buildTime());
    }

}
