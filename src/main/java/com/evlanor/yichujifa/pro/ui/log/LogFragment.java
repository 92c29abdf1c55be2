/*
 * Displays one LogConsole's entries in a RecyclerView by polling. A Runnable on the fragment's
 * Handler copies entries not yet shown from the console into shownItems every 200 ms, then
 * notifies the adapter of the inserted range and scrolls to the last row. shownItems is the
 * adapter's backing list. Tapping a row flips its pinned flag, and the clear button empties both
 * the console and the shown list. Polling starts in onViewReady and is cancelled in onDestroyView,
 * onDetach and onDestroy.
 */
package com.evlanor.yichujifa.pro.ui.log;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.console.LogConsole;
import app.console.LogEntry;

public class LogFragment extends BaseFragment {

    public LogFragment(LogConsole cons) {
        this.log = cons;
    }

    private LogConsole log;

    public List<LogEntry> shownItems = new ArrayList<>();
    public List<LogEntry> pendingItems = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the fragment; LogActivity builds fragments
     * in onCreate and in a main-thread event handler.
     */
    public Handler handler = new Handler(Looper.myLooper());
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps repeated posts from stacking into several
            // polling loops.
            handler.removeCallbacks(this);
            // Failures while copying are printed and swallowed, so polling continues.
            try {
                LogFragment.refresh(LogFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (shownItems.size() == 0)
                LogFragment.this.showTip("∑∑啥也没有呢~~  ⊙_⊙");
            else
                LogFragment.this.showContent();
            // Reschedules itself every 200 ms until the fragment is detached.
            if (!isDetached())
                handler.postDelayed(this, 200);
        }
    };

    public static void refresh(LogFragment fragment) {
        fragment.appendNewLogs();
    }

    /**
     * 添加日志实体到显示列表
     */
    private void appendNewLogs() {
        // The size of shownItems is used as the count of console entries already copied, which
        // assumes the console list only grows between polls. For example, with 3 shown and 5
        // entries, indices 3 and 4 are copied, the range (3, 2) is notified and the view scrolls
        // to 4.
        int s = shownItems.size();
        List<LogEntry> entries = log.getEntries();
        int l = 0;
        // The lock is held for the whole copy so that writers synchronizing on the same list
        // cannot change it partway.
        synchronized (entries) {
            l = entries.size();
            if (l == 0) return;
            // Also covers a console that shrank below the shown count: nothing is copied until the
            // sizes line up again.
            if (s >= l) return;
            if (s == 0)
                shownItems.addAll(entries);
            else
                for (int i = s; i < l; ++i)
                    shownItems.add(entries.get(i));
            // Adapter or scroll failures are printed; the entries already copied stay in
            // shownItems.
            try {
                recyclerView.getAdapter().notifyItemRangeInserted(s, l - s);
                recyclerView.scrollToPosition(l - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @OnClick(R.id.clear)
    public void clear() {
        log.clear();
        shownItems.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // The refresh is queued rather than run now, so it runs after the layout manager and
        // adapter below have been set.
        handler.post(refreshTask);
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BaseViewHolder(new TextView(getContext()));
            }

            // Flips the flag and rebinds only that row, using its current adapter position.
            private void togglePinned(LogEntry ent, BaseViewHolder h, View v) {
                ent.pinned = !ent.pinned;
                recyclerView.getAdapter().notifyItemChanged(h.getAdapterPosition());
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                LogEntry ent = shownItems.get(position);

                ((TextView) holder.itemView).setText(ent.time + "   " + ent.tag + "   :   " + ent.message);

                ((TextView) holder.itemView).setTextSize(13.0f);

                // The listener is reset on every bind so that a recycled view captures the entry
                // for its current position.
                holder.itemView.setOnClickListener((v) -> togglePinned(ent, holder, v));

                // Picks the text color by log level: red for errors, black for info, grey for
                // debug and a light orange for warnings.
                switch (ent.level) {
                    case ERROR:
                        ((TextView) holder.itemView).setTextColor(Color.RED);
                        break;
                    case INFO:
                        ((TextView) holder.itemView).setTextColor(Color.parseColor("#000000"));
                        break;
                    case DEBUG:
                        ((TextView) holder.itemView).setTextColor(Color.parseColor("#A9A9A9"));
                        break;
                    case WARNING:
                        ((TextView) holder.itemView).setTextColor(Color.parseColor("#FFD39B"));
                        break;
                }
            }

            @Override
            public int getItemCount() {
                return shownItems.size();
            }
        });
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_log, null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Empties the bundle before the superclass writes its own state into it.
        outState.clear();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        handler.removeCallbacks(refreshTask);
    }


}
