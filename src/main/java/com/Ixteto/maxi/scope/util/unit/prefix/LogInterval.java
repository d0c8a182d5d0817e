/*
 * A float interval with an open or closed end on each side, which PreFix uses to hold the range of
 * base-10 exponents a prefix covers. getEndpointType maps '[' and ']' to highEndPointType and '('
 * and ')' to lowEndPointType. checkValueLimits treats highEndPointType as inclusive and
 * lowEndPointType as exclusive. Intervals can be built from bracket characters, enum values or
 * text, tested for membership, compared by bounds, and shifted or scaled into new intervals that
 * keep the original end kinds.
 */
package com.Ixteto.maxi.scope.util.unit.prefix;

public class LogInterval {
	
	private float mLow;
	private float mHigh;
	private EndpointType mHighEndpointType;
	private EndpointType mLowEndpointType;
	
	private enum EndpointType{
		lowEndPointType,
		highEndPointType
	}
	
	/**
	 * A bracket other than the four accepted ones is rethrown with a message naming the side. low
	 * and high are stored as given, with no check that low is at most high.
	 */
	public LogInterval(char lowEndpointType, float low, float high,
			char highEndpointType) throws Exception{
		try {
			this.mLowEndpointType = getEndpointType(lowEndpointType);
		} catch (Exception e) {
			throw new Exception("lowEndpointType must be ')' or ']'");
		}
		try{
			this.mHighEndpointType = getEndpointType(highEndpointType);
		} catch(Exception e){
			throw new Exception("highEndpointType must be ')' or ']'");
		}
		this.mLow = low;
		this.mHigh = high;
	}
	
	/**
	 * With only two enum values, these checks reject only null arguments.
	 */
	public LogInterval(EndpointType lowEndpointType, float low, float high,
			EndpointType highEndpointType) throws Exception {
		if(lowEndpointType == EndpointType.lowEndPointType || lowEndpointType == EndpointType.highEndPointType){
			this.mLowEndpointType = lowEndpointType;
		}else{
			throw new Exception("lowEndpointType must be a value in EndpointTypes");
		}
		if(highEndpointType == EndpointType.lowEndPointType || highEndpointType == EndpointType.highEndPointType){
			this.mHighEndpointType = highEndpointType;
		}else{
			throw new Exception("highEndpointType must be a value in EndpointTypes");
		}
		this.mLow = low;
		this.mHigh = high;
	}
	
	/**
	 * Parses text such as [-21,-18): the first and last characters choose the end kinds, and the
	 * middle is split on commas into low -21 and high -18, with any further parts ignored. A null
	 * or too-short string, an unknown bracket, a missing comma or an unparsable number all surface
	 * as the same Exception, and the original cause is dropped.
	 */
	public LogInterval(String str) throws Exception{
		try{
			this.mLowEndpointType = getEndpointType(str.charAt(0));
			this.mHighEndpointType = getEndpointType(str.charAt(str.length()-1));
			String slipStart = str.substring(1, str.length() - 1);
			String[] arrays = slipStart.split(",");
			this.mLow = Float.parseFloat(arrays[0]);
			this.mHigh = Float.parseFloat(arrays[1]);
		}catch(Exception e) {
			throw new Exception("str must be on the form [0.0,0.0] where [] can be () as well");
		}
	}
	/*
	 * 0.ch必须为可用的正确的值"[","]", "(", ")"中的一个,否则抛出异常
	 * 1.如果ch=="[" || ch == "]"，返回EndPointType.highEndPointType
	 * 2.如果ch=="(" || ch == ")"，返回EndPointType.lowEndPointType
	 * */
	private EndpointType getEndpointType( char ch ) throws Exception {
		EndpointType type;
		switch (ch){
		case '[':
		case ']':
			type = EndpointType.highEndPointType;
			break;
			
		case '(':
		case ')':
			type = EndpointType.lowEndPointType;
			break;
		default:
			throw new Exception("ch must be one of the following ( ) [ ]");
		}
		return type;
	}
	
