/*
 * Feeds a RecyclerView with FileChooser entries and picks one of four holder types per entry by
 * FileType: directories, scripts, UI layout files and other files. Each holder wires its row in
 * bindItem. Row taps go to the shared listener and fragment, edit and run buttons open editors or
 * runners, and popup or dialog actions copy, move, rename or delete. Every action that changes
 * files on disk posts a FileChangedEvent on the default EventBus and never edits items, so
 * refreshing the list rests with that event's subscribers. The shared editable flag turns the row
 * buttons of script, UI and plain-file rows on or off.
 */
package com.evlanor.yichujifa.pro.ui.home.auto.script;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.popup.BottomDialog;

import app.ui.animation.FileIo;
import app.ui.animation.FileOps;
import app.ui.animation.OverlayPermission;
import app.ui.animation.RunPrecheck;
import app.ui.animation.ToastUtil;

import settings.AppSettings;

import butterknife.BindView;

import files.FileChooser;

import com.calvevan.codeutils.util.ActivityLauncher;
import com.xq.yichujifa.uidesign.uidesign.v2.RunActivity;
import com.xq.yichujifa.uidesign.uidesign.v2.UiDesignActivity;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.apk.PackApkActivity;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.EditorActivity;
import com.evlanor.yichujifa.pro.ui.editor.SimpleEditorActivity;
import com.evlanor.yichujifa.pro.ui.editor.text.TextEditorActivity;
import com.evlanor.yichujifa.pro.ui.widget.dialog.FolderChooserDialog;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;

import theme.ThemeColors;

import binder.ViewBinder;

import org.greenrobot.eventbus.EventBus;

import event.DirectoryListener;
import event.FileChangedEvent;
import event.ScriptItemListener;

import files.FileUtils;

import java.io.File;
import java.util.List;

public class ScriptAdapter extends RecyclerView.Adapter<ScriptAdapter.FileViewHolder> {

    /**
     * The adapter only reads this list, by position, in getItemCount, getItemViewType and
     * onBindViewHolder.
     */
    public List<FileChooser.ScriptFile> items;
    /**
     * Holders are inflated with this context, and it owns the delete dialogs. The move action
     * casts it to BaseActivity, so it must be one whenever that menu item can be used.
     */
    public Context context;
    /**
     * When false, the run, edit and more buttons are disabled, but whole-row taps still work.
     */
    private boolean editable = true;
    /**
     * Optional. When it is null, tapping a script or file row does nothing.
     */
    public ScriptItemListener listener;
    /**
     * Row taps dismiss this fragment's dialog if it is showing and then notify the listener, so it
     * must be non-null whenever listener is set.
     */
    public ScriptFragment fragment;
    /**
     * Only the six-argument constructor sets this, and directory row taps call it.
     */
    public DirectoryListener directoryListener;

    /**
     * Editable adapter with no script or directory listeners.
     */
    public ScriptAdapter(ScriptFragment scriptFragment, Context context, List<FileChooser.ScriptFile> scriptFiles) {
        this.items = scriptFiles;
        this.context = context;
        this.editable = true;
        this.fragment = scriptFragment;
    }

    /**
     * Same as the first constructor, but the caller chooses whether row buttons are enabled.
     */
    public ScriptAdapter(ScriptFragment scriptFragment, Context context, List<FileChooser.ScriptFile> scriptFiles, boolean editable) {
        this.items = scriptFiles;
        this.context = context;
        this.editable = editable;
        this.fragment = scriptFragment;
    }
    /**
     * The only constructor that sets listener and directoryListener, so only with it do row taps
     * reach other code.
     */
    public ScriptAdapter(ScriptFragment scriptFragment,Context context, List<FileChooser.ScriptFile> scriptFiles, boolean editable, ScriptItemListener listener, DirectoryListener directoryListener) {
        this.items = scriptFiles;
        this.context = context;

        this.editable = editable;
        this.listener = listener;
        this.fragment = scriptFragment;
        this.directoryListener = directoryListener;
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        // Binding dispatches to whichever holder subclass onCreateViewHolder built for this
        // position's view type.
        holder.bindItem(items.get(position));
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes come from getItemViewType: 1 directory, 2 script, 3 other file, 4 UI layout, and
        // each gets its own row layout.
        if (viewType == 1) {
            return new DirectoryViewHolder(R.layout.fragment_home_auto_script_list_item_directory, context, parent);
        }
        if (viewType == 2) {
            return new ScriptFileViewHolder(R.layout.fragment_home_auto_script_list_item_script, context, parent);
        }
        if(viewType == 3) {
            return new FileViewHolder(R.layout.fragment_home_auto_script_list_item_file, context, parent);
        }
        if(viewType == 4) {
            return new UIFileViewHolder(R.layout.fragment_home_auto_script_list_item_ul, context, parent);
        }
        Log.d("release",viewType+"");
        return null;
    }

