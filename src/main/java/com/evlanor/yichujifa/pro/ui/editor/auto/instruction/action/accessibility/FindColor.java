/*
 * Edits a single find-color call in the automation editor. The call node holds four arguments in a
 * fixed order: a color (a hex string or a variable reference), a search region (null for the whole
 * screen, a variable, or a four-number array), an action index and a target index.
 * getInstructionViewHolder builds and caches a tagged layout. onBindView reads each argument to
 * show the matching tagged views, then attaches menus and segment listeners that write new
 * argument nodes back with setChild. Colors arrive from a picker dialog, a variable picker or
 * SelectColorActivity through selectCapScreen. Regions come from markSize's dialog, which
 * selectCollimation also opens.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import colorpicker.ColorPickerDialog;
import picker.ImagePicker;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Icon;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SelectColorActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;
import com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView;

import app.popup.BottomDialog;
import app.popup.RegionSelectDialog;

import app.ui.animation.BitmapUtils;
import app.ui.animation.DensityUtils;

import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.Node;

import value.ArrayValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

import app.view.InstructionViewHolder;

import intent.ConfigIntentBuilder;

public class FindColor extends FunctionInstruction{

    /**
     * Defaults for a new instruction are yellow in '#RRGGBB' form, a whole-screen region, action
     * index 0 and target index 0. The two indices select the first segment of each segment view.
     */
    public FindColor() {
        super("寻找颜色","findColor");
        CallNode call = new CallNode(getInstructionEnName());
        call.addChild(new StringValue("#FFFF00"));
        call.addChild(new NullValue());// region
        call.addChild(new NumberParam(0));// action
        call.addChild(new NumberParam(0));// target
        setInstruction(call);
    }

    /**
     * Wraps an already-built instruction instead of creating defaults. onBindView reads children 0
     * to 3 by position and casts them, so the instruction must follow the same four-argument
     * layout.
     */
    public FindColor(Instruction instruction) {
        super("寻找颜色","findColor");
        setInstruction(instruction);
    }

    @Override
    public void onBindView(final Context context) {
        super.onBindView(context);
        // The binder finds views by the tag strings given in getInstructionViewHolder, so every
        // name used below must match one of those tags.
        final ViewBinder binder = ViewBinder.of(viewHolder.getView());
        showCollimation();
        showCapTool();
        // 颜色
        Node colorArg = getFunction().getChild(0);
        // A variable reference hides both the text label and the swatch. Any other node is cast to
        // StringValue, so a color argument of another type fails with ClassCastException.
        if(colorArg instanceof MemberRef){
            binder.setVisible("color",false)
                    .setVisible("colorIcon",false)
                    .setVisible("colorVariable",true)
                    .setVariableText("colorVariable",((MemberRef)colorArg).toString());
        }else{
            String color = ((StringValue)colorArg).getValue();
            // Only '#' followed by 6 or 8 hex digits gets a swatch. The raw text is set in both
            // cases but is visible only when the check fails, for example for '#FFF'.
            boolean ok = checkHexColorForString(color);
            binder.setVisible("color",!ok)
                    .setVisible("colorIcon",ok)
                    .setVisible("colorVariable",false)
                    .setImage("colorIcon", ok?new ColorDrawable(tryParseColor(color)):null)
                    .setText("color",color) ;
        }
        // One listener serves all three color views, so tapping the label, the swatch or the
        // variable opens the same menu. The item index picks the source: 0 is a screen capture, 1
        // a gallery image, 2 the manual picker and 3 a variable.
        binder.setOnClickListener(element -> new BottomDialog(getViewHolder().getContext())
                .setTitleText("选择颜色")
                .setConfirmButton(false,"")
                .setItems(new String[]{"从屏幕中截取","从相册中选择","手动输入颜色","选择变量"},
                        (dialog, which) -> {
                            switch (which){
                                case 0:
                                    // Reuses the capture tool by simulating a click on the
                                    // holder's capture button rather than starting a capture here.
                                    ViewBinder.of(getViewHolder().itemView).performClick(R.id.holder_capScreen);
                                    break;
                                case 1:
                                    // A gallery image takes the same path as a screen capture: the
                                    // decoded bitmap goes to selectCapScreen, which hands it to
                                    // SelectColorActivity.
                                    ImagePicker.pick(context, path -> {
                                        Bitmap bitmap = BitmapUtils.decodeFile(path);
                                        selectCapScreen(bitmap,path);
                                    });
                                    break;
                                case 2:
                                    // Casts the holder's context to BaseActivity to reach its
                                    // fragment manager, so this item throws if the context is some
                                    // other type.
                                    ColorPickerDialog.show(((BaseActivity)getViewHolder().getContext()).getSupportFragmentManager(),(d, color) -> {
                                        // The picked int is stored as an '#AARRGGBB' string. For
                                        // example, 0xFFFF0000 becomes '#FFFF0000', which
                                        // checkHexColorForString accepts on the next bind.
                                        String colorStr = colorToHex(color);
                                        binder.setVisible("color",false)
                                                .setVisible("colorIcon",true)
                                                .setVisible("colorVariable",true)
                                                .setImage("colorIcon",new ColorDrawable(color));
                                        getFunction().setChild(0,new StringValue(colorStr));
                                    });
                                    break;
                                case 3:
                                    // Stores a MemberRef in place of the string, so the next bind
                                    // takes the variable branch above.
                                    new VariablePickerDialog(context, getAdapter().getVariables()).setListener(var -> {
                                        getFunction().setChild(0,new MemberRef(var));
                                        binder.setVisible("color",false)
                                                .setVisible("colorIcon",false)
                                                .setVisible("colorVariable",true)
                                                .setVariableText("colorVariable",var);
                                    }).show();
                                    break;
                            }
                        }
                ).show(),"color","colorIcon","colorVariable");
        // 区域
        Node regionArg = getFunction().getChild(1);
        // Each of the three accepted shapes matches an item in the region menu below. Any other
        // node type throws and stops the bind.
        if(regionArg instanceof NullValue){
            binder.setVisible("region",true).setVisible("regionVariable",false).setText("region","屏幕");
        }else if(regionArg instanceof MemberRef){
            binder.setVisible("region",false).setVisible("regionVariable",true).setVariableText("regionVariable",((MemberRef)regionArg).toString());
        }else if(regionArg instanceof ArrayValue){
            // Elements 0 to 3 are read in the left, top, right, bottom order that markSize writes.
            binder.setVisible("region",true).setVisible("regionVariable",false).setText("region","["+
                    ((ArrayValue)regionArg).get(0)+"," +
                    ((ArrayValue)regionArg).get(1)+"," +
                    ((ArrayValue)regionArg).get(2)+"," +
                    ((ArrayValue)regionArg).get(3)+"]");
        }else{
            throw new RuntimeException("错误的参数，区域参数只支持：变量、空值、数组");
        }
        binder.setOnClickListener(element -> new BottomDialog(getViewHolder().getContext())
                .setTitleText("选择寻找的区域")
                .setConfirmButton(false,"")
                .setItems(new String[]{"全屏","选取区域","变量"},
                        (dialog, which) -> {
                            switch (which){
                                case 0:
                                    // The whole screen is encoded as the null value, which the
                                    // bind step above shows with the screen label.
                                    getFunction().setChild(1,NullValue.INSTANCE);
                                    binder.setVisible("region",true).setVisible("regionVariable",false).setText("region","屏幕");
                                    break;
                                case 1:
                                    // Nothing changes here; the argument and the label are updated
                                    // later, inside markSize's selection listener.
                                    markSize();
                                    break;
                                case 2:
                                    new VariablePickerDialog(context, getAdapter().getVariables()).setListener(var -> {
                                        getFunction().setChild(1,new MemberRef(var));
                                        binder.setVisible("region",false).setVisible("regionVariable",true).setVariableText("regionVariable",var);
                                    }).show();
                                    break;
                            }
                            }
                ).show(),"region","regionVariable");
        // 操作
        int action = getParamValueFormNumber(getFunction().getChild(2));
        binder.setSelection("target",getParamValueFormNumber(getFunction().getChild(3))).setOnSegmentSelectListener("target", new SegmentView.OnSegmentSelectListener() {
            @Override
            public void onSegmentSelected(int i) {
                // Each selection replaces the node with a new NumberParam instead of changing the
                // old one. The same holds for the action listener below.
                getFunction().setChild(3,new NumberParam(i));
            }
        }).setSelection("action",action).setOnSegmentSelectListener("action", new SegmentView.OnSegmentSelectListener() {
            @Override
            public void onSegmentSelected(int i) {
                getFunction().setChild(2,new NumberParam(i));
            }
        });
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_yanse;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view tree is built once and reused, so later calls return the cached holder with the
        // same tags.
        if(viewHolder != null)return viewHolder;
        // The tags 'region', 'regionVariable', 'color', 'colorIcon', 'colorVariable', 'action' and
        // 'target' are the keys that onBindView and the callbacks pass to ViewBinder. The segment
        // counts of 3 and 2 must cover the indices stored in children 2 and 3.
        viewHolder = InstructionViewHolder.create()
                .setView(new LinearContainer(context)
                        .withChild(new FlowContainer(context)
                                .withDefaultStyle()
                                .addItem(new Label(context,"在 "))
                                .addItem(new ClickLabel(context,"屏幕").withTag("region"))
                                .addItem(new Variable(context).withTag("regionVariable"))
                                .addItem(new Label(context," 上寻找 "))
                                .addItem(new ClickLabel(context,"").withTag("color").withHint("颜色"))
                                .addItem(new Icon(context,BaseInstruction.LINE_HEIGHT/2,BaseInstruction.LINE_HEIGHT/2, R.drawable.icon_56).withTag("colorIcon"))
                                .addItem(new Variable(context).withTag("colorVariable").withHint("变量")))
                        .withChild(new Driver(context))
                        .withChild(new LinearContainer(context)
                                .withHeight(BaseInstruction.LINE_HEIGHT)
                                .withPaddingEdges(DensityUtils.dp2px(10f),DensityUtils.dp2px(7.5f),DensityUtils.dp2px(10f),DensityUtils.dp2px(7.5f))
                                .withGravity(Gravity.CENTER_VERTICAL)
                                .withOrientation(LinearLayout.HORIZONTAL)
                                .withChild(new NormalLabel(context,"自动操作 ").withWidth(-1).withWeight(1))
                                .withChild(new SegmentView(context)
                                        .withSelectedIndex(0)
                                        .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                        .withSegmentCount(3)
                                        .withTag("action")
                                        .withSegment(0,"点击")
                                        .withSegment(1,"长按")
                                        .withSegment(2,"不操作")
                                ))
                        .withChild(new Driver(context))
                        .withChild(new LinearContainer(context)
                                .withHeight(BaseInstruction.LINE_HEIGHT)
                                .withPaddingEdges(DensityUtils.dp2px(10f),DensityUtils.dp2px(7.5f),DensityUtils.dp2px(10f),DensityUtils.dp2px(7.5f))
                                .withGravity(Gravity.CENTER_VERTICAL)
                                .withOrientation(LinearLayout.HORIZONTAL)
                                .withChild(new NormalLabel(context,"寻找目标").withWidth(-1).withWeight(1))
                                .withChild(new SegmentView(context)
                                        .withSelectedIndex(0)
                                        .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                        .withSegmentCount(2)
                                        .withTag("target")
                                        .withSegment(0,"首个")
                                        .withSegment(1,"全部")
                                )
                        )

                );
        return viewHolder;
    }

    @Override
    public void selectCapScreen(Bitmap screen, String screenPath) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the holder's context is not an
        // Activity.
        Intent intent = new Intent(getViewHolder().getContext(),SelectColorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The callback object and the bitmap are handed over through ConfigIntentBuilder and attached to
        // the intent, rather than put in the intent as ordinary extras.
        ConfigIntentBuilder.getInstance().put("callback", new SelectColorActivity.ColorCallback() {
            @Override
            public void onColorPicked(int color, String hexColor) {
                // Runs when SelectColorActivity reports a color. It shows the swatch, hides the
                // variable and stores the hex string the activity supplies, not a string built by
                // colorToHex.
                ViewBinder.of(viewHolder.getView())
                        .setVisible("color",false)
                        .setVisible("colorIcon",true)
                        .setVisible("colorVariable",false)
                        .setImage("colorIcon",new ColorDrawable(color));
                getFunction().setChild(0,new StringValue(hexColor));
            }
        }).put("bitmap",screen).attachTo(intent);
        getViewHolder().getContext().startActivity(intent);
    }

    @Override
    public void selectCollimation(int point, int tool) {
        // After the base class handles the point and tool, the region dialog opens straight away.
        super.selectCollimation(point, tool);
        markSize();
    }

    private void markSize(){
        // Each completed selection overwrites child 1 with a new four-number array, replacing a
        // null or variable region.
        new RegionSelectDialog(getViewHolder().getContext())
                .setMessage("请滑动截取屏幕区域")
                .setOnRegionSelectedListener((rect) -> {// [left,top,right,bottom]
                    getFunction().setChild(1,ArrayValue.of(
                            NumberParam.of(rect.left),
                            NumberParam.of(rect.top),
                            NumberParam.of(rect.right),
                            NumberParam.of(rect.bottom)));
                    // The label uses the same '[l,t,r,b]' text that onBindView builds for an
                    // array, for example '[0,100,720,500]', so a later bind shows the same string.
                    ViewBinder.of(viewHolder.getView())
                            .setVisible("region",true)
                            .setVisible("regionVariable",false)
                            .setText("region","["+rect.left+","+rect.top+","+rect.right+","+rect.bottom+"]");
                }).show();
    }

    /**
     * 判断十进制或八进制下 pos 处是否为 0x 或 0X 前缀
     * */
    private static boolean checkHexColor(final CharSequence charSequence, int pos, int radix) {
        // Any other radix returns false without reading. The method reads pos+1, so callers must
        // keep pos + 1 below the length or charAt throws. For example, '0x1F' at pos 0 with radix
        // 10 returns true.
        if (radix == 10 || radix == 8){
            if(charSequence.charAt(pos) == '0' && (charSequence.charAt(pos+1) == 'x'
                    || charSequence.charAt(pos+1) == 'X'))return true;
        }
        return false;
    }

    private static boolean checkHexColorForString(final CharSequence charSequence){
        // Accepts only the 7-char '#RRGGBB' and the 9-char '#AARRGGBB' forms, which
        // Color.parseColor handles. For example, '#FFFF00' passes, '#FF0' fails on length and
        // '#GGGGGG' fails on the digit loop.
        if(charSequence.length() != 7 && charSequence.length() != 9)return false;
        if(charSequence.charAt(0) != '#')return false;
        for(int i = 1;i < charSequence.length();i ++){
            if(!isHexChar(charSequence.charAt(i)))return false;
        }
        return true;
    }

    private static boolean isHexChar(char ch){
        // Accepts ASCII hex digits in either case, so the uppercase strings from colorToHex pass
        // as well as lowercase input.
        return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F');
    }

    private static int tryParseColor(String colorString) {
        int color;
        try{
            // If parsing throws, the color falls back to 0, which is fully transparent. onBindView
            // calls this only after checkHexColorForString has passed.
            color = Color.parseColor(colorString);
        }catch (Exception e){
            color = 0;
        }
        return color;
    }

    public String colorToHex(int color){
        // The components are fetched as r, b, g, a but joined as alpha, red, green, blue. For
        // example, 0x8000FF00 gives '80', '00', 'FF', '00', so the result is '#8000FF00'.
        int r = Color.red(color);
        int b = Color.blue(color);
        int g = Color.green(color);
        int a = Color.alpha(color);
        String hex = toHex(a)+toHex(r)+toHex(g)+toHex(b);
        return "#"+hex.toUpperCase() ;
    }

    public String toHex(int color){
        // Channel values 0 to 255 give one or two hex digits, and a single digit gets a leading
        // zero. For example, 10 becomes 'a', then '0a', then '0A', keeping every channel two
        // characters wide.
        String c = Integer.toHexString(color);
        if(c.length() == 1)c = "0"+c;
        return c.toUpperCase();
    }

}
