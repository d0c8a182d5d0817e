/*
 * Builds the display data for a trigger settings screen from Android resources. A caller gets the
 * shared instance through getInstance and calls getTriggerStrings first, which loads the Resources
 * and the triggerSlope labels. It then calls getTriggerUiDatas with the selected type. That call
 * rebuilds one TriggerUiData per label and gives every entry the same right-side prompts and
 * hints. Left prompts, their type codes, right-side visibility and popup options are filled only
 * for the selected entry.
 */
package com.Ixteto.maxi.scope.UILogic.trigger;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.Ixteto.maxi.scope.R;

import java.util.ArrayList;

public class TriggerUiDataManager {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static TriggerUiDataManager triggerUiDataManager = null;
    /**
     * Reused by every getTriggerUiDatas call: it is cleared and refilled, so a list returned
     * earlier changes when the method runs again.
     */
    private ArrayList<TriggerUiData> triggerUiDatas = new ArrayList<TriggerUiData>();
    /**
     * Null until getTriggerStrings runs; getStr, getStrs and the list-building loop all read it.
     */
    private Resources resources;
    /**
     * Starts empty, so if getTriggerStrings has not run, the build loop adds nothing.
     */
    private String[] triggerStrings = new String[] {};
    /**
     * Static and replaced on every getInstance call, so getTriggerStrings uses whichever Context
     * was passed most recently.
     */
    private static Context mContext;

    private TriggerUiDataManager() {
    }

    /**
     * Stores the given Context even when the instance already exists; only the first call
     * constructs the instance.
     */
    public static TriggerUiDataManager getInstance(Context context) {
        mContext = context;
        if (triggerUiDataManager == null) {
            triggerUiDataManager = new TriggerUiDataManager();
        }
        return triggerUiDataManager;
    }