    /**
     * Delegates to the adapter's private showRenameDialog. The directory long-press menu calls it.
     */
    public static void showRenameDialogFor(ScriptAdapter adapter, Context context, FileChooser.ScriptFile dir) {
        adapter.showRenameDialog(context, dir);
    }

    /**
     * Reads the private editable flag for code outside the adapter's own methods.
     */
    public static boolean isEditable(ScriptAdapter t) {
        return t.editable;
    }
    
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Maps FileType to the codes onCreateViewHolder expects. UIXML is checked before Other but
     * gets 4, while Other gets 3.
     */
    @Override
    public int getItemViewType(int position) {
        FileChooser.FileType type = items.get(position).type;
        if (type == FileChooser.FileType.Directory) {
            return 1;
        }
        if (type == FileChooser.FileType.Script) {
            return 2;
        }

        if (type == FileChooser.FileType.UIXML) {
            return 4;
        }

        if(type == FileChooser.FileType.Other){
            return 3;
        }
        return super.getItemViewType(position);
    }

    /**
     * Directory row: a tap hands the folder to directoryListener, and a long press offers rename
     * or delete. It does not call FileViewHolder.bindItem, so no popup menu or edit button is
     * wired.
     */
    public class DirectoryViewHolder extends FileViewHolder {
        public DirectoryViewHolder(@LayoutRes int viewType, @NonNull Context context, @Nullable ViewGroup parent) {
            super(viewType, context, parent);
        }

        private void onDirectoryClicked(FileChooser.ScriptFile scriptFile, View view) {
            directoryListener.onDirectorySelected(scriptFile);
        }

        @Override
        public void bindItem(FileChooser.ScriptFile scriptFile) {
            this.name.setText(scriptFile.name);
            this.itemView.setOnClickListener(v -> onDirectoryClicked(scriptFile,v));
            // Image tint lists need API 21, so on older devices the icon keeps its default colour.
            if (Build.VERSION.SDK_INT >= 21) {
                // Tints the folder icon with the theme's primary colour in SRC_ATOP mode on the
                // next line.
                this.itemView.<ImageView>findViewById(R.id.icon).setImageTintList(ColorStateList.valueOf(ThemeColors.primaryColor));
                this.itemView.<ImageView>findViewById(R.id.icon).setImageTintMode(PorterDuff.Mode.SRC_ATOP);
            }
            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View p1) {
                    new AlertDialog.Builder(DirectoryViewHolder.this.getContext())
                            .setTitle("选择操作")
                            .setItems(
                                    new String[]{"重命名", "删除"},
                                    (dialog, which) -> onActionSelected(scriptFile,dialog,which)
                            )
                            .show();
                    // Returning true consumes the long press, so a plain click does not also fire.
                    return true;
                }

                private void onActionSelected(FileChooser.ScriptFile scriptFile,DialogInterface dialog, int which) {
                    // Index 0 is the first dialog entry (rename), and any other index is the
                    // second (delete), which asks for confirmation before anything is removed.
                    if (which == 0) {
                        showRenameDialogFor(ScriptAdapter.this, DirectoryViewHolder.this.getContext(), scriptFile);
                    } else {
                        new AlertDialog.Builder(DirectoryViewHolder.this.getContext())
                                .setTitle("删除目录")
                                .setMessage("该操作将会把目录以及该目录下所有的文件都删除，确定继续删除吗？")
                                .setPositiveButton(
                                        "确定", (dialog1,which1) -> deleteDirectory(scriptFile,dialog1,which1)
                                )
                                .setNegativeButton("取消", null)
                                .create()
                                .show();
                    }
                }

