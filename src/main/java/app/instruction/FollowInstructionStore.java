/*
 * Keeps the set of followed instruction names as a JSON array string under key "follow" in the
 * private preferences file "instrcution". Every method reads and parses that string again, and the
 * writers store it back with a synchronous commit. A missing key reads as "[]", so a fresh install
 * has nothing followed. Names are compared by getInstructionName, so instructions that share a
 * name are followed together.
 */
package app.instruction;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;

import java.util.ArrayList;

public class FollowInstructionStore {
    public static void addFollow(Context context, BaseInstruction baseInstruction){
        SharedPreferences sp = context.getSharedPreferences("instrcution",Context.MODE_PRIVATE);
        String fo = sp.getString("follow","[]");
        JSONArray objects = JSON.parseArray(fo);
        // Adding a name that is already present leaves the array unchanged, so each name appears
        // at most once.
        if(!objects.contains(baseInstruction.getInstructionName())){
            objects.add(baseInstruction.getInstructionName());
        }
        sp.edit().putString("follow",objects.toJSONString()).commit();
    }
    /**
     * The result follows the registry's order, not the order of following. Stored names with no
     * registered instruction are skipped, and registry entries that are not BaseInstruction are
     * never included.
     */
    public static ArrayList<Object> getFollowInstructions(Context context){
        SharedPreferences sp = context.getSharedPreferences("instrcution",Context.MODE_PRIVATE);
        String fo = sp.getString("follow","[]");
        JSONArray objects = JSON.parseArray(fo);
        ArrayList instructions = new ArrayList<Object>();
        System.out.println(objects.toJSONString());
        for (Object instruction : InstructionRegistry.getInstance().getAllInstructions()) {
            if (instruction instanceof BaseInstruction) {
                BaseInstruction baseInstruction = (BaseInstruction)instruction;
                if(objects.contains(baseInstruction.getInstructionName()))
                    instructions.add(instruction);
            }
        }
        return instructions;

    }
    public static boolean isFollow(Context context, BaseInstruction baseInstruction){
        SharedPreferences sp = context.getSharedPreferences("instrcution",Context.MODE_PRIVATE);
        String fo = sp.getString("follow","[]");
        JSONArray objects = JSON.parseArray(fo);
        return objects.contains(baseInstruction.getInstructionName());
    }
    public static void removeFollow(Context context, BaseInstruction baseInstruction){
        SharedPreferences sp = context.getSharedPreferences("instrcution",Context.MODE_PRIVATE);
        String fo = sp.getString("follow","[]");
        JSONArray objects = JSON.parseArray(fo);
        if(objects.contains(baseInstruction.getInstructionName())){
            // Because addFollow never stores duplicates, removing the first match clears the name
            // completely.
            objects.remove(baseInstruction.getInstructionName());
        }
        sp.edit().putString("follow",objects.toJSONString()).commit();
    }
}
