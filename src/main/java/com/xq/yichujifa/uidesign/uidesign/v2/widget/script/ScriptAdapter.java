/*
 * RecyclerView adapter that renders ScriptFinder entries as rows. getItemViewType turns each
 * entry's FileType into a number, onCreateViewHolder picks a directory or script holder from it,
 * and bind fills in the name and shows or hides the action buttons. A script click closes the
 * owning dialog fragment and then goes to scriptListener. A directory click goes to
 * directoryListener, which ScriptFragment implements to open that directory. The items list is the
 * owner's own list, which the owner changes and then notifies.
 */
package com.xq.yichujifa.uidesign.uidesign.v2.widget.script;

import listener.ClickListener;
import listener.SelectListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.widget.ViewHelper;

import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;

import com.xq.yichujifa.uidesign.R;
import com.xq.yichujifa.uidesign.uidesign.v2.widget.ScriptFinder;

import app.ui.animation.FileOps;

import java.util.List;

public class ScriptAdapter extends RecyclerView.Adapter<ScriptAdapter.FileViewHolder> {

    /**
     * The same list object as ScriptFragment.items; the fragment changes it and calls the notify
     * methods.
     */
    public List<ScriptFinder.ScriptFile> items;

    public Context context;
    public ClickListener scriptListener;
    public SelectListener directoryListener;
    private boolean showActions = true;
    public ScriptFragment fragment;


    public ScriptAdapter(ScriptFragment fragment, Context context, List<ScriptFinder.ScriptFile> items) {
        this.items = items;
        this.context = context;
        this.showActions = true;
        this.fragment = fragment;
    }

    public ScriptAdapter(ScriptFragment fragment, Context context, List<ScriptFinder.ScriptFile> items, boolean showActions) {
        this.items = items;
        this.context = context;
        this.showActions = showActions;
        this.fragment = fragment;
    }

    /**
     * Only this constructor sets scriptListener and directoryListener, and ScriptFragment uses it.
     */
    public ScriptAdapter(ScriptFragment fragment, Context context,
                         List<ScriptFinder.ScriptFile> items, boolean showActions, ClickListener s, SelectListener directoryListener) {
        this.items = items;
        this.context = context;
        this.showActions = showActions;
        scriptListener = s;
        this.fragment = fragment;
        this.directoryListener = directoryListener;
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only view types 1 (Directory) and 2 (Script) get a holder; types 3 and 4 fall through to
        // null. Without listsAllFiles, ScriptFinder lists only directories and .swallow files,
        // which map to those two types.
        if (viewType == 1)
            return new DirectoryViewHolder(R.layout.dialog_home_auto_script_list_item_directory, context, parent);
        else if (viewType == 2)
            return new ScriptFileViewHolder(R.layout.dialog_home_auto_script_list_item_script, context, parent);
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Example: "x.swallow" has type Script and maps to 2; the "../" parent entry is a
        // directory and maps to 1.
        ScriptFinder.FileType fileType = items.get(position).type;
        if (fileType == ScriptFinder.FileType.Directory)
            return 1;
        if (fileType == ScriptFinder.FileType.Script)
            return 2;
        if (fileType == ScriptFinder.FileType.UIXML)
            return 4;
        if (fileType == ScriptFinder.FileType.Other)
            return 3;
        return super.getItemViewType(position);
    }

    public class FileViewHolder extends BaseViewHolder {
        private ScriptFinder.ScriptFile item;

        public FileViewHolder(@LayoutRes int layoutResId,
                              @NonNull Context context,
                              @Nullable ViewGroup root) {
            super(layoutResId, context, root);

        }


        public void bind(ScriptFinder.ScriptFile item) {
            FileViewHolder self = this;
            this.item = item;
            // The edit and more buttons follow the adapter's showActions flag.
            ViewHelper.wrap(itemView).setTextById(R.id.name, FileOps.displayName(item.name))
                    .setVisibilityById(R.id.item_edit, isShowActions(ScriptAdapter.this))
                    .setVisibilityById(R.id.item_more, isShowActions(ScriptAdapter.this))
                    .setClickListenerById(R.id.item_edit,
                            (view) -> onEditClick(view))
            ;

            // This row click is replaced by both subclasses' bind, so it only serves holders that
            // do not override bind.
            itemView.setOnClickListener(view -> self.onItemClick(item, view));
        }

        private void onItemClick(ScriptFinder.ScriptFile file, View view) {
            if (scriptListener != null) {
                // The dialog is dismissed before the listener runs, so the picker is closed when
                // the caller handles the file.
                if (fragment.getDialog().isShowing()) {
                    fragment.dismiss();
                }
                scriptListener.onClicked(file);
            }
        }

        private static void onEditClick(View view) {

        }
    }

    /**
     * Static accessor that lets the inner holder classes read the adapter's private flag.
     */
    public static boolean isShowActions(ScriptAdapter adapter) {
        return adapter.showActions;
    }

    public class ScriptFileViewHolder extends FileViewHolder {


        private ScriptFinder.ScriptFile item2;

        public ScriptFileViewHolder(@LayoutRes int layoutResId, @NonNull Context context, @Nullable ViewGroup root) {
            super(layoutResId, context, root);
        }

        @Override
        public void bind(ScriptFinder.ScriptFile item) {
            // super.bind sets the name and the edit and more buttons; this override adds the run
            // button and replaces the click listeners set there.
            super.bind(item);
            item2 = item;
            ScriptFileViewHolder self = this;
            ViewHelper.wrap(itemView)
                    .setVisibilityById(R.id.item_run, isShowActions(ScriptAdapter.this))
                    .setVisibilityById(R.id.item_edit, isShowActions(ScriptAdapter.this))
                    .setVisibilityById(R.id.item_more, isShowActions(ScriptAdapter.this))
                    .setClickListenerById(R.id.item_run, view -> onRunClick(view))
                    .setClickListenerById(R.id.item_more, view -> onMoreClick(view))
                    .setClickListenerById(R.id.item_edit, view -> onEditClick2(view))
            ;
            // Replaces the row listener set in super.bind, so script rows use onItemClick2, which
            // also checks for a null dialog.
            itemView.setOnClickListener(view -> self.onItemClick2(item, view));
        }


        private static void onMoreClick(View view) {
        }

        private static void onEditClick2(View view) {
        }

        private static void onRunClick(View view) {

        }

        private void onItemClick2(ScriptFinder.ScriptFile file, View view) {
            if (scriptListener != null) {
                if (fragment.getDialog() != null && fragment.getDialog().isShowing())
                    fragment.dismiss();
                scriptListener.onClicked(file);
            }
        }
    }

    public class DirectoryViewHolder extends FileViewHolder {
        public DirectoryViewHolder(@LayoutRes int resId, @NonNull Context context, @Nullable ViewGroup root) {
            super(resId, context, root);
        }

        @Override
        public void bind(ScriptFinder.ScriptFile item) {
            // The row listener set by super.bind is replaced here, so directory rows never reach
            // scriptListener.
            super.bind(item);
            DirectoryViewHolder self = this;
            itemView.setOnClickListener(view -> self.onDirectoryClick(item, view));
        }

        private void onDirectoryClick(ScriptFinder.ScriptFile file, View view) {
            // Does nothing without directoryListener; only the six-argument constructor sets it.
            if (directoryListener != null)
                directoryListener.onSelected(file);
        }
    }
}
