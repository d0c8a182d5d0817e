/*
 * SI metric prefixes, each pairing a short and long symbol with a scale factor and a LogInterval
 * of the base-10 exponents it covers. A static initializer builds all seventeen and PROFIX_ARRAY,
 * which lists them from nearest to farthest from unity. Every lookup scans that array in order.
 * Lookups by symbol skip index 0, while creatPreFixByValue returns the first prefix whose interval
 * holds log10 of the value's magnitude.
 */
package com.Ixteto.maxi.scope.util.unit.prefix;

public class PreFix {
	public static PreFix PROFIX_YOCTO = null;
	public static PreFix PROFIX_ZEPTO = null;
	public static PreFix PROFIX_ATTO = null;
	public static PreFix PROFIX_FEMTO = null;
	public static PreFix PROFIX_PICO = null;
	public static PreFix PROFIX_NANO = null;
	public static PreFix PROFIX_MICRO = null;
	public static PreFix PROFIX_MILLI = null;
	public static PreFix PROFIX_ONE = null;
	public static PreFix PROFIX_KILO = null;
	public static PreFix PROFIX_MEGA = null;
	public static PreFix PROFIX_GIGA = null;
	public static PreFix PROFIX_TERA = null;
	public static PreFix PROFIX_PETA = null;
	public static PreFix PROFIX_EXA = null;
	public static PreFix PROFIX_ZETTA = null;
	public static PreFix PROFIX_YOTTA = null;
	
	public static PreFix[] PROFIX_ARRAY = null;
	
    public String mShortSuffix;
    public String mLongSuffix;
    /**
     * The reciprocal of the prefix's power of ten: 1000 for milli and 0.001 for kilo.
     */
    public double mInvScale;
    /**
     * Covers log10 of a magnitude, not the magnitude itself.
     */
    public LogInterval mLogInterval;
    
