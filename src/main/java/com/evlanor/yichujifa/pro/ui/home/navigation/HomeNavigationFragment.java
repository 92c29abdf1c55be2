/*
 * Shows a home screen with two parts: a line of text that cycles through sentences read from an
 * asset JSON file, and a two-column grid of saved script shortcuts loaded from the database,
 * ending in an "add" tile marked by id -1. Tapping a tile parses and runs its script
 * asynchronously. EventBus start and exit events set and clear the tile's pinned flag, which turns
 * its more button into a stop button that aborts the run. Long press drags tiles, and each move
 * swaps database ids so the order persists. The add tile opens a bottom dialog that collects file,
 * name and color, then inserts the row and reloads the grid.
 */
package com.evlanor.yichujifa.pro.ui.home.navigation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import settings.AppSettings;

import butterknife.BindView;

import colorpicker.ColorPickerDialog;

import com.alibaba.fastjson.JSON;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.editor.EditorActivity;
import com.evlanor.yichujifa.pro.ui.editor.SimpleEditorActivity;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.TouchSwipe;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionGridLayoutManager;

import app.popup.BottomDialog;

import app.ui.animation.AssetReader;
import app.ui.animation.FileOps;
import app.ui.animation.ToastUtil;

import events.ScriptContextHolder;
import events.ScriptRuntimeHolder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.script.store.ScriptEntry;
import app.script.store.ScriptEntryAdapter;

import api.RxSchedulers;

public class HomeNavigationFragment extends BaseFragment {

    @BindView(R.id.showSubTitle)
    public TextView sentence;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * Sentences parsed from app/sub.json, re-read each time the rotation restarts.
     */
    private List<String> subJsonList;
    /**
     * Single subscription driving the rotation; it is disposed before each restart and in
     * onDestroyView, so only one timer runs at a time.
     */
    private Disposable subJsonDisposable;
    /**
     * Database rows in ascending id order plus a trailing sentinel with id -1; the adapter reads
     * this list directly, so each change must be followed by a notify call, and the event handlers
     * also lock on it.
     */
    private List<ScriptEntry> items = new ArrayList<>();
    /**
     * Created in setupRecyclerView and used by long press to start drags.
     */
    private ItemTouchHelper touchHelper;

    public HomeNavigationFragment(String title) {
        super(title);
    }

    @Override
    public View createContentView(LayoutInflater inflate, ViewGroup parent, Bundle bundle) {
        return inflate.inflate(R.layout.fragment_home_navigation, parent, false);
    }

