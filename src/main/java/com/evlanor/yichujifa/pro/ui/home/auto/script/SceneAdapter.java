/*
 * Binds stored scene records to list rows. Each row's icon and title come from a scene model
 * rebuilt by the scene model manager from the record's type and JSON parameters. A switch flips
 * and saves the record's enabled flag, and a long press deletes the record after confirmation. The
 * constructor keeps the caller's list object itself, so removals made here also change the
 * caller's list.
 */
package com.evlanor.yichujifa.pro.ui.home.auto.script;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.BaseSceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;

import java.util.ArrayList;

import files.FileUtils;
import app.scene.SceneModelManager;

public class SceneAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	private ArrayList<SceneModel> sceneModels;

	private Context context;

	public SceneAdapter(Context context,ArrayList<SceneModel>sceneModels) {
		this.sceneModels=sceneModels;
		this.context=context;
	}

	@Override
	public int getItemCount() {
		return this.sceneModels.size();
	}

	@Override
	public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
		ImageView icon=holder.itemView.findViewById(R.id.icon);
		TextView title=holder.itemView.findViewById(R.id.title);
		TextView info=holder.itemView.findViewById(R.id.info);
		Switch enable=holder.itemView.findViewById(R.id.enable);
		// The display model is rebuilt on each bind by parsing the record's stored type and JSON,
		// so the title and icon follow whatever parameters were last saved.
		SceneModel model=sceneModels.get(position);
		BaseSceneModel baseSceneModel=SceneModelManager.getInstance().
				loadSceneModel(model.sceneType,model.paramJson);
		icon.setImageResource(baseSceneModel.getIcon());
		title.setText(baseSceneModel.toString());
		enable.setChecked(model.enable);
		// The switch has already toggled when the click arrives, so its state is copied to the
		// record and saved. The row is then rebound so its info text and dimming update.
		enable.setOnClickListener(v->{
			model.enable=enable.isChecked();
			model.save();
			notifyItemChanged(holder.getAdapterPosition());
		});
		// Enabled rows show the script's file name, while disabled rows show a fixed disabled
		// label instead.
		info.setText(model.enable ? FileUtils.getFileName(model.scriptPath) : "已停用");

		// Disabled rows are drawn at 40% opacity.
		holder.itemView.findViewById(R.id.itemView).setAlpha(model.enable?1f:.4f);
		// Long press asks for confirmation before deleting the scene
		holder.itemView.findViewById(R.id.itemView).setOnLongClickListener(v->{
			new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("您确定要删除吗？")
					.setNegativeButton("取消",null)
					.setPositiveButton("确定",(dialog, which) -> {
						// The stored record is deleted first, then the same object is removed from
						// the shared list, and the holder's current position is reported as
						// removed.
						model.delete();
						sceneModels.remove(model);
						notifyItemRemoved(holder.getAdapterPosition());
					})
					.create()
					.show();
			// Returning true consumes the long press so no normal click follows.
			return true;
		});
	}

	@NonNull
	@Override
	public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new BaseViewHolder(R.layout.fragment_home_auto_scene_list_item_file,context,parent);
	}

}
