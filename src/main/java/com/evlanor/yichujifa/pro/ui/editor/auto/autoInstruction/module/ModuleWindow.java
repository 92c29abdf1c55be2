/*
 * Shows the workspace folder as a four-column grid of directories and swallow script files inside
 * a bottom menu window, and lets the user walk into folders or open a script as a module. The
 * window and its two holder types share one FileChooser and the entries list. reload empties the
 * list, asks the chooser for the current folder's files and refills it, and the adapter reads
 * entries for counts, view types and binding. Tapping a folder moves the chooser and reloads;
 * tapping a script parses its public functions and posts a second-level menu that lists them on
 * the default EventBus.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.animation.FileIo;

import butterknife.BindView;
import butterknife.OnClick;

import files.FileChooser;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.AutoInstructionSecondView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.ModuleCall;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionGridLayoutManager;

import org.greenrobot.eventbus.EventBus;

import error.ParseException;
import errors.ScriptException;

import files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModuleWindow extends BottomMenuWindow implements BottomMenuWindow.StateListener {
    /**
     * Read once when the class is first loaded, so every window starts from the value the
     * workspace path had at that moment.
     */
    public static File rootDir = ScriptManager.workSpaceDir;
    @BindView(R.id.instructions) public RecyclerView recyclerView;
    @BindView(R.id.title) public TextView title;
    public List<FileChooser.ScriptFile> entries = new ArrayList<>();
    /**
     * One chooser per window; it carries the current directory, which directory taps change and
     * reload lists.
     */
    private FileChooser fileLoader = new FileChooser(rootDir);
    public ModuleWindow(Context context) {
        super(View.inflate(context, R.layout.activity_auto_editor_bottom_tool_module, null));
        // recyclerView must already be bound when super returns, since nothing in this constructor
        // binds it.
        recyclerView.setLayoutManager(new UnExceptionGridLayoutManager(context, 4));
        recyclerView.setAdapter(new RecyclerView.Adapter<FileViewHolder> () {
            @NonNull @Override public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 1 means a directory and 2 a script, matching getItemViewType below;
                // each type gets its own cell layout.
                if (viewType == 1) {
                    return new DirectoryViewHolder(R.layout.activity_auto_editor_bottom_tool_module_directory, context, parent);
                } else if (viewType == 2) {
                    return new ScriptFileViewHolder(R.layout.activity_auto_editor_bottom_tool_module_script, context, parent);
                }
                return null;
            }
            @Override public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
                holder.bind(entries.get(position));
            }
            @Override public int getItemCount() {
                return entries.size();
            }
            @Override public int getItemViewType(int position) {
                FileChooser.FileType type = entries.get(position).type;
                if (type == FileChooser.FileType.Directory) {
                    return 1;
                } else if (type == FileChooser.FileType.Script){
                    return 2;
                }
                return super.getItemViewType(position);
            }
        });
        setListener(this);
        // Fills the grid with the root directory's entries right after construction.
        reload();
    }
    
    private void reload() {
        // The count is taken before clearing so the adapter learns how many rows went away; for
        // example, 5 old entries give a removal of positions 0 to 4, and an empty list gives a
        // zero-length range.
        int removedCount = entries.size();
        entries.clear();
        recyclerView.getAdapter().notifyItemRangeRemoved(0, removedCount);
        // The list is rebuilt inside the subscriber, and the adapter is refreshed once, after all
        // matching files are added.
        fileLoader.listFiles().subscribe(files -> {
            // only directories and swallow script files are listed
            for (FileChooser.ScriptFile file : files) {
                if (file.file.isDirectory()) entries.add(file);
                if ("swallow".equals(FileUtils.getExtension(file.file))) entries.add(file);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        });
    }
    
    @OnClick(R.id.close) public void close() {
        // Posts this window on the default EventBus as the close request instead of hiding it
        // here.
        EventBus.getDefault().post(this);
    }
    
    @Override public void onShow() {
    }
    @Override public void onHide() {
    }
    /**
     * Common type for the adapter; its bind does nothing, so each cell subclass overrides it to
     * fill its views.
     */
    static public class FileViewHolder extends BaseViewHolder {
        public FileViewHolder(@LayoutRes int layoutRes, @NonNull Context context, @Nullable ViewGroup parent) {
            super(layoutRes, context, parent);
        }
        public void bind(FileChooser.ScriptFile file) {
        }
    }
    /**
     * Non-static so it can reach the window's shared fileLoader and reload.
     */
    public class DirectoryViewHolder extends FileViewHolder {
        @BindView(R.id.name) public TextView name;
        public DirectoryViewHolder(@LayoutRes int layoutRes, @NonNull Context context, @Nullable ViewGroup parent) {
            super(layoutRes, context, parent);
        }
        @Override public void bind(FileChooser.ScriptFile file) {
            name.setText(file.name);
            // The listener is replaced on each bind, so a recycled cell always opens the entry it
            // currently shows.
            itemView.setOnClickListener(view -> enterDirectory(file, view));
        }
        private void enterDirectory(FileChooser.ScriptFile file, View view) {
            // The chooser's folder changes before reload, so the new listing comes from the tapped
            // directory and the grid is rebuilt in place.
            fileLoader.changeDirectory(file.file);
            reload();
        }
    }
    public class ScriptFileViewHolder extends FileViewHolder {
        @BindView(R.id.name) public TextView name;
        public ScriptFileViewHolder(@LayoutRes int layoutRes, @NonNull Context context, @Nullable ViewGroup parent) {
            super(layoutRes, context, parent);
        }
        @Override public void bind(FileChooser.ScriptFile file) {
            // The extension is trimmed for display, and this trimmed text later becomes the title
            // of the function menu.
            name.setText(FileUtils.trimExtension(file.name));
            itemView.setOnClickListener(v -> openScript(file, v));
        }

        private void openScript(FileChooser.ScriptFile file, View v) {
            // Stays empty if parsing throws a ScriptException or ParseException; the stack trace
            // is printed and the menu still opens, with no functions.
            ArrayList list = new ArrayList<>();
            try {
                // The file's base name is passed as the module name, together with the whole file
                // text.
                list.addAll(ModuleCall.parseScriptAndGetPublicFunctionInstructions(FileUtils.getBaseName(file.file), FileIo.readText(file.file)));
            } catch (ScriptException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A new menu window is built on each tap, filled by AutoInstructionSecondView with the
            // cell's name and the parsed instructions, then posted on the default EventBus.
            BottomMenuWindow menuWindow = new BottomMenuWindow(View.inflate(getContext(), R.layout.activity_auto_editor_bottom_tool_second, null));
            new AutoInstructionSecondView(menuWindow, name.getText().toString(), list);
            EventBus.getDefault().post(menuWindow);
        }
    }
}
