/*
 * Runs a bottom popup where the user names a contact, either through the system contact picker or
 * by typing a number, and picks a script, which together form a phone-triggered scene. onCreate
 * makes fresh PhoneSceneModel and SceneModel objects and, when shown from a BaseActivity, asks for
 * contacts and call-log permissions. Picking a contact starts the picker activity and registers a
 * one-shot result callback on the activity, which reads the name and number through queryContact.
 * The save handler requires a phone number and a script path, passes both models to
 * SceneModelManager, and closes this popup and the CreateScene chooser.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.core.BottomPopupView;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.PhoneSceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel;

import app.dialog.Dialogs;

import app.popup.BottomDialog;

import app.scene.SceneModelManager;

import app.ui.animation.FileOps;
import app.ui.animation.ToastUtil;

public class CreatePhoneScene extends BottomPopupView {

    private TextView personText;
    private TextView scriptText;

    private PhoneSceneModel phoneModel;
    private SceneModel sceneModel;

    private CreateScene createScene;

    public CreatePhoneScene(@NonNull Context context, CreateScene createScene) {
        super(context);
        this.createScene = createScene;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);

        personText = findViewById(R.id.text_person);
        scriptText = findViewById(R.id.script);

        phoneModel = new PhoneSceneModel();
        sceneModel = new SceneModel();
        sceneModel.sceneType = 0;

        if (getContext() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getContext();
            // Granting needs no action. Denial only shows a toast and the popup stays open, but
            // pickContact later returns without doing anything while contacts access is missing.
            baseActivity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG},
                    new BaseActivity.PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions) {
                        }

                        @Override
                        public void onDenied() {
                            ToastUtil.showMessage("没有权限");
                        }
                    });
        }
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.scene_phone;
    }

    @OnClick(R.id.gone)
    public void gone() {
        // Only the number is required. The name may still be null when the picked row has no
        // display name.
        if (phoneModel.getPhoneNumber() == null) {
            ToastUtil.showMessage("请选择联系人");
            return;
        }
        if (sceneModel.scriptPath == null) {
            ToastUtil.showMessage("请选择自动化");
            return;
        }
        SceneModelManager.getInstance().saveSceneModel(phoneModel, sceneModel);
        dismiss();
        createScene.dismiss();
    }

    @OnClick(R.id.item_person)
    public void selectPerson() {
        String[] items = new String[2];
        items[0] = "从联系人中选取";
        items[1] = "从输入框中选取";
        new Dialogs.ContentDialogBuilder(getContext()).asList("选取方式", items, (i, s) -> {
            // Index 0 is the first item, the contact picker. Any other index opens manual entry.
            if (i == 0) {
                pickContact();
            } else {
                inputPersonManually();
            }
        }).show();
    }

    private void pickContact() {
        if (getContext() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getContext();
            // Without contacts permission the click is ignored, and no message is shown.
            if (!baseActivity.hasPermission(Manifest.permission.READ_CONTACTS)) return;
            // 7456: request code of the contact picker
            baseActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 7456);
            // The callback stays registered on the activity until a result with request code 7456
            // arrives, then removes itself, so it acts only once. Results with other codes pass
            // through it without effect.
            baseActivity.addActivityCallback(new BaseActivity.ActivityCallbacks() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    if (requestCode == 7456) {
                        baseActivity.removeActivityCallback(this);
                        // A cancelled picker or missing result data leaves the earlier choice as
                        // it was.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            String[] contact = queryContact(baseActivity.getContentResolver(), data.getData());
                            personText.setText(contact[0]);
                            phoneModel.setName(contact[0]);
                            phoneModel.setPhoneNumber(contact[1]);
                        }
                    }
                }
            });
        }
    }

    private void inputPersonManually() {
        new BottomDialog(getContext())
                .setTitleText("输入联系人")
                .setInput("请输入联系人手机号码")
                .setConfirmButton(true, "确定")
                .setOnConfirmListener(contentDialog -> {
                    String content = contentDialog.getInputView().getText().toString();
                    if (!content.trim().isEmpty()) {
                        personText.setText(content);
                        // The typed text serves as both name and number, so the label and the
                        // saved number match the input exactly, untrimmed.
                        phoneModel.setName(content);
                        phoneModel.setPhoneNumber(content);
                    }
                })
                .show();
    }

    @OnClick(R.id.item_script)
    public void selectScript() {
        if (getContext() instanceof BaseActivity) {
            FragmentActivity activity = (BaseActivity) getContext();
            new ScriptFragment(false, scriptFile -> {
                // The model keeps the absolute path, while the label shows only the file's display
                // name.
                sceneModel.scriptPath = scriptFile.file.getAbsolutePath();
                scriptText.setText(FileOps.getDisplayName(scriptFile.file));
            }).show(activity.getSupportFragmentManager(), "script");
        }
    }

    // Returns {display name, phone number} of the picked contact row
    private String[] queryContact(ContentResolver cr, Uri uri) {
        // Both slots start as null and stay null when the query returns no cursor or an empty one.
        String[] item = new String[2];
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int index;

            // any 11-character value without spaces is taken as the phone number
            for (index = 0; index < cursor.getColumnCount(); index++) {
                // For example, a column holding "123 4567 8901" becomes "12345678901", which is 11
                // characters and is kept. The loop does not stop at a match, so the last such
                // column wins.
                if (cursor.getString(index) != null) {
                    String valueWithSpace = cursor.getString(index);
                    String value = valueWithSpace.replace(" ", "");
                    if (value.length() == 11) {
                        item[1] = value;
                    }
                }
            }

            int displayNameIV = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            item[0] = cursor.getString(displayNameIV);

            int idIV = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            String contactId = cursor.getString(idIV);

            // A NUMBER on the picked row, or else one found in the phone table for this contact id,
            // replaces the value from the column scan. In the fallback only the first matching row
            // is used.
            int numberIV = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            String pickedNumber = numberIV >= 0 ? cursor.getString(numberIV) : null;
            if (pickedNumber != null) {
                item[1] = pickedNumber;
            } else if (contactId != null) {
                Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
                // If the contact has no phone rows, item[1] keeps the value from the column scan.
                if (phone != null && phone.moveToFirst()) {
                    item[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
            }
        }

        return item;
    }
}
