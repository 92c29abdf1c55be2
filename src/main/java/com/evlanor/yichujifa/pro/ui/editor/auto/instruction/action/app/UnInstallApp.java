/*
 * Defines an editor instruction that uninstalls an app chosen by package name, and returns no
 * value. The name is a StringValue in argument 0 of a CallNode. onBindView resolves it through the
 * PackageManager to show the app's icon and label, and falls back to the stored text when
 * resolution fails. Tapping the label opens an AppsFragment picker, which sets the same
 * StringValue in place and refreshes the row from the picked entry.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.AppsFragment;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Icon;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableText;

import app.ui.animation.DensityUtils;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.Node;

import value.StringValue;

public class UnInstallApp extends FunctionInstruction {
    public UnInstallApp() {
        super("卸载应用", "unInstall");
        // Starts with one empty string argument, which onBindView casts to StringValue.
        CallNode instruction = new CallNode(getInstructionEnName());
        instruction.addChild(new StringValue(""));
        setInstruction(instruction);
    }

    public UnInstallApp(Instruction instruction) {
        super("卸载应用", "unInstall");
        setInstruction(instruction);
    }

    public InstructionViewHolder viewHolder;

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once; the "icon" and "param" tags are what the bind code looks up.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContainer(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Icon(context, DensityUtils.dp2px(45.0F), DensityUtils.dp2px(45.0F), R.drawable.icon_56).withPadding(DensityUtils.dp2px(13.0F)).withTag("icon"))
                                    .withChild(new VariableText(context).ellipsizeMiddle().withTextSize(12).withHint("请选择应用").withHeight(DensityUtils.dp2px(45.0F)).withTag("param"))
                            ));
        }
        return viewHolder;
    }

    /**
     * Refreshed from the binding Context each time onBindView runs.
     */
    public PackageManager packageManager = null;

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode function = getFunction();
        Node[] children = function.getChildren();
        // Requires child 0 to be a StringValue, otherwise this cast throws. The picker mutates
        // this object directly, so no setChild is needed.
        StringValue param = (StringValue) children[0];
        packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // A missing or empty package name throws NameNotFoundException, which is only logged
            // and leaves packageInfo null.
            packageInfo = packageManager.getPackageInfo(param.getValue(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Holds the lookup result that decides every branch of the binding chain below.
        PackageInfo finalPackageInfo = packageInfo;
        ViewBinder.of(viewHolder.getView())
                .setVisible("icon", finalPackageInfo != null)
                .setImageDrawable("icon", finalPackageInfo != null ? finalPackageInfo.applicationInfo.loadIcon(packageManager) : null)
                .setText("param", finalPackageInfo == null ? ((StringValue) children[0]).getValue() : finalPackageInfo.applicationInfo.loadLabel(packageManager))
                .setOnClickListener("param",v -> {
                    AppsFragment appsFragment = new AppsFragment();
                    appsFragment.setOnAppClickListener(info -> {
                        // Only the package name is stored; the icon and label shown come from the
                        // picker entry, not from a new lookup.
                        param.setValue(info.getPackageName());
                        ViewBinder.of(viewHolder.getView())
                                .setVisible("icon", true)
                                .setImageDrawable("icon", info.getIcon())
                                .setText("param", info.getName());
                        appsFragment.dismiss();
                    });
                    // The binding Context must be a BaseActivity for its support fragment manager
                    // to host the picker.
                    appsFragment.show(((BaseActivity) context).getSupportFragmentManager(), "chooseApp");
                });
    }
}
