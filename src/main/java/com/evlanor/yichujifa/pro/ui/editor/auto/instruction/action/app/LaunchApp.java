/*
 * Defines an editor instruction that launches an installed app and returns no value. The app's
 * package name is kept as a StringValue in argument 0 of a CallNode. onBindView looks that name up
 * through the PackageManager to show the app's icon and label, and shows the raw string if the
 * lookup fails. Tapping the label opens an AppsFragment picker, which writes the chosen package
 * name straight into the same StringValue and redraws the row without another lookup.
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

public class LaunchApp extends FunctionInstruction {
    /**
     * Seeds argument 0 as an empty string, which onBindView requires to exist and to be a
     * StringValue.
     */
    public LaunchApp() {
        super("启动应用", "launchApp");
        CallNode instruction = new CallNode(getInstructionEnName());
        instruction.addChild(new StringValue(""));
        setInstruction(instruction);
    }

    public LaunchApp(Instruction instruction) {
        super("启动应用", "launchApp");
        setInstruction(instruction);
    }

    public InstructionViewHolder viewHolder;

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once and cached. The views tagged "icon" and "param" are the ones onBindView
        // updates.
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
     * Reassigned from the binding Context on every onBindView call.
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
        // Casts argument 0 to StringValue; a first child of another node type throws
        // ClassCastException here. The picker later mutates this same object, so a choice reaches
        // the instruction tree without any setChild call.
        StringValue param = (StringValue) children[0];
        packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // An empty or uninstalled package name throws NameNotFoundException, which is only
            // logged. packageInfo then stays null and selects the fallback branches below. For
            // example, if the stored app has since been removed, the icon is hidden and the
            // package name itself is shown.
            packageInfo = packageManager.getPackageInfo(param.getValue(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Visibility and drawable both follow the lookup result, so a failed lookup leaves no
        // stale icon from an earlier bind.
        ViewBinder.of(viewHolder.getView())
                .setVisible("icon", packageInfo != null)
                .setImageDrawable("icon", packageInfo != null ? packageInfo.applicationInfo.loadIcon(packageManager) : null)
                .setText("param", packageInfo == null ? param.getValue() : packageInfo.applicationInfo.loadLabel(packageManager))
                .setOnClickListener("param", v -> {
                    AppsFragment appsFragment = new AppsFragment();
                    appsFragment.setOnAppClickListener(info -> {
                        // Stores only the package name. The icon and label come from the picked
                        // entry, so the view updates without calling getPackageInfo again.
                        param.setValue(info.getPackageName());
                        ViewBinder.of(viewHolder.getView())
                                .setVisible("icon", true)
                                .setImageDrawable("icon", info.getIcon())
                                .setText("param", info.getName());
                        appsFragment.dismiss();
                    });
                    // The binding Context must be a BaseActivity, because the picker is shown
                    // through its support fragment manager.
                    appsFragment.show(((BaseActivity) context).getSupportFragmentManager(), "chooseApp");
                });
    }
}
