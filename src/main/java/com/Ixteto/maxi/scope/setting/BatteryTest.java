package com.Ixteto.maxi.scope.setting;

/**
 * Plain holder of one battery test result: every field is private with no accessors here, so
 * nothing outside this class can read or set them as shown.
 */
public class BatteryTest {
	/*** <br>
	 * description: 蓄电池状态枚举
	 */
	public enum Condition {
		/**
		 * 良好
		 */
		GOOD,
		/**
		 * 尚良
		 */
		NOT_BAD,
		/**
		 * 需要检查
		 */
		CHECK,
		/**
		 * 需要更换
		 */
		BAD
	}
	/**
	 * Charge state of a tested battery; NORMAL covers both undercharged and discharging.
	 */
	public enum ChargeState {
		/**
		 * 过度充电
		 */
		OVER_CHARGED,
		/**
		 * 正常，即充不足或放电
		 */
		NORMAL,
		/**
		 * 充电异常
		 */
		BATTERY_EXCEPTIOANAL

	}
	/**
	 * 蓄电池容量
	 */
	private float mCapacity;
	/**
	 * 蓄电池电压
	 */
	private float mVoltage;
	/**
	 * 初始电压
	 */
	private float mInitialVoltage;
	/**
	 * 电压降
	 */
	private float mVoltageDrop;
	/**
	 * 蓄电池状态
	 */
	private Condition mCondition;
	/**
	 * 充电状态
	 */
	private ChargeState mChargeState;
	/**
	 * 温度
	 */
	private float mTemperature;
	/**
	 * 蓄电池状态
	 */
	private String mStatus;
	/**
	 * 起动电流
	 */
	private float mCurrent;
	/**
	 * 内阻
	 */
	private float mResistance;
	/**
	 * 噪声
	 */
	private float mRipple;
	/**
	 * 最低电压
	 */
	private float mLowestVoltage;
	/**
	 * 起动最大电流
	 */
	private float mMaxCurrent;
	/**
	 * 内阻
	 */
	private float mInternalResistance;
	/**
	 * 充电时的电压
	 */
	private float mChargeVoltage;
	
}
