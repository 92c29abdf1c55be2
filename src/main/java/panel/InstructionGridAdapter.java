/*
 * Supplies the five tiles of the picker's first row from two parallel arrays. Their positions must
 * match, and their order fixes which tap position stands for which entry. tile is shared with
 * ToolGridAdapter.
 */
package panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.R;

import app.ui.animation.DensityUtils;

/**
 * The first row of the instruction picker: basic, favourite, subs, modules, network, in the order
 * AutoInstructionFirstView reads the tapped position.
 */
public class InstructionGridAdapter extends BaseAdapter {
    static final String[] NAMES = {"基础", "收藏", "子程序", "模块", "网络"};
    /**
     * Must stay as long as NAMES, because getView reads both arrays with the same position and
     * getCount counts only NAMES.
     */
    static final int[] ICONS = {R.mipmap.ic_instruction_var, R.mipmap.ic_instruction_fun, R.mipmap.ic_instruction_fun,
            R.mipmap.ic_instruction_file, R.mipmap.ic_instruction_text};
    private final Context context;

    public InstructionGridAdapter(Context context) {
        this.context = context;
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
        // A fresh tile is built on every call, and convertView is not reused.
        return tile(context, ICONS[position], NAMES[position]);
    }

    /** An icon over its name. */
    static View tile(Context context, int icon, String name) {
        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        // The icon is fixed at 32 dp square, converted to pixels for the current density. The
        // label underneath takes its natural size.
        tile.addView(image, new LinearLayout.LayoutParams(DensityUtils.dp2px(32), DensityUtils.dp2px(32)));
        TextView label = new TextView(context);
        label.setText(name);
        label.setGravity(Gravity.CENTER);
        tile.addView(label);
        return tile;
    }
}