	static {
		// If any constructor throws, the exception is only printed. The remaining fields and
		// PROFIX_ARRAY then stay null, so the lookups below throw on PROFIX_ARRAY.length.
		try {
	        // The two outer prefixes are open-ended. Yocto takes every exponent up to and
	        // including -21, and yotta every finite exponent from 24 up. The inner prefixes are
	        // closed below and open above.
	        PROFIX_YOCTO = new PreFix(new LogInterval('(',
					Float.NEGATIVE_INFINITY, -21, ']'), "y", "yocto", 1e24);
	        PROFIX_ZEPTO = new PreFix(new LogInterval("[-21,-18)"), "z",
					"zepto", 1e21);
	        PROFIX_ATTO = new PreFix(new LogInterval("[-18,-15)"), "a", "atto",
					1e18);
	        PROFIX_FEMTO = new PreFix(new LogInterval("[-15,-12)"), "f", "femto",
					1e15);
	        PROFIX_PICO = new PreFix(new LogInterval("[-12,-9)"), "p", "pico",
					1e12);
	        PROFIX_NANO = new PreFix(new LogInterval("[-9,-6)"), "n", "nano",
					1e9);
	        PROFIX_MICRO = new PreFix(new LogInterval("[-6,-3)"), "\u00b5",
					"micro", 1e6);
	        PROFIX_MILLI = new PreFix(new LogInterval("[-3,0)"), "m", "milli",
					1000);
	        PROFIX_ONE = new PreFix(new LogInterval("[0,3)"), "", "", 1);
	        PROFIX_KILO = new PreFix(new LogInterval("[3,6)"), "k", "kilo",
					0.001);
	        PROFIX_MEGA = new PreFix(new LogInterval("[6,9)"), "M", "mega", 1e-6);
	        PROFIX_GIGA = new PreFix(new LogInterval("[9,12)"), "G", "giga",
					1e-9);
	        PROFIX_TERA = new PreFix(new LogInterval("[12,15)"), "T", "tera",
					1e-12);
	        PROFIX_PETA = new PreFix(new LogInterval("[15,18)"), "P", "peta",
					1e-15);
	        PROFIX_EXA = new PreFix(new LogInterval("[18,21)"), "E", "exa", 1e-18);
	        PROFIX_ZETTA = new PreFix(new LogInterval("[21,24)"), "Z", "zetta",
					1e-21);
	        PROFIX_YOTTA = new PreFix(new LogInterval('[', 24,
					Float.POSITIVE_INFINITY, ')'), "Y", "yotta", 1e-24);
			// Order decides ties, because value lookups return the first match. An exponent of
			// exactly -21 lies in both zepto and yocto, and zepto wins because it comes first.
			PROFIX_ARRAY = new PreFix[] { PROFIX_ONE, PROFIX_MILLI,
					PROFIX_KILO, PROFIX_MICRO, PROFIX_MEGA, PROFIX_NANO,
					PROFIX_GIGA, PROFIX_PICO, PROFIX_TERA, PROFIX_FEMTO,
					PROFIX_PETA, PROFIX_ATTO, PROFIX_EXA, PROFIX_ZEPTO,
					PROFIX_ZETTA, PROFIX_YOCTO, PROFIX_YOTTA };
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
	 * 判断c是否为 PROFIX_ARRAY 中mShortSuffix的某一个（n=1~16）
	 * @param c
	 * @return true：是；false：不是
	 * */
	public static boolean isPreFixByChar( char c ) {
		// Starts at 1 to leave out PROFIX_ONE at index 0. The match is case-sensitive, so 'm'
		// finds milli and 'M' finds mega.
		for (int i=1; i<PROFIX_ARRAY.length; i++) {
			if (PROFIX_ARRAY[i].mShortSuffix.length()==1 && PROFIX_ARRAY[i].mShortSuffix.charAt(0) == c)
				return true;
		}
		return false;
	}
	
	/**
	 * 判断str是否为 PROFIX_ARRAY 中mShortSuffix或mLongSuffix的某一个（n=1~16）
	 * @param str
	 * @return true：是；false：不是
	 * */
	public static boolean isPreFixByText( String str ) {
		// str must not be null, since str.equals is called on it. Either form matches, e.g. "k" or
		// "kilo".
		for (int i=1; i<PROFIX_ARRAY.length; i++) {
			if (str.equals(PROFIX_ARRAY[i].mShortSuffix) || str.equals(PROFIX_ARRAY[i].mLongSuffix))
				return true;
		}
		return false;
	}
	
	/**
	 * 返回 PROFIX_ARRAY 中mShortSuffix为c的某一个（n=1~16）
	 * @param c
	 * @return 返回对应的前缀，没有则返回null
	 * */
	public static PreFix createPreFixByChar( char c ) {
		// Returns the shared static instance, not a copy. Its public fields are mutable, so a
		// change made through it is seen by every caller.
		for (int i=1; i<PROFIX_ARRAY.length; i++) {
			if (PROFIX_ARRAY[i].mShortSuffix.length()==1 && PROFIX_ARRAY[i].mShortSuffix.charAt(0) == c)
				return PROFIX_ARRAY[i];
		}
		return null;
	}
	
	/**
	 * 返回 PROFIX_ARRAY 中mShortSuffix或mLongSuffix为str的某一个（n=1~16）
	 * @param str
	 * @return 返回对应的前缀，没有则返回null
	 * */
	public static PreFix createPreFixByText( String str ) {
		for (int i=1; i<PROFIX_ARRAY.length; i++) {
			if (str.equals(PROFIX_ARRAY[i].mShortSuffix) || str.equals(PROFIX_ARRAY[i].mLongSuffix))
				return PROFIX_ARRAY[i];
		}
		return null;
	}
	
	/**
	 * 根据value值对应的 PROFIX_ARRAY 中某一个值（n=0~16）
	 * 计算方式为 log10(abs(value)) ；
	 * @param value
	 * @return 返回对应的前缀，没有则返回null
	 * 如果value=0，则返回 PROFIX_ONE ，若超出 PROFIX_ARRAY 的范围则返回null
	 * */
	public static PreFix creatPreFixByValue( double value ) {
		// Zero is mapped to PROFIX_ONE directly because log10(0) is -Infinity, which no interval
		// includes: yocto's lower end is open.
		if (value != 0) {
			// Example: 0.0047 gives about -2.33, which fails [0,3) and falls in milli's [-3,0).
			// 1000 gives exactly 3 and lands in kilo, because [0,3) excludes 3. The result is cast
			// to float before matching.
			float value1 = (float) Math.log10(Math.abs(value));

			// Only an infinite value matches nothing and returns null, since its log10 of
			// +Infinity lies beyond yotta's open upper end. A NaN value passes the first
			// checkValueLimits test and returns PROFIX_ONE.
			for (PreFix item : PROFIX_ARRAY) {
				if (item.mLogInterval.checkValueLimits(value1)) {
					return item;
				}
			}
			return null;
		} else {
			return PROFIX_ONE;
		}
	}

	public PreFix( LogInterval interval, String shortSuffix, String longSuffix, double invScale ) {
		mLogInterval = interval;
		mShortSuffix = shortSuffix;
		mLongSuffix = longSuffix;
		mInvScale = invScale;
	}
}