    /**
     * Returns one entry per triggerSlope label, with typeIndex marking the entry that gets the
     * full left-side setup. If getTriggerStrings has not run, triggerStrings is still empty, the
     * list stays empty, and any index from 0 to 8 makes get throw IndexOutOfBoundsException. An
     * index outside 0 to 8 matches no case, so every entry keeps only its right prompts and hints.
     * Example: with five labels and typeIndex 3, entries 0, 1, 2 and 4 carry only right prompts,
     * while entry 3 gets four left prompts with codes {1, 2, 4, 5}.
     */
    public ArrayList<TriggerUiData> getTriggerUiDatas(int typeIndex) {
        // Drops the entries from the previous call, so the list size equals the current label
        // count after the loop.
        triggerUiDatas.clear();
        for (int i = 0; i < triggerStrings.length; i++) {
            TriggerUiData triggerUiData = new TriggerUiData();
            // Every entry, selected or not, gets the right prompt and hint arrays read from
            // resources on each loop pass.
            triggerUiData.setPromptRight(resources.getStringArray(R.array.trigger_right_prompt));
            triggerUiData.setTrigger_right_hint_text(resources
                    .getStringArray(R.array.trigger_right_hint_text));
            triggerUiDatas.add(triggerUiData);
        }
        TriggerUiData triggerUiData = null;
        // Shared by every case, so the selected entry always gets an empty left visibility array.
        int[] levelVisibles = {};
        // Stays null when no case matches; the guard after the switch then skips setPupoString.
        String[][] pupoStrings = null;
        switch (typeIndex) {
        case 0:
            triggerUiData = triggerUiDatas.get(typeIndex);
            String[] promptLeft = new String[] { getStr(R.string.trigger_condition_prompt1),
                    getStr(R.string.trigger_condition_prompt2), getStr(R.string.trigger_condition_prompt4) };
            triggerUiData.setPromptLeft(promptLeft);
            // Type codes run parallel to promptLeft: position 0 holds code 1 for the prompt1
            // string, and position 2 holds code 4 for the prompt4 string.
            triggerUiData.setPromptLeftType(new int[]{1, 2, 4});
            triggerUiData.setIsLeftVisible(levelVisibles);
            // Five right-side slots set with View constants: VISIBLE shows a slot, INVISIBLE hides
            // it but keeps its layout space, and GONE removes it from layout.
            triggerUiData.setIsRightVisible(new int[] { View.VISIBLE, View.INVISIBLE,
                    View.GONE, View.GONE, View.GONE });
            // One popup option array per left prompt, in the same order, so index i here pairs
            // with promptLeft[i].
            pupoStrings = new String[][] { getStrs(R.array.trigger_left_popu_prompt1),
                    getStrs(R.array.trigger_left_popu_prompt2), getStrs(R.array.trigger_left_popu_prompt3) };
            break;
        case 1:
            triggerUiData = triggerUiDatas.get(typeIndex);
            promptLeft = new String[] { getStr(R.string.trigger_condition_prompt1),
                    getStr(R.string.trigger_condition_prompt2), getStr(R.string.trigger_condition_prompt4) };
            triggerUiData.setPromptLeft(promptLeft);
            triggerUiData.setPromptLeftType(new int[]{1, 2, 4});
            triggerUiData.setIsLeftVisible(levelVisibles);
            // Differs from case 0 only in showing the third right slot and in using popup array 4
            // for the third prompt.
            triggerUiData.setIsRightVisible(new int[] { View.VISIBLE, View.INVISIBLE,
                    View.VISIBLE, View.GONE, View.GONE });
            pupoStrings = new String[][] { getStrs(R.array.trigger_left_popu_prompt1),
                    getStrs(R.array.trigger_left_popu_prompt2), getStrs(R.array.trigger_left_popu_prompt4) };
            break;
        case 2:
            triggerUiData = triggerUiDatas.get(typeIndex);
            promptLeft = new String[] { getStr(R.string.trigger_condition_prompt1),
                    getStr(R.string.trigger_condition_prompt2), getStr(R.string.trigger_condition_prompt4) };
            triggerUiData.setPromptLeft(promptLeft);
            triggerUiData.setPromptLeftType(new int[]{1, 2, 4});
            triggerUiData.setIsLeftVisible(levelVisibles);
            // Shows the first three right slots, and the third prompt's popup switches to array 5.
            triggerUiData.setIsRightVisible(new int[] { View.VISIBLE, View.VISIBLE,
                    View.VISIBLE, View.GONE, View.GONE });
            pupoStrings = new String[][] { getStrs(R.array.trigger_left_popu_prompt1),
                    getStrs(R.array.trigger_left_popu_prompt2), getStrs(R.array.trigger_left_popu_prompt5) };
            break;
        // Adds a fourth left prompt with type code 5 and a matching fourth popup array, and shows
        // right slots 0, 2 and 3.
        case 3:
            triggerUiData = triggerUiDatas.get(typeIndex);
            promptLeft = new String[] { getStr(R.string.trigger_condition_prompt1),
                    getStr(R.string.trigger_condition_prompt2),getStr(R.string.trigger_condition_prompt4),getStr(R.string.trigger_condition_prompt5) };
            triggerUiData.setPromptLeft(promptLeft);
            triggerUiData.setPromptLeftType(new int[]{1, 2, 4, 5});
            triggerUiData.setIsLeftVisible(levelVisibles);
            triggerUiData.setIsRightVisible(new int[] { View.VISIBLE, View.INVISIBLE,
                    View.VISIBLE, View.VISIBLE, View.GONE });
            pupoStrings = new String[][] {
                    getStrs(R.array.trigger_left_popu_prompt1),
                    getStrs(R.array.trigger_left_popu_prompt2),
                    getStrs(R.array.trigger_left_popu_prompt6),
                    getStrs(R.array.trigger_left_popu_prompt7) };
            break;
        case 4:
            triggerUiData = triggerUiDatas.get(typeIndex);
            promptLeft = new String[] { getStr(R.string.trigger_condition_prompt1),
                    getStr(R.string.trigger_condition_prompt2),getStr(R.string.trigger_condition_prompt4),getStr(R.string.trigger_condition_prompt5) };
            triggerUiData.setPromptLeft(promptLeft);
            triggerUiData.setPromptLeftType(new int[]{1, 2, 4, 5});
            triggerUiData.setIsLeftVisible(levelVisibles);
            // Here the second right slot is GONE rather than INVISIBLE, so it takes no layout
            // space.
            triggerUiData.setIsRightVisible(new int[] { View.VISIBLE, View.GONE, View.VISIBLE,
                    View.VISIBLE, View.GONE });
            pupoStrings = new String[][] {
                    getStrs(R.array.trigger_left_popu_prompt1),
                    getStrs(R.array.trigger_left_popu_prompt2),
                    getStrs(R.array.trigger_left_popu_prompt3),
                    getStrs(R.array.trigger_left_popu_prompt7) };
            break;
        case 5:
            triggerUiData = triggerUiDatas.get(typeIndex);
            // The third left prompt uses the prompt3 string while its type code stays 4; popup
            // array 8 pairs with it.
            promptLeft = new String[] { getStr(R.string.trigger_condition_prompt1),
                    getStr(R.string.trigger_condition_prompt2),getStr(R.string.trigger_condition_prompt3),getStr(R.string.trigger_condition_prompt5) };
            triggerUiData.setPromptLeft(promptLeft);
            triggerUiData.setPromptLeftType(new int[]{1, 2, 4, 5});
            triggerUiData.setIsLeftVisible(levelVisibles);
            triggerUiData.setIsRightVisible(new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE,
                    View.VISIBLE, View.GONE });
            pupoStrings = new String[][] {
                    getStrs(R.array.trigger_left_popu_prompt1),
                    getStrs(R.array.trigger_left_popu_prompt2),
                    getStrs(R.array.trigger_left_popu_prompt8),
                    getStrs(R.array.trigger_left_popu_prompt7) };
            break;
        // Only two left prompts with codes {1, 2}; two popup arrays keep the one-to-one pairing.
        case 6:
            triggerUiData = triggerUiDatas.get(typeIndex);
            promptLeft = new String[] { getStr(R.string.trigger_condition_prompt1),
                    getStr(R.string.trigger_condition_prompt2) };
            triggerUiData.setPromptLeft(promptLeft);
            triggerUiData.setPromptLeftType(new int[]{1, 2});
            triggerUiData.setIsLeftVisible(levelVisibles);
            triggerUiData.setIsRightVisible(new int[] { View.VISIBLE, View.INVISIBLE, View.VISIBLE,
                    View.VISIBLE, View.GONE });
            pupoStrings = new String[][] {
                    getStrs(R.array.trigger_left_popu_prompt1),
                    getStrs(R.array.trigger_left_popu_prompt2) };
            break;
        case 7:
            triggerUiData = triggerUiDatas.get(typeIndex);
            promptLeft = new String[] { getStr(R.string.trigger_condition_prompt1),
                    getStr(R.string.trigger_condition_prompt2) };
            triggerUiData.setPromptLeft(promptLeft);
            triggerUiData.setPromptLeftType(new int[]{1, 2});
            triggerUiData.setIsLeftVisible(levelVisibles);
            triggerUiData.setIsRightVisible(new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE,
                    View.VISIBLE, View.GONE });
            pupoStrings = new String[][] {
                    getStrs(R.array.trigger_left_popu_prompt1),
                    getStrs(R.array.trigger_left_popu_prompt2) };
            break;
        // Same three left prompts as case 0, with the first three right slots visible and popup
        // array 6 for the third prompt.
        case 8:
            triggerUiData = triggerUiDatas.get(typeIndex);
            promptLeft = new String[] { getStr(R.string.trigger_condition_prompt1),
                    getStr(R.string.trigger_condition_prompt2),getStr(R.string.trigger_condition_prompt4) };
            triggerUiData.setPromptLeft(promptLeft);
            triggerUiData.setPromptLeftType(new int[]{1, 2, 4});
            triggerUiData.setIsLeftVisible(levelVisibles);
            triggerUiData.setIsRightVisible(new int[] { View.VISIBLE, View.VISIBLE, View.VISIBLE,
                    View.GONE, View.GONE });
            pupoStrings = new String[][] {
                    getStrs(R.array.trigger_left_popu_prompt1),
                    getStrs(R.array.trigger_left_popu_prompt2),
                    getStrs(R.array.trigger_left_popu_prompt6) };
            break;
        }
        // Popup strings are attached after the switch, and only to the entry that a case picked.
        if (triggerUiData != null) {
            triggerUiData.setPupoString(pupoStrings);
        }
        return triggerUiDatas;
    }

    /**
     * Resource wrappers; they throw NullPointerException if getTriggerStrings has not yet set
     * resources.
     */
    private String[] getStrs(int id) {
        return resources.getStringArray(id);
    }

    private String getStr(int id) {
        return resources.getString(id);
    }

    private int[] getInts(int id) {
        return resources.getIntArray(id);
    }

    /**
     * Must run before getTriggerUiDatas: it binds resources to the latest Context and loads the
     * labels, whose count sets how many entries that method builds.
     */
    public String[] getTriggerStrings() {
        resources = mContext.getResources();
        triggerStrings = resources.getStringArray(R.array.triggerSlope);
        return triggerStrings;
    }
}
