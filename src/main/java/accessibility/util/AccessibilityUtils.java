package accessibility.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityNodeInfo;

import com.evlanor.yichujifa.pro.service.accessibility.BaseAccessibilityService;

import java.util.ArrayList;
import java.util.List;

/** The state of the app's accessibility service, and searches of the node tree it sees. */
public class AccessibilityUtils {

    public static boolean isServiceEnabled(Context context, Class<?> service) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return enabled != null && enabled.contains(new ComponentName(context, service).flattenToString());
    }

    public static void openAccessibilitySettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static boolean isServiceConnected() {
        return BaseAccessibilityService.getInstance() != null;
    }

    /** 0 id, 1 text, 2 class name, 3 description. */
    public static boolean matches(AccessibilityNodeInfo node, int type, String query) {
        CharSequence value;
        switch (type) {
            case 0:
                value = node.getViewIdResourceName();
                return value != null && (value.toString().equals(query) || value.toString().endsWith(":id/" + query));
            case 2:
                value = node.getClassName();
                return value != null && (value.toString().equals(query) || value.toString().endsWith("." + query));
            case 3:
                value = node.getContentDescription();
                break;
            default:
                value = node.getText();
        }
        return value != null && value.toString().contains(query);
    }

    /** The nodes under root, root included, that match, in depth-first order; at most one if firstOnly. */
    public static List<AccessibilityNodeInfo> findNodes(AccessibilityNodeInfo root, int type, String query, boolean firstOnly) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        collect(root, type, query, firstOnly, found);
        return found;
    }

    private static void collect(AccessibilityNodeInfo node, int type, String query, boolean firstOnly, List<AccessibilityNodeInfo> found) {
        if (node == null || (firstOnly && !found.isEmpty())) return;
        if (matches(node, type, query)) found.add(node);
        for (int i = 0; i < node.getChildCount(); i++)
            collect(node.getChild(i), type, query, firstOnly, found);
    }
}
