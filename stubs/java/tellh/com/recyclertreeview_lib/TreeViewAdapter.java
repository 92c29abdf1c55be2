/*
 * Stand-in for the RecyclerTreeView library (tellh), which no registry serves: a list of the
 * tree's visible nodes, indented by depth; tapping a node with children opens or closes it unless
 * the listener takes the tap.
 */
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** True when the listener handled the tap, so the node is not opened or closed. */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private final List<TreeViewBinder> binders;
    private final List<TreeNode> rows = new ArrayList<>();
    private List<TreeNode> roots;
    private OnTreeNodeListener listener;

    public TreeViewAdapter(List<TreeNode> roots, List<? extends TreeViewBinder> binders) {
        this.binders = new ArrayList<>(binders);
        refresh(roots);
    }

    public void setOnTreeNodeListener(OnTreeNodeListener listener) {
        this.listener = listener;
    }

    public void refresh(List<TreeNode> roots) {
        this.roots = roots;
        rows.clear();
        for (TreeNode root : roots) {
            addVisible(root);
        }
        notifyDataSetChanged();
    }

    private void addVisible(TreeNode node) {
        rows.add(node);
        if (node.isExpand()) {
            for (Object child : node.getChildList()) {
                addVisible((TreeNode) child);
            }
        }
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : binders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        throw new IllegalStateException("no binder for layout " + layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getContent().getLayoutId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binderFor(viewType).provideViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TreeNode node = rows.get(position);
        int indent = (int) (16 * holder.itemView.getResources().getDisplayMetrics().density) * node.getHeight();
        holder.itemView.setPaddingRelative(indent, holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
        binderFor(getItemViewType(position)).bindView(holder, position, node);
        holder.itemView.setOnClickListener(v -> {
            TreeNode clicked = rows.get(holder.getAdapterPosition());
            if (listener != null && listener.onClick(clicked, holder)) {
                return;
            }
            if (!clicked.isLeaf()) {
                // This stub only flips the node and rebuilds every visible row, and it never calls
                // the listener's onToggle, while the library reports each open or close of a node
                // to that method.
                clicked.toggle();
                refresh(roots);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
