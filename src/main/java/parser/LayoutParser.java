/*
 * Parses an XML layout string with a pull parser into component nodes and views. The single
 * depth-1 tag must be 界面, and only its attributes are kept, in rootAttributes. Each deeper tag is
 * looked up by name in the static components map, created from that component's default attributes
 * overlaid with the tag's own, and appended to the caller's node list. A node hangs inside its
 * parent's view when the parent is a ColoredViewComponent, and otherwise directly in the
 * FrameLayout that inflate returns. Renderer later lays out and binds every node in list order.
 */
package parser;

import android.app.Activity;
import android.util.Xml;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.component.AbsoluteLayoutComponent;
import app.ui.component.BackgroundComponent;
import app.ui.component.ButtonComponent;
import app.ui.component.CheckBoxComponent;
import app.ui.component.ColoredViewComponent;
import app.ui.component.ComponentFactory;
import app.ui.component.ComponentNodes.ComponentNode;
import app.ui.component.GridLayoutComponent;
import app.ui.component.ImageComponent;
import app.ui.component.ViewComponent;
import exception.BuildException;
import v4.AttributeMap;

/**
 * Builds the views of an XML layout, `<界面 …><按钮 名称="b" 标题="好"/></界面>`: each tag is a
 * component by its name, each attribute one of its attributes; the 界面 attributes style the page.
 */
public class LayoutParser {
    /**
     * Filled once in the static block, keyed by each component's own name, in registration order.
     */
    public static final Map<String, ComponentFactory> components = new LinkedHashMap<>();
    public static final BackgroundComponent rootComponent = new BackgroundComponent(BackgroundComponent.DEFAULT_PROPS);
    public static final Renderer renderer = new Renderer();

    static {
        for (ViewComponent<?> component : new ViewComponent<?>[]{new ButtonComponent(), new CheckBoxComponent(),
                new ImageComponent(), new AbsoluteLayoutComponent(), new GridLayoutComponent()})
            components.put(component.getName(), component);
    }

    private final Activity activity;
    private final ArrayList<ComponentNode> nodes;
    /**
     * Kept across calls, so a second inflate on the same parser merges its 界面 attributes into
     * those of the first.
     */
    private final AttributeMap rootAttributes = new AttributeMap();

    private LayoutParser(Activity activity, ArrayList<ComponentNode> nodes) {
        this.activity = activity;
        this.nodes = nodes;
    }

    public static LayoutParser create(Activity activity, ArrayList<ComponentNode> nodes) {
        return new LayoutParser(activity, nodes);
    }

    public static LayoutParser parse(Activity activity, ArrayList<ComponentNode> nodes) {
        return create(activity, nodes);
    }

    public ViewGroup inflate(String xml) {
        return inflate(xml, true);
    }

    /** Every node goes into the list given at creation, nested ones too. */
    public ViewGroup inflate(String xml, boolean isDesignTime) {
        FrameLayout root = new FrameLayout(activity);
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(new StringReader(xml));
            // A stack of open component nodes: each component start tag pushes its node, and each
            // end tag pops one. The 界面 tag is never pushed, so its end tag meets an empty stack
            // and is skipped.
            ArrayList<ComponentNode> parents = new ArrayList<>();
            for (int type = xpp.next(); type != XmlPullParser.END_DOCUMENT; type = xpp.next()) {
                if (type == XmlPullParser.END_TAG && !parents.isEmpty()) {
                    parents.remove(parents.size() - 1);
                } else if (type == XmlPullParser.START_TAG && xpp.getDepth() == 1) {
                    if (!xpp.getName().equals("界面")) throw new BuildException("错误的结构：不包含界面节点");
                    readAttributes(xpp, rootAttributes);
                } else if (type == XmlPullParser.START_TAG) {
                    ComponentFactory factory = components.get(xpp.getName());
                    if (factory == null) throw new BuildException("未知的控件：" + xpp.getName());
                    // The tag's attributes are written over a copy of the component's defaults, so
                    // a tag only needs to set what differs.
                    AttributeMap props = readAttributes(xpp, ((ViewComponent<?>) factory).copyAttributes());
                    ComponentNode node = factory.create(activity, props, isDesignTime);
                    ComponentNode parent = parents.isEmpty() ? null : parents.get(parents.size() - 1);
                    // When the parent is not a ColoredViewComponent, the node's view goes into the
                    // returned root rather than the parent. The node is still listed and pushed,
                    // so its own children can nest under it.
                    if (parent != null && parent.component instanceof ColoredViewComponent) {
                        parent.addChild(node);
                        ((ViewGroup) parent.view).addView(node.view);
                    } else {
                        root.addView(node.view);
                    }
                    // Nodes are listed in document order, parent before children, and Renderer
                    // later handles them in that same order.
                    nodes.add(node);
                    parents.add(node);
                }
            }
        } catch (BuildException e) {
            // A BuildException passes through unchanged. Any other failure, such as malformed XML,
            // is wrapped using its toString as the message.
            throw e;
        } catch (Exception e) {
            throw new BuildException(e.toString());
        }
        return root;
    }

    private static AttributeMap readAttributes(XmlPullParser xpp, AttributeMap into) {
        for (int i = 0; i < xpp.getAttributeCount(); i++)
            into.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
        return into;
    }

    public List<ComponentNode> getViews() {
        return nodes;
    }

    public AttributeMap getRootAttributes() {
        return rootAttributes;
    }

    /** Lays the parsed views out again once they hang in the window, and binds them. */
    public static class Renderer {
        public void render(Activity activity, ViewGroup content, List<ComponentNode> views) {
            for (ComponentNode node : views) {
                // Layout is applied before binding, and both use the node's current attribute
                // values.
                node.component.applyLayout(node.view, node.props.getAttributes());
                node.component.bindView(node.view, node.props.getAttributes());
            }
        }
    }
}
