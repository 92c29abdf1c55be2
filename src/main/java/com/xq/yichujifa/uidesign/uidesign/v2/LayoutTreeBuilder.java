/*
 * Turns layout JSON into a tree of widget objects and supplies the catalogue of widget types that
 * can be added. A static map ties each node-type name to a widget class. createRoot parses the
 * text, requires a top-level "界面" object and builds a PageLayout from it, then buildNode
 * recursively instantiates each child by reflection and registers it on its container.
 * listControlNames and createControl use the same map for adding single widgets. The Activity
 * passed in is handed only to the root page.
 */
package com.xq.yichujifa.uidesign.uidesign.v2;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvevan.codeutils.util.ReflectUtils;
import com.xq.yichujifa.uidesign.uidesign.v2.widget.ScrollViewNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import v4.AttributeMap;
import exception.BuildException;
import util.LayoutFiles;

import app.ui.widget.AbsoluteLayoutWidget;
import app.ui.widget.ButtonWidget;
import app.ui.widget.CheckBoxWidget;
import app.ui.widget.ComponentBase;
import app.ui.widget.ContainerWidget;
import app.ui.widget.EditTextNode;
import app.ui.widget.GridLayoutWidget;
import app.ui.widget.ImageWidget;
import app.ui.widget.LinearLayoutComponent;
import app.ui.widget.PageLayout;
import app.ui.widget.ProgressBarComponent;
import app.ui.widget.SpinnerComponent;
import app.ui.widget.SwitchComponent;
import app.ui.widget.TabPageComponent;
import app.ui.widget.TabsComponent;
import app.ui.widget.TextComponent;
import app.ui.widget.TitleBarNode;
import app.ui.widget.WebViewNode;

public class LayoutTreeBuilder {

    /**
     * Keys match the "node" field of a JSON node. It is a HashMap, so listControlNames returns
     * names in no fixed order. buildNode creates classes with their AttributeMap, and
     * createControl creates them with no arguments.
     */
    private static Map<String, Class<? extends ComponentBase>> controlTypes = new HashMap<>();

    static {
        controlTypes.put("界面", PageLayout.class);
        controlTypes.put("绝对布局", AbsoluteLayoutWidget.class);
        controlTypes.put("线性布局", LinearLayoutComponent.class);
        controlTypes.put("宫格布局", GridLayoutWidget.class);
        controlTypes.put("滚动布局", ScrollViewNode.class);
        controlTypes.put("标题栏", TitleBarNode.class);
        controlTypes.put("按钮", ButtonWidget.class);
        controlTypes.put("选择框", CheckBoxWidget.class);
        controlTypes.put("编辑框", EditTextNode.class);
        controlTypes.put("文本", TextComponent.class);
        controlTypes.put("图片", ImageWidget.class);
        controlTypes.put("加载圈", ProgressBarComponent.class);
        controlTypes.put("下拉框", SpinnerComponent.class);
        controlTypes.put("开关", SwitchComponent.class);
        controlTypes.put("浏览器", WebViewNode.class);
        controlTypes.put("标签页", TabsComponent.class);
        controlTypes.put("标签", TabPageComponent.class);
    }

    private String layoutJson;
    private Activity activity;

    public LayoutTreeBuilder(File layoutFile, Activity activity) {
        // The file is read once here; createRoot later parses only the stored text.
        this.layoutJson = LayoutFiles.readFile(layoutFile);
        this.activity = activity;
    }

    public LayoutTreeBuilder(String layoutJson, Activity activity) {
        this.layoutJson = layoutJson;
        this.activity = activity;
    }

    public static List<String> listControlNames() {
        List<String> names = new ArrayList<>();
        for (String name : controlTypes.keySet()) {
            // The page type is only used as the tree root, so it is left out of the addable
            // choices.
            if (name.equals("界面")) continue;
            names.add(name);
        }
        return names;
    }

    public static ComponentBase createControl(String name) {
        // Checked before the lookup because the page type is in the map but may only appear as the
        // root.
        if (name.equals("界面")) throw new BuildException("该控件无法添加");
        for (String type : controlTypes.keySet()) {
            if (name.equals(type)) {
                return (ComponentBase) ReflectUtils.reflect(controlTypes.get(type))
                        .newInstance().get();
            }
        }
        throw new BuildException("未知的控件：" + name);
    }

    public PageLayout createRoot() throws Exception {
        JSONObject json = JSON.parseObject(layoutJson);
        // Only the top-level "界面" entry is read; any other top-level keys are ignored.
        if (!json.containsKey("界面")) {
            throw new BuildException("错误的结构：不包含界面节点");
        }
        return buildRoot(json.getJSONObject("界面"));
    }

    private PageLayout buildRoot(JSONObject json) {
        AttributeMap attrs = readAttributes(json);
        PageLayout root = new PageLayout(attrs, activity);
        JSONArray children = json.getJSONArray("child");
        addChildren(root, children);
        return root;
    }

    private AttributeMap readAttributes(JSONObject json) {
        AttributeMap attrs = new AttributeMap();
        for (String key : json.keySet()) {
            // "child" holds nested nodes and "node" the type name, so neither becomes an
            // attribute. Example: {"node":"按钮","左边":10} yields a map with only 左边="10".
            if (key.equals("child") || key.equals("node")) continue;
            attrs.put(key, json.getString(key));
        }
        return attrs;
    }

    private void addChildren(ContainerWidget workRoot, JSONArray children) {
        ComponentBase node;
        // Children are registered in array order, so each container receives them in the order the
        // JSON lists them.
        for(int i = 0; i< children.size(); i++){
            node = buildNode(children.getJSONObject(i));
            workRoot.registerChild(node);
        }
    }

    private ComponentBase buildNode(JSONObject json) {
        String type = json.getString("node");
        for (String key : controlTypes.keySet()) {
            if (type.equals(key)) {
                ComponentBase node = (ComponentBase) ReflectUtils.reflect(controlTypes.get(key))
                        .newInstance(readAttributes(json))
                        .get();
                // Nesting is followed only for container classes. A "child" array on a
                // non-container is ignored, and a container without one stays empty.
                if (node instanceof ContainerWidget && json.containsKey("child")) {
                    addChildren((ContainerWidget) node, json.getJSONArray("child"));
                }
                return node;
            }
        }
        // Reached when no key matches the type, which aborts the whole build.
        throw new BuildException("未知的控件：" + type);
    }

}
