/*
 * Defines an instruction whose single StringValue parameter holds a package name and is shown as
 * that app's icon and label. onBindView looks the package up through the PackageManager; if the
 * lookup fails, the icon is hidden and the raw stored string is shown instead. Tapping the text
 * opens an AppsFragment picker, whose choice overwrites the stored package name in place and
 * refreshes the icon and label. The call reports a return value.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.AppsFragment;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Icon;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableText;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.ui.animation.DensityUtils;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class GetAppInfo extends FunctionInstruction {

    /**
     * Set from the bound context on each onBindView call, and null until the first bind.
     */
    public PackageManager packageManager = null;

    /**
     * Hides the inherited viewHolder of the same name, so parent-class code reading that name sees
     * a different field.
     */
    public InstructionViewHolder viewHolder;

    public GetAppInfo() {
        super("获取应用信息", "getAppInfo");
        // Named through getInstructionEnName, with one empty StringValue as its only child.
        // onBindView casts child 0 to StringValue, so restored instructions must keep that type
        // there.
        CallNode call = new CallNode(getInstructionEnName());
        call.addChild(new StringValue(""));
        setInstruction(call);
    }

    public GetAppInfo(Instruction instruction) {
        super("获取应用信息", "getAppInfo");
        setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once. The tags icon and param link these views to onBindView.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withView(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withOrientation(0)
                                    .withChild(new Icon(context,
                                            DensityUtils.dp2px(45f),
                                            DensityUtils.dp2px(45f),
                                            R.drawable.icon_56)
                                            .withPadding(DensityUtils.dp2px(13f))
                                            .withTag("icon"))
                                    .withChild(new VariableText(context)
                                            .ellipsizeMiddle()
                                            .withTextSize(12)
                                            .withHint("请选择应用")
                                            .withHeight(DensityUtils.dp2px(45f))
                                            .withTag("param")
                                    )
                            ));
        }

        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        return true;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode call = getFunction();
        // Held by reference: the picker later calls setValue on this same object, so the call node
        // changes without any setChild call.
        StringValue param1 = (StringValue) call.getChildren()[0];
        packageManager = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            // A failed lookup is caught and logged, which leaves packageInfo null. The binding
            // below treats null as a package it cannot show.
            packageInfo = packageManager.getPackageInfo(param1.getValue(), 0x00000080);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For a stored name that is not installed, the icon is hidden, its drawable is cleared,
        // and the text shows the name itself. For an installed package, both the icon and the
        // label come from its ApplicationInfo.
        ViewBinder.of(viewHolder.getView())
                .setVisible("icon", packageInfo != null)
                .setImageDrawable("icon", packageInfo != null ? packageInfo.applicationInfo.loadIcon(packageManager) : null)
                .setText("param", packageInfo == null ? param1.getValue() : packageInfo.applicationInfo.loadLabel(packageManager))
                .setOnClickListener("param", v -> {
                    // The picker is shown through the support fragment manager, so the bound
                    // context must be a BaseActivity for the cast to succeed.
                    AppsFragment choosePackage = new AppsFragment();
                    choosePackage.setOnAppClickListener(result -> {
                        // Only the package name is stored. The icon and name from the result are
                        // only displayed, and they are looked up again on the next bind.
                        param1.setValue(result.getPackageName());
                        ViewBinder.of(viewHolder.getView())
                                .setVisible("icon", true)
                                .setImageDrawable("icon", result.getIcon())
                                .setText("param", result.getName());
                        // The picker is dismissed after the first choice.
                        choosePackage.dismiss();
                    });
                    choosePackage.show(((BaseActivity) context).getSupportFragmentManager(), "chooseApp");
                });


    }
}
