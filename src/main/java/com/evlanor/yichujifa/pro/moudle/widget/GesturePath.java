/*
 * An Android Path that also records every moveTo, lineTo and quadTo call as a node, so a drawn
 * gesture can be saved as JSON and rebuilt later. toJson writes the nodes as a "paths" array plus
 * a "duration", and fromJson replays the same calls on a new instance, which records them again.
 * Timing is kept by hand: construction or restartTimer sets startTime, and updateDuration stores
 * the elapsed time. The int constructor instead takes a stored duration. lastX and lastY change
 * only through their setters.
 */
package com.evlanor.yichujifa.pro.moudle.widget;

import android.graphics.Path;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GesturePath extends Path {
    /**
     * Holds nodes in the order they were drawn, so the JSON replay gives the same shape; reset
     * clears it together with the underlying Path.
     */
    private ArrayList<PathNode> nodes = new ArrayList<PathNode>();
    private long startTime;
    private long duration;
    private float startX;
    private float startY;
    private float lastX;
    private float lastY;

    /**
     * Duration is computed right after startTime is taken, so it starts at or near zero until
     * updateDuration is called.
     */
    public GesturePath(float paramFloat1, float paramFloat2) {
        this.startTime = System.currentTimeMillis();
        this.duration = System.currentTimeMillis() - this.startTime;
        this.startX = paramFloat1;
        this.startY = paramFloat2;
        this.lastX = paramFloat1;
        this.lastY = paramFloat2;
    }

    /**
     * Used when rebuilding from JSON: the elapsed time just computed is overwritten by the given
     * value, and the start and last coordinates stay 0.
     */
    public GesturePath(int paramInt) {
        this.startTime = System.currentTimeMillis();
        this.duration = (System.currentTimeMillis() - this.startTime);
        this.duration = paramInt;
    }

    public static GesturePath fromJson(JSONObject json) {

        if (json == null)
            return null;

        JSONArray jSONArray = json.getJSONArray("paths");

        if (jSONArray == null)
            return null;

        // Read with getIntValue, while toJson writes it as a Long.
        GesturePath path = new GesturePath(json.getIntValue("duration"));

        for (int i = 0; i < jSONArray.size(); i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);

            // An entry whose type matches none of the three is skipped; for quadTo, x and y are
            // the control point and x1 and y1 the end point, matching what toJson writes.
            if (jSONObject.getString("type").equals("moveTo"))
                path.moveTo((float) jSONObject.getDoubleValue("x"), (float) jSONObject.getDoubleValue("y"));
            else if (jSONObject.getString("type").equals("quadTo"))
                path.quadTo((float) jSONObject.getDoubleValue("x"), (float) jSONObject.getDoubleValue("y"), (float) jSONObject.getDoubleValue("x1"), (float) jSONObject.getDoubleValue("y1"));
            else if (jSONObject.getString("type").equals("lineTo"))
                path.lineTo((float) jSONObject.getDoubleValue("x"), (float) jSONObject.getDoubleValue("y"));
        }
        return path;
    }

    public static List<GesturePath> listFromJson(JSONArray jsonArray) {

        if (jsonArray == null)
            return Collections.emptyList();

        List<GesturePath> pathList = new ArrayList<GesturePath>();

        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // fromJson returns null for a null entry or one without "paths", so the list can hold
            // null elements.
            pathList.add(fromJson(jsonObject));
        }

        return pathList;
    }

    public static GesturePath readFromStream(ObjectInputStream paramObjectInputStream) throws IOException, ClassNotFoundException {
        return (GesturePath) paramObjectInputStream.readObject();
    }

    /**
     * Measures from the last construction or restartTimer; for example, a start of 1000 ms and a
     * current time of 1350 ms give 350.
     */
    public void updateDuration() {
        this.duration = (System.currentTimeMillis() - this.startTime);
    }

    public ArrayList<PathNode> getNodes() {
        return this.nodes;
    }

    public float getStartX() {
        return this.startX;
    }

    public float getStartY() {
        return this.startY;
    }

    public long getDuration() {
        return this.duration;
    }

    public float getLastX() {
        return this.lastX;
    }

    public float getLastY() {
        return this.lastY;
    }

    public void setLastX(float f) {
        this.lastX = f;
    }

    public void setLastY(float f) {
        this.lastY = f;
    }


    /**
     * Records the node before drawing, so toJson replays segments in call order.
     */
    @Override
    public void lineTo(float paramFloat1, float paramFloat2) {
        this.nodes.add(new LineNode(paramFloat1, paramFloat2));
        super.lineTo(paramFloat1, paramFloat2);
    }

    /**
     * Only moves the start point; the stored duration stays the same until updateDuration is
     * called.
     */
    public void restartTimer() {
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void moveTo(float paramFloat1, float paramFloat2) {
        this.nodes.add(new MoveNode(paramFloat1, paramFloat2));
        super.moveTo(paramFloat1, paramFloat2);
    }

    /**
     * For example, moveTo(10,20) then lineTo(30,40) with duration 500 gives
     * {"paths":[{"type":"moveTo","x":10,"y":20},{"type":"lineTo","x":30,"y":40}],"duration":500}.
     */
    public JSONObject toJson() {
        JSONArray jSONArray = new JSONArray();

        for (int i = 0; i < this.nodes.size(); i++) {

            PathNode pathNode = this.nodes.get(i);
            JSONObject jSONObject = new JSONObject();

            if ((pathNode instanceof MoveNode)) {
                jSONObject.put("type", "moveTo");
                jSONObject.put("x", Float.valueOf(((MoveNode) pathNode).getX()));
                jSONObject.put("y", Float.valueOf(((MoveNode) pathNode).getY()));
            } else if ((pathNode instanceof QuadNode)) {
                jSONObject.put("type", "quadTo");
                jSONObject.put("x", Float.valueOf(((QuadNode) pathNode).getCtrlX()));
                jSONObject.put("y", Float.valueOf(((QuadNode) pathNode).getCtrlY()));
                jSONObject.put("x1", Float.valueOf(((QuadNode) pathNode).getX()));
                jSONObject.put("y1", Float.valueOf(((QuadNode) pathNode).getY()));
            } else if ((pathNode instanceof LineNode)) {
                jSONObject.put("type", "lineTo");
                jSONObject.put("x", Float.valueOf(((LineNode) pathNode).getX()));
                jSONObject.put("y", Float.valueOf(((LineNode) pathNode).getY()));
            } else {
                // A bare PathNode or any other subtype is left out of the output.
                continue;
            }

            jSONArray.add(jSONObject);
        }

        JSONObject jSONObject = new JSONObject();

        jSONObject.put("paths", jSONArray);
        jSONObject.put("duration", Long.valueOf(this.duration));

        return jSONObject;
    }

    /**
     * The arguments are the control point first and the end point second, and QuadNode keeps them
     * in that order.
     */
    @Override
    public void quadTo(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
        this.nodes.add(new QuadNode(paramFloat1, paramFloat2, paramFloat3, paramFloat4));
        super.quadTo(paramFloat1, paramFloat2, paramFloat3, paramFloat4);
    }

    /**
     * Clears only the drawing and its nodes; the timer, duration and start or last coordinates
     * keep their values.
     */
    @Override
    public void reset() {
        super.reset();
        this.nodes.clear();
    }

    /**
     * Empty base type for recorded segments; as an inner class, each node keeps a reference to its
     * enclosing GesturePath.
     */
    public class PathNode {
        public PathNode() {
        }
    }

    public class LineNode extends PathNode implements Serializable {
        private float x;
        private float y;

        public LineNode(float x, float y) {
            super();
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return this.x;
        }

        public float getY() {
            return this.y;
        }
    }

    public class MoveNode extends PathNode implements Serializable {
        private float x;
        private float y;

        public MoveNode(float x1, float y1) {
            this.x = x1;
            this. y = y1;
        }

        public float getX() {
            return this.x;
        }

        public float getY() {
            return this.y;
        }
    }

    public class QuadNode extends PathNode {
        private float x;
        private float y;
        private float ctrlX;
        private float ctrlY;

        public QuadNode(float ctrlX, float ctrlY, float x, float y) {
            this.x = x;
            this.y = y;
            this.ctrlX = ctrlX;
            this.ctrlY = ctrlY;
        }

        public float getX() {
            return this.x;
        }

        public float getY() {
            return this.y;
        }

        public float getCtrlX() {
            return this.ctrlX;
        }

        public float getCtrlY() {
            return this.ctrlY;
        }
    }
}
