/*
 * Shows every stored scene in a pull-to-refresh list. onCreateView inflates the layout and creates
 * the adapter over this fragment's own scene list. loadScenes then refills that same list from the
 * database, ordered by id, and notifies the adapter. loadScenes runs on each resume and each pull,
 * and it depends on onCreateView having set the refresh layout and adapter.
 */
package com.evlanor.yichujifa.pro.ui.home.auto.script;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import java.util.ArrayList;

import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel_Table;

public class SceneFragment extends BaseFragment {

	public SwipeRefreshLayout refreshLayout;

	public RecyclerView recyclerView;

	private ArrayList<SceneModel> scenes=new ArrayList<>();

	public SceneAdapter sceneAdapter;

	private void loadScenes(){
		if (!refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(true);
		}
		// The removal is announced with the old size before the list is cleared, while that size
		// is still known.
		sceneAdapter.notifyItemRangeRemoved(0, scenes.size());
		scenes.clear();
		// The query sorts by id in ascending order, so scenes appear in creation order.
		scenes.addAll(new Select().from(SceneModel.class).orderBy(SceneModel_Table.id, true).queryList());
		// An empty result shows a tip telling the user to create an automation with the + button;
		// otherwise the list content is shown.
		if (scenes.size() == 0){
			showTip("这里什么都没有，点击下方 + 号创建一个自动化吧");
		}else {
			showContent();
		}
		// A full data-set change follows the reload because the new rows may differ in count and
		// order.
		sceneAdapter.notifyDataSetChanged();
		refreshLayout.setRefreshing(false);
	}

	public static SceneFragment newInstance() {
		return new SceneFragment();
	}

	@Override
	public void onViewReady() {
		super.onViewReady();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view= View.inflate(getActivity(), R.layout.fragment_home_scene,null);
		// The root of this layout is itself the SwipeRefreshLayout, so the cast depends on that
		// layout structure.
		refreshLayout=(SwipeRefreshLayout)view;
		recyclerView=view.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(inflater.getContext()));
		recyclerView.setAdapter(sceneAdapter=new SceneAdapter(inflater.getContext(),scenes));
		// A pull runs the same reload, which also stops the spinner when it finishes.
		refreshLayout.setOnRefreshListener(this::loadScenes);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up scenes added or changed elsewhere.
		loadScenes();
	}

}
