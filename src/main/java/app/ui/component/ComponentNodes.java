/*
 * Groups a tree node type and a no-argument callback interface. A ComponentNode pairs a created
 * View with the component that made it and its properties, and keeps a list of child nodes added
 * through addChild.
 */
package app.ui.component;

import android.view.View;

import java.util.ArrayList;

import t4.SelectViewEvent;

public class ComponentNodes {


   public static class ComponentNode {
        public SelectViewEvent props;
        public View view;
        public ViewComponent component;
        /**
         * addChild appends, so children keep their insertion order and duplicates are kept.
         */
        private ArrayList<ComponentNode> children = new ArrayList<>();

        public void addChild(ComponentNode node1) {
            children.add(node1);
        }



        public ComponentNode(SelectViewEvent props1, View view1, ViewComponent component1) {
            props = props1;
            view = view1;
            component = component1;
        }
        public ViewComponent getComponent() {
            return component;
        }

        public SelectViewEvent getProps() {
            return props;
        }

        public View getView() {
            return view;
        }
        /**
         * Returns the live list, so callers that change it change this node's children.
         */
        public ArrayList<ComponentNode> getChildren() {
            return children;
        }
    }
    public interface Action{
        void run();
    }
}