                private void deleteDirectory(FileChooser.ScriptFile scriptFile,DialogInterface dialog, int which) {
                    // Deletes the folder and all of its contents, then posts the refresh event.
                    FileUtils.deleteDirectory(scriptFile.file);
                    EventBus.getDefault().post(new FileChangedEvent());
                }
            });
        }
    }

    /**
     * Script row with run, edit and a popup menu, and a tap selects the script. It replaces
     * bindItem without calling super, so it keeps its own current item in item3 and handles its
     * own menu clicks.
     */
    public class ScriptFileViewHolder extends FileViewHolder {
        /**
         * The script the popup handlers act on. It is reassigned on every bind because holders are
         * recycled across positions.
         */
        private FileChooser.ScriptFile item3;

        public ScriptFileViewHolder(@LayoutRes int viewType, @NonNull Context context, @Nullable ViewGroup parent) {
            super(viewType, context, parent);
        }

        @Override
        public void bindItem(FileChooser.ScriptFile scriptFile) {
            this.item3 = scriptFile;
            // Uses the script-style display name rather than the plain file display name the base
            // class uses.
            this.name.setText(FileUtils.getScriptDisplayName(scriptFile.name));
            // A fresh popup anchored to the more button is built on each bind, so its handlers
            // always see the current script. Share and float stay visible here, unlike the base
            // class.
            PopupMenu popupMenu = new PopupMenu(getContext(), itemView.findViewById(R.id.item_more));
            popupMenu.inflate(R.menu.script_file);
            popupMenu.setOnMenuItemClickListener(this);

            ViewBinder.bind(itemView)
                    .setEnabled(R.id.item_run, editable)
                    .setEnabled(R.id.item_edit, editable)
                    .setEnabled(R.id.item_more, editable)
                    .setOnClickListener(R.id.item_run, (v) -> runScript(scriptFile,v))
                    .setOnClickListener(R.id.item_more, (v) -> updateFloatMenuTitle(popupMenu, scriptFile,v))
                    .setOnClickListener(R.id.item_edit, (v) -> this.openInEditor(scriptFile,v));
            this.itemView.setOnClickListener(v -> onScriptClicked(scriptFile,v));
        }



        /**
         * Runs the pre-run check and then starts the script asynchronously. Any exception thrown
         * while starting is printed and otherwise ignored.
         */
        private static void runScript(FileChooser.ScriptFile scriptFile,View v) {
            RunPrecheck.check();
            try {
                ScriptManager.getInstance().executionAsync(scriptFile.file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The float item's title is picked from two strings by floatIfNeed for this path just
         * before showing. onMenuItemClick toggles on the same check, so the title and the action
         * stay in step.
         */
        private static void updateFloatMenuTitle(PopupMenu popupMenu, FileChooser.ScriptFile scriptFile,View v) {
            popupMenu.getMenu().findItem(R.id.item_float).setTitle(!ScriptManager.getInstance().floatIfNeed(scriptFile.file.getAbsolutePath()) ? "显示悬浮窗" : "关闭悬浮窗");
            popupMenu.show();
        }

        /**
         * Only acts when a listener exists. It first closes the host fragment's dialog if that is
         * visible, then hands the script to the listener.
         */
        private void onScriptClicked(FileChooser.ScriptFile scriptFile,View v) {
            if (listener != null) {
                if (fragment.getDialog() != null && fragment.getDialog() .isShowing()) {
                    fragment.dismiss();
                }
                listener.onScriptSelected(scriptFile);
            }
        }

        /**
         * AppSettings chooses the simple or full editor. The intent carries the absolute path, the
         * row's current display name as title, and the edit action.
         */
        private void openInEditor(FileChooser.ScriptFile scriptFile,View v) {
            ActivityLauncher.startActivity(new Intent(getContext(),
                            AppSettings.isEditorSimpleMode() ? SimpleEditorActivity.class : EditorActivity.class)
                            .putExtra("extra_edit_file_path", scriptFile.file.getAbsolutePath())
                            .putExtra("extra_edit_title", this.name.getText())
                            .setAction("action_edit_file"));
        }

        /**
         * Handles popup items for item3. Every path returns false, including the float branch that
         * stops to ask for overlay permission.
         */
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.item_copy:
                    // The copy lands in the same folder, named from the base name plus a fixed
                    // suffix and always the .swallow extension. For example, dir/run.swallow is
                    // copied to dir/run, then the suffix, then .swallow.
                    File file = new File(this.item3.file.getParent(), FileOps.getNameWithoutExtension(this.item3.file) + "_副本.swallow");
                    FileOps.copy(this.item3.file,file);
                    EventBus.getDefault().post(new FileChangedEvent());
                    break;
                case R.id.item_delete:
                    new AlertDialog.Builder(ScriptAdapter.this.context)
                            .setTitle("提示")
                            .setMessage("删除自动化后将会永久无法恢复，您确定要删除吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton(
                                    "确定",
                                    (dialog, which) -> confirmDelete(dialog,which)
                            )
                            .create()
                            .show();
                    break;
                case R.id.item_float:
                    // Without overlay permission, the user is offered the permission request and
                    // no floating window is added or removed.
                    if (!OverlayPermission.hasPermission(this.getContext())) {
                        new AlertDialog.Builder(this.getContext())
                                .setTitle("提示")
                                .setMessage("您需要开启悬浮窗权限，才能添加动作")
                                .setPositiveButton("确定", (dialog, which) -> requestOverlayPermission(dialog,which))
                                .show();
                        return false;
                    }

                    // Toggle: add a floating window when floatIfNeed reports none for this path,
                    // otherwise remove it.
                    if (!ScriptManager.getInstance().floatIfNeed(this.item3.file.getAbsolutePath())) {
                        ScriptManager.getInstance().addFloatIfNeed(this.getContext(), this.item3.file.getAbsolutePath());
                        break;
                    }
                    ScriptManager.getInstance().removeFloatIfNeed(this.item3.file.getAbsolutePath());
                    break;
                case R.id.item_move:
                    // The folder picker opens at the workspace directory, and the chosen folder
                    // goes to confirmMove.
                    new FolderChooserDialog.Builder((BaseActivity) ScriptAdapter.this.context)
                            .setOnSelectListener((dialog, selectedDir) -> confirmMove(dialog, selectedDir))
                            .setTitle(R.string.select_directory)
                            .setInitialPath(ScriptManager.workSpaceDir.getAbsolutePath())
                            .setTag("optional-identifier")
                            .show();
                    break;
                case R.id.item_pack:
                    // Pack screen receives the script's absolute path under the "script" extra.
                    ActivityLauncher.startActivity(new Intent(this.getContext(), PackApkActivity.class).putExtra("script", this.item3.file.getAbsolutePath()));
                    break;
                case R.id.item_rename:
                    // The input is prefilled with the name without its extension, and renameScript
                    // adds .swallow back.
                    new BottomDialog(this.getContext())
                            .setTitleText("重命名")
                            .setInputWithText("请输入新的自动化名称", FileOps.getNameWithoutExtension(this.item3.file))
                            .setConfirmButton(true, "确定")
                            .setOnConfirmListener(dialog -> this.renameScript(dialog))
                            .show();
                    break;
                case R.id.item_share:
                    ToastUtil.showToast("特么的急个锤锤，社区还没写呢，写完了分享可以直接使用，兼容性高");
                    break;
                default:
            }
            return false;
        }

        /**
         * Runs only after the confirmation button. It deletes the script file and posts the
         * refresh event.
         */
        private void confirmDelete(DialogInterface dialog, int which) {
            FileUtils.delete(this.item3.file);
            EventBus.getDefault().post(new FileChangedEvent());
        }

        private void confirmMove(FolderChooserDialog dialog, File selectedDir) {
            // Keeps the file name and changes only the parent folder to the one picked.
            FileOps.move(this.item3.file, new File(selectedDir, this.item3.file.getName()));
            EventBus.getDefault().post(new FileChangedEvent());
        }

        /**
         * Blank or whitespace-only input is ignored, with no event. Otherwise .swallow is appended
         * to the untrimmed input, so "demo" becomes demo.swallow and " demo" keeps its leading
         * space.
         */
        private void renameScript(BottomDialog dialog) {
            String newName = dialog.getInputView().getText().toString();
            if (!newName.trim().isEmpty()) {
                FileOps.rename(this.item3.file, newName + ".swallow");
                EventBus.getDefault().post(new FileChangedEvent());
            }
        }

        /**
         * Reached from the permission prompt's confirm button. It opens the overlay permission
         * request and does not retry the toggle.
         */
        private void requestOverlayPermission(DialogInterface dialog, int which) {
            OverlayPermission.request(this.getContext());
        }

    }

    /**
     * UI layout row. It first runs FileViewHolder.bindItem, which sets the row tap, the popup with
     * share and float hidden, and the edit click. It then replaces the name, binds run to
     * RunActivity and points edit at the designer.
     */
    public class UIFileViewHolder extends FileViewHolder {

        /**
         * Stored on every bind, like item in the base class.
         */
        private FileChooser.ScriptFile item4;

        public UIFileViewHolder(@LayoutRes int viewType, @NonNull Context context, @Nullable ViewGroup parent) {
            super(viewType, context, parent);
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets startActivity work when getContext is not an Activity. The
         * designer gets the raw absolute path under "layout".
         */
        private void openInDesigner(FileChooser.ScriptFile file,View v) {
            this.getContext().startActivity(new Intent(this.getContext(), UiDesignActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("layout", file.file.getAbsolutePath()));
        }

        /**
         * Unlike openInDesigner, the path comes from FileIo.getLayoutPath for this file, not the
         * raw absolute path.
         */
        private void runLayout(FileChooser.ScriptFile file,View v) {
            this.getContext().startActivity(new Intent(this.getContext(), RunActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("layout", FileIo.getLayoutPath(file.file)));
        }

        @Override
        public void bindItem(FileChooser.ScriptFile scriptFile) {
            super.bindItem(scriptFile);
            this.item4 = scriptFile;
            // Overwrites the plain display name that super.bindItem just set with the script-style
            // display name.
            this.name.setText(FileUtils.getScriptDisplayName(scriptFile.name));
            ViewBinder.bind(itemView)
                    .setEnabled(R.id.item_run, editable)
                    .setEnabled(R.id.item_edit, editable)
                    .setEnabled(R.id.item_more, editable)
                    .setOnClickListener(R.id.item_run, (v) -> runLayout(scriptFile,v))
                    .setOnClickListener(R.id.item_edit, (v) -> openInDesigner(scriptFile,v));
        }

    }

   /**
    * Base holder, and also the row for other files. It has copy, delete, move and rename in a
    * popup, plus editing in the plain text editor. Subclasses either call this bindItem and adjust
    * the row, or replace it entirely.
    */
   public class FileViewHolder extends BaseViewHolder implements PopupMenu.OnMenuItemClickListener {

        /**
         * Assigned by ScriptAdapter$FileViewHolder_ViewBinding, and every bindItem variant writes
         * to it.
         */
        @BindView(R.id.name) public TextView name;
        /**
         * The file the popup handlers act on, replaced on every bind.
         */
        private FileChooser.ScriptFile item;

        public FileViewHolder(@LayoutRes int viewType, @NonNull Context context, @Nullable ViewGroup parent) {
            super(viewType, context, parent);
        }

        public void bindItem(FileChooser.ScriptFile scriptFile) {
            this.item = scriptFile;
            name.setText(FileUtils.getFileDisplayName(scriptFile.name));
            PopupMenu popupMenu = new PopupMenu(getContext(), itemView.findViewById(R.id.item_more));
            popupMenu.inflate(R.menu.script_file);
            // Sharing and the floating window only apply to scripts
            popupMenu.getMenu().findItem(R.id.item_share).setVisible(false);
            popupMenu.getMenu().findItem(R.id.item_float).setVisible(false);
            popupMenu.setOnMenuItemClickListener(this);
            ViewBinder.bind(itemView)
                    .setEnabled(R.id.item_edit, editable)
                    .setEnabled(R.id.item_more, editable)
                    .setOnClickListener(R.id.item_more, (v) -> showMenu(popupMenu,v))
                    .setOnClickListener(R.id.item_edit, (v) -> openInTextEditor(scriptFile,v));
            // A row tap selects the file through the same dismiss-then-notify path as script rows.
            this.itemView.setOnClickListener(v -> this.onItemClicked(scriptFile,v));
        }

        private static void showMenu(PopupMenu popupMenu,View v) {
            popupMenu.show();
        }

        /**
         * Does nothing without a listener. Otherwise it closes the fragment's dialog if it is
         * showing, then reports the file.
         */
        private void onItemClicked(FileChooser.ScriptFile file,View v) {
            if (listener != null) {
                if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
                    fragment.dismiss();
                }
                listener.onScriptSelected(file);

            }
        }

        /**
         * The text editor gets only the file path, with no title or action, unlike the script
         * editor.
         */
        private void openInTextEditor(FileChooser.ScriptFile file,View v) {
            ActivityLauncher.startActivity(new Intent(getContext(), TextEditorActivity.class)
                    .putExtra("extra_edit_file_path", file.file.getAbsolutePath()));
        }

        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.item_copy:
                    // The copy keeps the original extension: dir/notes.txt is copied to dir/notes,
                    // then the suffix, then .txt.
                    File file = new File(this.item.file.getParent(), FileOps.getNameWithoutExtension(this.item.file) + "_副本." + FileOps.getExtension(this.item.file));
                    FileOps.copy(this.item.file, file);
                    EventBus.getDefault().post(new FileChangedEvent());
                    break;
                case R.id.item_delete:
                    new AlertDialog.Builder(ScriptAdapter.this.context)
                            .setTitle("提示")
                            .setMessage("删除文件后将会永久无法恢复，您确定要删除吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", (dialog, which) -> deleteFile(dialog,which))
                            .create()
                            .show();
                    break;
                case R.id.item_move:
                     // The picker opens at the workspace directory. moveFile keeps the name and
                     // moves the file into the chosen folder.
                     new FolderChooserDialog.Builder((BaseActivity) ScriptAdapter.this.context).setOnSelectListener((dialog, selectedDir) -> moveFile(dialog,selectedDir)).setTitle(R.string.select_directory).setInitialPath(ScriptManager.workSpaceDir.getAbsolutePath()).setTag("optional-identifier").show();
                    break;
                case R.id.item_rename:
                    new BottomDialog(this.getContext())
                            .setTitleText("重命名")
                            .setInputWithText("请输入新的文件名称", FileOps.getFileName(this.item.file))
                            .setConfirmButton(true, "确定")
                            .setOnConfirmListener(dialog -> renameFile(dialog))
                            .show();
                    break;
                default:
            }
            return false;
        }

        /**
         * Blank or whitespace-only input is ignored and posts no event. Any other input becomes
         * the new file name as typed.
         */
        private void renameFile(BottomDialog dialog) {
            String newName = dialog.getInputView().getText().toString();
            if (!newName.trim().isEmpty()) {
                FileOps.rename(this.item.file, newName);
                EventBus.getDefault().post(new FileChangedEvent());
            }
        }

        /**
         * Runs only after the confirmation button. It deletes the file and posts the refresh
         * event.
         */
        private void deleteFile(DialogInterface dialog, int which) {
            FileUtils.delete(this.item.file);
            EventBus.getDefault().post(new FileChangedEvent());
        }

        private void moveFile(FolderChooserDialog dialog, File selectedDir) {
            FileOps.move(this.item.file, new File(selectedDir, this.item.file.getName()));
            EventBus.getDefault().post(new FileChangedEvent());
        }
    }

    /**
     * Renames the directory only when the input is not blank, but posts the refresh event in both
     * cases.
     */
    private static void renameDirectory(FileChooser.ScriptFile dir,BottomDialog dialog) {
        String newName = dialog.getInputView().getText().toString();
        if (!newName.trim().isEmpty()) {
            FileOps.rename(dir.file, newName);
        }
        EventBus.getDefault().post(new FileChangedEvent());
    }

    /**
     * The bottom dialog is prefilled with the directory's current name, and confirming passes the
     * dialog to renameDirectory.
     */
    private void showRenameDialog(Context context,FileChooser.ScriptFile dir) {
        new BottomDialog(context)
            .setTitleText("重命名目录")
            .setInputWithText("请输入新目录名", dir.name)
            .setConfirmButton(true, "重命名")
            .setOnConfirmListener(dialog -> renameDirectory(dir,dialog))
            .show();
    }


}