	public boolean checkValueLimits(float value) {
		// Worked case for [-3,0): -3 passes because the low end is highEndPointType, and -0.5
		// passes both tests. 0 fails, because it equals mHigh and the high end is lowEndPointType.
		// A NaN value fails every comparison and so returns true.
		if ( value < mLow|| (value == mLow && mLowEndpointType == EndpointType.lowEndPointType) ) {
			return false;
		}
		if ( mHigh < value || (mHigh==value && mHighEndpointType == EndpointType.lowEndPointType) ) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		// Always prints square brackets, whatever the end kinds, so [-3,0) prints as [-3.0,0.0].
		return "[" + mLow + "," + mHigh + "]";
	}
	
	/**
	 * Two nulls count as equal and one null does not. Only mLow and mHigh are compared, so [0,3)
	 * and (0,3] count as equal.
	 */
	public static boolean equals(LogInterval a, LogInterval b) {
		if (a == b) {
			return true;
		}
		return ((a != null && b != null)
				&& (a.mLow == b.mLow)
				&& (a.mHigh == b.mHigh)
				&& (a.mLow == b.mLow)
				&& (a.mHigh == b.mHigh));
	}
	
	/**
	 * The exact negation of equals for every pair of arguments, NaN bounds included.
	 */
	public static boolean unEquals(LogInterval a, LogInterval b) {
		if (a == b) {
			return false;
		}
		return (a==null || b==null) || (a.mLow != b.mLow)
				|| (a.mHigh!=b.mHigh) || (a.mLow != b.mLow) || (a.mHigh != b.mHigh);
	}
	
	/**
	 * The arithmetic helpers return a new interval, leave a unchanged and copy its end kinds. A
	 * null a throws. Scaling by a negative number reverses the bounds: [1,2) times -1 has low -1
	 * and high -2, and checkValueLimits then returns false for every value.
	 */
	public static LogInterval addValue(LogInterval a, float b) throws Exception {
		return new LogInterval(a.mLowEndpointType, a.mLow + b, a.mHigh + b, a.mHighEndpointType);
	}
	
	public static LogInterval addValue(float b, LogInterval a) throws Exception {
		return new LogInterval(a.mLowEndpointType, a.mLow + b, a.mHigh + b, a.mHighEndpointType);
	}
	
	public static LogInterval subtractValue(LogInterval a, float b) throws Exception {
		return new LogInterval(a.mLowEndpointType, a.mLow - b, a.mHigh - b, a.mHighEndpointType);
	}
	
	public static LogInterval multiplyValue(LogInterval a, float b) throws Exception {
		return new LogInterval(a.mLowEndpointType, a.mLow * b, a.mHigh * b, a.mHighEndpointType);
	}
	
	public static LogInterval multiplyValue(float b, LogInterval a) throws Exception {
		return new LogInterval(a.mLowEndpointType, a.mLow * b, a.mHigh * b, a.mHighEndpointType);
	}
	
	public static LogInterval divideValue(LogInterval a, float b) throws Exception {
		return new LogInterval(a.mLowEndpointType, a.mLow / b, a.mHigh / b, a.mHighEndpointType);
	}
	
	/**
	 * Both ends exclusive: (a,b).
	 */
	public static LogInterval newLogIntervalNotContainRange(float a, float b) throws Exception {
		return new LogInterval('(', a, b, ')');
	}
	
	/**
	 * Both ends inclusive: [a,b].
	 */
	public static LogInterval newLogIntervalContainRange(float a, float b) throws Exception {
		return new LogInterval('[', a, b, ']');
	}
	
	public void setLow(float value) {
		mLow = value;
	}
	public float getLow(){
		return mLow;
	}
	
	public void setHigh(float value) {
		mHigh = value;
	}
	public float getHigh(){
		return mHigh;
	}
	
	/**
	 * Moves only the high end so that getLength returns len; mLow is unchanged.
	 */
	public void setHighByLength(float len) {
		mHigh = mLow + len;
	}
	public float getLength() {
		return mHigh - mLow;
	}
	
	public EndpointType getHighEndpointType() {
		return mHighEndpointType;
	}
	public void setHighEndpointType(EndpointType highEndpointType) {
		mHighEndpointType = highEndpointType;
	}

	public EndpointType getLowEndpointType() {
		return mLowEndpointType;
	}
	public void setLowEndpointType(EndpointType lowEndpointType) {
		mLowEndpointType = lowEndpointType;
	}
	
}
