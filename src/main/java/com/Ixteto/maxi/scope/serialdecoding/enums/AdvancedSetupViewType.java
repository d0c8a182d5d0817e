package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 高级设置类型
 */
public enum AdvancedSetupViewType {
    /**
     * Enum constant order is fixed; code that stores or compares ordinals depends on it.
     */
    AdvancedTypeChecked, // 选中状态
    AdvancedTypeNext, // 正常状态
    AdvancedTypeEdit,// 高级按钮点击状态
}
