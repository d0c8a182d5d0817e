/*
 * Plain holder for the display settings of one trigger entry, filled and read through paired
 * getters and setters. Each setter stores the given array reference as it is. The arrays are meant
 * to be read in parallel: promptLeft, promptLeftType and pupoString share one index per left-side
 * prompt.
 */
package com.Ixteto.maxi.scope.UILogic.trigger;

public class TriggerUiData {

    /**
     * Visibility flags for the right-side slots; TriggerUiDataManager fills five View visibility
     * constants here.
     */
    private  int[]  isRightVisible;
	private String[] promptRight;
	private int[] isLeftVisible;
	private String[] promptLeft;
	private String[] trigger_right_hint_text;
	/**
	 * One popup option array per left prompt, so pupoString[i] belongs to promptLeft[i].
	 */
	private String[][] pupoString;
    /**
     * Numeric codes parallel to promptLeft, for example {1, 2, 4} for three prompts.
     */
    private int[] promptLeftType;

	
	public int[] getIsLeftVisible() {
		return isLeftVisible;
	}

	public String[] getTrigger_right_hint_text() {
		return trigger_right_hint_text;
	}

	public void setTrigger_right_hint_text(String[] trigger_right_hint_text) {
		this.trigger_right_hint_text = trigger_right_hint_text;
	}

	public void setIsLeftVisible(int[] isLeftVisible) {
		this.isLeftVisible = isLeftVisible;
		
	}
	public String[] getPromptLeft() {
		return promptLeft;
	}
	
	public void setPromptLeft(String[] promptLeft) {
		this.promptLeft = promptLeft;
	}
	public String[] getPromptRight() {
		return promptRight;
	}
	public void setPromptRight(String[] promptRight) {
		this.promptRight = promptRight;
	}

	public String[][] getPupoString() {
		return pupoString;
	}

	public void setPupoString(String[][] pupoString) {
		this.pupoString = pupoString;
	}

    public int[] getIsRightVisible() {
        return isRightVisible;
    }

    public void setIsRightVisible(int[] isRightVisible) {
        this.isRightVisible = isRightVisible;
    }

    public int[] getPromptLeftType() {
        return promptLeftType;
    }

    public void setPromptLeftType(int[] promptLeftType) {
        this.promptLeftType = promptLeftType;
    }
}