    @Override
    public void onViewReady() {
        // Order matters: reloadItems runs before any adapter is set, so its notify is skipped, and
        // setupRecyclerView then attaches an adapter that reads the already filled list.
        loadSubJson();
        onHiddenChanged(false);
        reloadItems();
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so script start and exit events are received
        // across view recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Stops the sentence timer together with the view it writes to.
        if (subJsonDisposable != null) {
            subJsonDisposable.dispose();
            subJsonDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.clearFocus();
    }

    /**
     * Completion handler that starts the rotation again from the first sentence, so the cycle
     * repeats while the view lives.
     */
    private void onSubJsonLoaded() {
        loadSubJson();
    }

    // Shows one sentence every five seconds and starts over when all were shown.
    private void loadSubJson() {
        subJsonList = JSON.parseArray(AssetReader.read("app/sub.json"), String.class);
        if (subJsonDisposable != null) {
            subJsonDisposable.dispose();
        }
        // zip pairs each sentence with one tick, so with three sentences they appear at 5, 10 and
        // 15 seconds, the stream completes after the third, and the next cycle shows its first
        // sentence at 20 seconds.
        subJsonDisposable = Observable.zip(
                Observable.fromIterable(subJsonList),
                Observable.interval(5000L, TimeUnit.MILLISECONDS),
                (s, aLong) -> selectFirst(s, aLong)
        )
                .observeOn(RxSchedulers.mainThread())
                .doOnNext(this::showSentence)
                .doOnError(HomeNavigationFragment::printError)
                .doOnComplete(this::onSubJsonLoaded)
                .subscribe();
    }

    /**
     * zip combiner that keeps the sentence and drops the tick count.
     */
    private static String selectFirst(String s, Long integer) throws Throwable {
        return s;
    }

    private static void printError(Throwable t) throws Throwable {
        t.printStackTrace();
    }

    /**
     * The view may already be cleared by unbind, hence the null check.
     */
    private void showSentence(String s) throws Throwable {
        if (sentence != null) {
            sentence.setText(s);
        }
    }

    /**
     * Rebuilds the list from the database in ascending id order and always appends the sentinel
     * last, so the add tile stays at the end.
     */
    private void reloadItems() {
        items.clear();
        items.addAll(
                new Select().from(ScriptEntry.class)
                        .orderBy(ScriptEntryAdapter.ID, true)
                        .queryList()
        );
        ScriptEntry entry = new ScriptEntry();
        entry.id = -1;
        items.add(entry);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Two-column grid whose layout manager reports no scrolling in either direction and never
     * reports focus.
     */
    private void setupRecyclerView() {
        recyclerView.clearFocus();
        recyclerView.setLayoutManager(new UnExceptionGridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean hasFocus() {
                return false;
            }

            @Override
            public boolean isFocused() {
                return false;
            }
        });
        recyclerView.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {

            // While a tile's script is running (pinned), this button aborts the script context
            // stored in extra; otherwise it opens the edit/delete menu.
            private void onItemMoreClick(BaseViewHolder holder, View v) {
                ScriptEntry entry = items.get(holder.getAdapterPosition());
                if (entry.pinned) {
                    items.get(holder.getAdapterPosition()).extra.abort();
                    return;
                }
                showOperationDialog(holder);
            }

            // Any tile, including the add tile, starts a drag on long press.
            private boolean onItemLongClick(BaseViewHolder holder, View v) {
                touchHelper.startDrag(holder);
                return true;
            }

            // Pinned tiles ignore taps, so a running script is not started twice. The file is
            // parsed again on every tap, so edits take effect, and the parsed context is kept in
            // extra so the EventBus handlers can find this tile by identity; failures are printed
            // and shown as a toast.
            private void onItemClick(BaseViewHolder holder, View v) {
                try {
                    ScriptEntry entry = items.get(holder.getAdapterPosition());
                    if (entry.pinned) {
                        return;
                    }
                    entry.extra = ScriptManager.getInstance().parse(new File(entry.filePath));
                    ScriptManager.getInstance().executionAsync(entry.extra);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtil.show("运行失败：" + ex.toString());
                }
            }

            private void onAddClick(BaseViewHolder holder, View v) {
                showAddDialog(getContext(), holder.getAdapterPosition());
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each holder starts as an empty FrameLayout; onBindViewHolder clears it and
                // inflates the right layout on every bind, so a single view type is enough.
                return new BaseViewHolder(new FrameLayout(getContext()));
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                ViewBinder.of(holder.itemView)
                        .layoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        .clear()
                        .setChild(View.inflate(getContext(), items.get(position).id == -1 ? R.layout.fragment_home_navigation_item_add : R.layout.fragment_home_navigation_item, null))
                        .onLongClick(v -> onItemLongClick(holder, v));

                // The sentinel gets only the add click and returns before color, text and icon
                // binding, since it has no stored fields.
                if (items.get(position).id == -1) {
                    holder.itemView.setOnClickListener(v -> onAddClick(holder, v));
                    return;
                }

                ((CardView) ((FrameLayout) holder.itemView).getChildAt(0)).setCardBackgroundColor(items.get(position).color);

                // The more icon shows stop while pinned, and the card is dimmed to 30% alpha in
                // that state.
                ViewBinder.of(holder.itemView)
                        .onRootClick(v -> this.onItemClick(holder, v))
                        .onClick(R.id.more, v -> this.onItemMoreClick(holder, v))
                        .imageResource(R.id.more, items.get(holder.getAdapterPosition()).pinned ? R.drawable.ic_stop_black_24dp : R.drawable.ic_more_vert_black_24dp)
                        .text(R.id.title, items.get(position).title)
                        .text(R.id.subTitle, items.get(position).filePath)
                ;
                ((CardView) ((FrameLayout) holder.itemView).getChildAt(0)).setAlpha(items.get(holder.getAdapterPosition()).pinned ? 0.3f : 1f);
            }
        });


        TouchSwipe swipe = new TouchSwipe();
        swipe.setListener(new TouchSwipe.SwipeListener() {
            @Override
            public boolean canMoveItem(int fromPosition, int toPosition) {

                // Example: dragging A (id 3, position 0) onto B (id 5, position 1) swaps them in
                // the list, then gives B id 3 and A id 5, so ascending ids match the new order
                // after a reload; moves involving the sentinel change only the list order.
                recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
                Collections.swap(items, fromPosition, toPosition);

                ScriptEntry entry1 = items.get(fromPosition);
                ScriptEntry entry2 = items.get(toPosition);
                // Swap the stored ids so the new order is kept in the database.
                if (entry1.id != -1 && entry2.id != -1) {
                    long id = entry2.id;
                    entry2.id = entry1.id;
                    entry1.id = id;
                    entry1.save();
                    entry2.save();
                }
                // Whether the move is accepted comes from TouchSwipe's default.
                return super.canMoveItem(fromPosition, toPosition);
            }
        });

        touchHelper = new ItemTouchHelper(swipe);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The entry is captured when the dialog opens, while the holder is consulted again for its
     * position if Delete is chosen.
     */
    private void showOperationDialog(BaseViewHolder holder) {
        ScriptEntry entry = items.get(holder.getAdapterPosition());
        new BottomDialog(getContext())
                .setTitleText("操作")
                .setItems(new String[]{
                        "编辑", "删除"
                }, (dialog, which) -> {
                    onEditDialogClick(entry, holder, dialog, which);
                })
                .setConfirmButton(false, "")
                .show();
    }

    /**
     * Item 0 opens the simple or full editor depending on the settings flag and passes path, title
     * and an edit action; item 1 deletes the row from the database, then from items, and notifies
     * a single removal.
     */
    private void onEditDialogClick(ScriptEntry entry, BaseViewHolder holder, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                startActivity(
                        new Intent(getContext(), AppSettings.isEditorSimpleMode() ? SimpleEditorActivity.class : EditorActivity.class)
                                .putExtra("extra_edit_file_path", entry.filePath)
                                .putExtra("extra_edit_title", entry.title)
                                .setAction("action_edit_file")
                );
                break;
            case 1:
                entry.delete();
                items.remove(holder.getAdapterPosition());
                recyclerView.getAdapter().notifyItemRemoved(holder.getAdapterPosition());
                break;
        }
    }

