/*
 * Shows twelve categories as tiles. A tap builds a second bottom window for the tapped category
 * and posts it on EventBus for a subscriber to display. Three sequences are kept in step by
 * position: NAMES gives the title, ICONS the tile image, and the list inside category the cards.
 */
package panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.AutoInstructionSecondView;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.instruction.InstructionRegistry;

/**
 * The instruction picker's category grid: tapping a category opens the list of its cards in a
 * second window, posted on EventBus as the editor expects.
 */
public class ToolGridAdapter extends BaseAdapter {
    private static final String[] NAMES = {"无障碍", "文件", "文本", "数组", "键值表", "手机", "数学", "加密解密", "对话框", "悬浮窗", "事件", "界面"};
    private static final int[] ICONS = {R.mipmap.ic_instruction_accessibility, R.mipmap.ic_instruction_file, R.mipmap.ic_instruction_string,
            R.mipmap.ic_instruction_text, R.mipmap.ic_instruction_text, R.mipmap.ic_instruction_moni_home, R.mipmap.ic_instruction_fun,
            R.mipmap.ic_instruction_string, R.mipmap.ic_instruction_input, R.mipmap.ic_instruction_img, R.mipmap.ic_instruction_click,
            R.mipmap.ic_instruction_img};
    private final Context context;

    public ToolGridAdapter(Context context, GridView grid, BottomMenuWindow menuWindow) {
        this.context = context;
        // The click listener is set on the grid passed in, not through the adapter itself, so the
        // adapter must be built with the grid that shows it.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            BottomMenuWindow second = new BottomMenuWindow(View.inflate(context, R.layout.activity_auto_editor_bottom_tool_second, null));
            // Constructed only for its effect on the new window, and the reference is not kept.
            new AutoInstructionSecondView(second, NAMES[position], category(position));
            EventBus.getDefault().post(second);
        });
    }

    private static ArrayList<Object> category(int position) {
        InstructionRegistry registry = InstructionRegistry.getInstance();
        // The order must match NAMES: position 0, 无障碍, takes registry.accessibility, and position
        // 11, 界面, takes registry.ui.
        ArrayList<Object>[] lists = new ArrayList[]{registry.accessibility, registry.file, registry.text, registry.array,
                registry.table, registry.phone, registry.math, registry.encryption, registry.dialog, registry.floatingWindow,
                registry.events, registry.ui};
        // Returns the registry's own list object, so the second view sees whatever that list holds
        // at the moment of the tap.
        return lists[position];
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return InstructionGridAdapter.tile(context, ICONS[position], NAMES[position]);
    }
}