    /**
     * Builds an unsaved entry that the path picker, color picker and name field fill in; nothing
     * is stored until the dialog is confirmed.
     */
    private void showAddDialog(Context context, int position) {
        ScriptEntry entry = new ScriptEntry();
        // Preset so the swatch and the saved color match even if the user never picks one.
        entry.color = ColorPickerDialog.defaultColor();

        ViewBinder binder = ViewBinder.of(View.inflate(context, R.layout.fragment_home_navigation_addfast, null))
                .backgroundColor(R.id.colorView, entry.color);
        binder.onClick(R.id.path, v -> onPathClick(entry, binder, context, v))
                .onClick(R.id.color, v -> onColorClick(binder, entry, v))
                .textWatcher(R.id.name, new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        entry.title = s.toString();
                    }
                });

        new BottomDialog(context)
                .setTitleText("添加快捷自动化")
                .setContent(binder.getView())
                .setConfirmButton(true, "确定")
                .setOnConfirmListener(dialog -> this.saveNewEntry(entry, dialog))
                .show();
    }

    /**
     * Opens the script picker. On selection it shows the path, sets filePath (assigned inside the
     * getFileName call), derives the title from the file name, copies the path to subTitle and
     * writes the title into the name field.
     */
    private static void onPathClick(ScriptEntry entry, ViewBinder binder, Context context, View v) {
        new ScriptFragment(false, file1 -> {
            ((TextView) v).setText(file1.file.getAbsolutePath());
            entry.title = FileOps.getFileName(entry.filePath = file1.file.getAbsolutePath());
            entry.subTitle = entry.filePath;
            binder.text(R.id.name, entry.title);
        }).show(((BaseActivity) context).getSupportFragmentManager(), "script");
    }

    /**
     * The picker callback's second argument is the chosen color, applied to both the swatch and
     * the entry.
     */
    private void onColorClick(ViewBinder binder, ScriptEntry entry, View v) {
        ColorPickerDialog.pick(((BaseActivity) getContext()).getSupportFragmentManager(), (dialog, which) -> {
            binder.backgroundColor(R.id.colorView, which);
            entry.color = which;
        });
    }

    /**
     * Requires a file and a non-empty name. Picking a file also sets the title, so the name check
     * fails only when the field was cleared afterwards. A color of 0 falls back to the default,
     * insert returns the new row id, and the reload puts the new tile just before the add tile.
     */
    private void saveNewEntry(ScriptEntry entry, BottomDialog dialog) {
        if (entry.filePath == null) {
            ToastUtil.show("请选择文件");
        } else if (entry.title.isEmpty()) {
            ToastUtil.show("请输入名称");
        } else {
            if (entry.color == 0) {
                entry.color = ColorPickerDialog.defaultColor();
            }
            entry.id = entry.insert();
            reloadItems();
        }
    }

    /**
     * Finds the tile whose extra is the same object as the started context, marks it pinned and
     * redraws only that tile; the loop stops at the first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scriptStarted(ScriptRuntimeHolder holder) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                ScriptEntry entry = items.get(i);
                if (holder.context != entry.extra) {
                    continue;
                }
                entry.pinned = true;
                recyclerView.getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Clears pinned and drops the finished context for the matching tile, so a tap can run it
     * again and the more button returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scriptExited(ScriptContextHolder holder) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                ScriptEntry entry = items.get(i);
                if (holder.context != entry.extra) {
                    continue;
                }
                entry.pinned = false;
                entry.extra = null;
                recyclerView.getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

}
