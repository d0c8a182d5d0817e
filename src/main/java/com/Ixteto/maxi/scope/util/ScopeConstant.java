/*
 * Holds the oscilloscope app's shared constants: USB identifiers, data flags, voltage and current
 * range thresholds, graph and channel identities, probe steps and timing limits. Most fields are
 * static final, but isCallback, isCallbackTest and the version strings are writable statics, and
 * each GraphType constant carries a settable index, so these act as process-wide shared state. The
 * display names of the inverted channels in GraphType are read from string resources through
 * ScopeApplication when the enum is first loaded.
 */
package com.Ixteto.maxi.scope.util;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.activity.ScopeApplication;

/**
 * 示波器应用常量定义类
 */
public class ScopeConstant {
	
	//********产品标识
    //********在此表示示波器的VID和PID
    public final static int USB_SCOPE_VENDOR_ID = 0xA5A5;        //USB设备的VID
    public final static int USB_SCOPE_PRODUCT_ID = 0x3000;		 //USB设备的PID
    
    public final static boolean USEREALLYDATA = true;            //是否使用真实采样数据
    public final static boolean RECEIVEDATADELAY = true;		 //是否使用显示数据延迟机制
    public final static int RECEIVEDATADELAYTIME = 50;
    
    
    public static final float LSB = 0.488f;

    /**
     * These two flags are not final, so any class can change them at runtime and every reader in
     * the process sees the change; isCallback starts true and isCallbackTest false.
     */
    public static boolean	isCallback					= true;
    public static boolean	isCallbackTest				= false;
    
    public static final byte CONTINUOUS_MAX_PAGE_COUNT = 4;
    public static final int CONTINUOUS_CACHE_MAX_MIN_LENGTH_BYTE = 800;

    /**
     * 200*1024 is evaluated as an int at compile time, giving 204800.
     */
    public static final int CONTINUOUS_EVERY_READ_POINT_B = 200*1024;
    public static final short CONTINUOUS_EVERY_READ_POINT_KB = 100;

    
    /**
     * Every _CRITICAL value below is its step times (1 - 0.1), which is 90% of the step: 5mV gives
     * 0.005f*0.9, about 0.0045f, and 1V gives 0.9f. Float rounding makes these approximate rather
     * than exact decimals.
     */
    private static final float VOLTAGE_CRITICAL_OFFSET = 0.1f;	                          //各档位的判断计算补偿值
    
    /**
     * Voltage steps run from 5mV to 1000V in a 1-2-5 pattern, and each step is followed by its 90%
     * critical value.
     */
    public static final  float VOLTAGE_CRITICAL_VALUE_5MV                 = 0.005f;
	public static final  float VOLTAGE_CRITICAL_VALUE_5MV_CRITICAL        = VOLTAGE_CRITICAL_VALUE_5MV*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_10MV                = 0.01f;
	public static final  float VOLTAGE_CRITICAL_VALUE_10MV_CRITICAL       = VOLTAGE_CRITICAL_VALUE_10MV*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_20MV                = 0.02f;
	public static final  float VOLTAGE_CRITICAL_VALUE_20MV_CRITICAL       = VOLTAGE_CRITICAL_VALUE_20MV*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_50MV                = 0.05f;
	public static final  float VOLTAGE_CRITICAL_VALUE_50MV_CRITICAL       = VOLTAGE_CRITICAL_VALUE_50MV*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_100MV               = 0.1f;
	public static final  float VOLTAGE_CRITICAL_VALUE_100MV_CRITICAL      = VOLTAGE_CRITICAL_VALUE_100MV*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_200MV               = 0.2f;
	public static final  float VOLTAGE_CRITICAL_VALUE_200MV_CRITICAL      = VOLTAGE_CRITICAL_VALUE_200MV*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_500MV               = 0.5f;
	public static final  float VOLTAGE_CRITICAL_VALUE_500MV_CRITICAL      = VOLTAGE_CRITICAL_VALUE_500MV*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_1V                  = 1f;
	public static final  float VOLTAGE_CRITICAL_VALUE_1V_CRITICAL         = VOLTAGE_CRITICAL_VALUE_1V*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_2V                  = 2f;
	public static final  float VOLTAGE_CRITICAL_VALUE_2V_CRITICAL         = VOLTAGE_CRITICAL_VALUE_2V*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_5V                  = 5f;
	public static final  float VOLTAGE_CRITICAL_VALUE_5V_CRITICAL         = VOLTAGE_CRITICAL_VALUE_5V*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_10V                 = 10f;
	public static final  float VOLTAGE_CRITICAL_VALUE_10V_CRITICAL        = VOLTAGE_CRITICAL_VALUE_10V*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_20V                 = 20f;
	public static final  float VOLTAGE_CRITICAL_VALUE_20V_CRITICAL        = VOLTAGE_CRITICAL_VALUE_20V*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_50V                 = 50f;
	public static final  float VOLTAGE_CRITICAL_VALUE_50V_CRITICAL        = VOLTAGE_CRITICAL_VALUE_50V*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_100V                = 100f;
	public static final  float VOLTAGE_CRITICAL_VALUE_100V_CRITICAL       = VOLTAGE_CRITICAL_VALUE_100V*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_200V                = 200f;
	public static final  float VOLTAGE_CRITICAL_VALUE_200V_CRITICAL       = VOLTAGE_CRITICAL_VALUE_200V*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_500V                = 500f;
	public static final  float VOLTAGE_CRITICAL_VALUE_500V_CRITICAL       = VOLTAGE_CRITICAL_VALUE_500V*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_1000V               = 1000f;
	public static final  float VOLTAGE_CRITICAL_VALUE_1000V_CRITICAL      = VOLTAGE_CRITICAL_VALUE_1000V*(1-VOLTAGE_CRITICAL_OFFSET);
	
	/**
	 * The current steps from 0.5 to 20 keep the VOLTAGE_ prefix and follow the same 90% rule:
	 * 500MA gives 0.45f and 20A gives 18f.
	 */
	public static final  float VOLTAGE_CRITICAL_VALUE_500MA               = 0.5f;
	public static final  float VOLTAGE_CRITICAL_VALUE_500MA_CRITICAL      = VOLTAGE_CRITICAL_VALUE_500MA*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_1A                  = 1.0f;
	public static final  float VOLTAGE_CRITICAL_VALUE_1A_CRITICAL         = VOLTAGE_CRITICAL_VALUE_1A*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_2A                  = 2f;
	public static final  float VOLTAGE_CRITICAL_VALUE_2A_CRITICAL         = VOLTAGE_CRITICAL_VALUE_2A*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_5A                  = 5f;
	public static final  float VOLTAGE_CRITICAL_VALUE_5A_CRITICAL         = VOLTAGE_CRITICAL_VALUE_5A*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_10A                 = 10f;
	public static final  float VOLTAGE_CRITICAL_VALUE_10A_CRITICAL        = VOLTAGE_CRITICAL_VALUE_10A*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_20A                 = 20f;
	public static final  float VOLTAGE_CRITICAL_VALUE_20A_CRITICAL        = VOLTAGE_CRITICAL_VALUE_20A*(1-VOLTAGE_CRITICAL_OFFSET);
	
	/**
	 * Smaller steps: 05MV is 0.0005f with a critical value of 0.00045f, and 1MV is 0.001f with
	 * 0.0009f.
	 */
	public static final  float VOLTAGE_CRITICAL_VALUE_05MV                = 0.0005f;
	public static final  float VOLTAGE_CRITICAL_VALUE_05MV_CRITICAL       = VOLTAGE_CRITICAL_VALUE_05MV*(1-VOLTAGE_CRITICAL_OFFSET);
	public static final  float VOLTAGE_CRITICAL_VALUE_000005MV             = 0.0000005f;
	public static final  float VOLTAGE_CRITICAL_VALUE_1MV                 = 0.001f;
	public static final  float VOLTAGE_CRITICAL_VALUE_1MV_CRITICAL        = VOLTAGE_CRITICAL_VALUE_1MV*(1-VOLTAGE_CRITICAL_OFFSET);
    public final static float G								= 0.85f;
    
    

	//****缺省参数值
	//波形曲线
	public static final float		MOVE_BASE_PX						= 1f;									// 移动基值1px
    public static final float		RATE_BASE_HORIZONTAL				= 1 * 0.001f;							// 调整基准值——水平方向1‰
    public static final float		RATE_BASE_VERTICAL				= 1 * 0.01f;							// 调整基准值——垂直方向1%

    
    

	/**
	 * Twelve ascending entries, with 0 at index 0 and 100f at index 11.
	 */
	public final static float[]				voltBase		= {0, 0.05f, 0.1f, 0.2f, 0.5f, 1f, 2f, 5f, 10f, 20f, 50f,100f };

    /**
     * Each constant pairs a channelIndex with a math-channel flag and a display name; channelIndex
     * runs 0 to 18 in declaration order, and NULL uses -1.
     */
    public enum GraphType
    {
        GRAPH_ID_CHANNEL_A(0, false, "A"),
        GRAPH_ID_CHANNEL_B(1, false, "B"),
        GRAPH_ID_CHANNEL_C(2, false, "C"),
        GRAPH_ID_CHANNEL_D(3, false, "D"),
        GRAPH_ID_A_ADD_B(4, true, "A+B"),
        GRAPH_ID_A_SUB_B(5, true, "A-B"),
        /**
         * The four inverted-channel names are fetched from string resources once, when the enum
         * class is first initialized, so ScopeApplication.getInstance() must already be usable at
         * that moment, and the stored text does not follow a later language change.
         */
        GRAPH_ID_TURNOVER_A(6, true, ScopeApplication.getInstance().getString(R.string.turnoverA)),
        GRAPH_ID_TURNOVER_B(7, true, ScopeApplication.getInstance().getString(R.string.turnoverB)),
	GRAPH_ID_A_MULTIPLY_B(8,true,"A*B"),
	GRAPH_ID_A_DIVIDE_B(9,true,"A/B"),
	GRAPH_ID_A_POW_B(10,true,"A^B"),
	GRAPH_ID_Sqrt(11,true,"Sqrt A"),
	GRAPH_ID_Abs(12,true,"Abs A"),
	GRAPH_ID_A_Sin(13,true,"Sin A"),
	GRAPH_ID_A_Cos(14,true,"Cos A"),
	GRAPH_ID_A_Tan(15,true,"Tan A"),
	GRAPH_ID_TURNOVER_C(16, true, ScopeApplication.getInstance().getString(R.string.turnoverC)),
        GRAPH_ID_TURNOVER_D(17, true, ScopeApplication.getInstance().getString(R.string.turnoverD)),
        /**
         * Reference data is not a math channel and, like NULL, has an empty display name.
         */
        GRAPH_ID_REFERENCE_DATA(18, false, ""),
        
        NULL(-1, false, "");
        
        private int channelIndex = 0;
        
        /**
         * index is separate from channelIndex and starts at 0; each enum constant is a single
         * shared instance, so setIndex changes the value seen everywhere in the process.
         */
        private int index = 0;
        
        private boolean isMathChannel = false;
        
        private String channelName = null;
        
        /**
         * Only the inverted channels get a shortName (6, 7, 16 and 17 become RA, RB, RC and RD);
         * every other constant keeps null, so callers of getShortName must handle null.
         */
        private String shortName = null;
        
        GraphType(int channelIndx, boolean isMathChannel, String channelName)
        {
            this.channelIndex = channelIndx;
            this.isMathChannel = isMathChannel;
            this.channelName = channelName;
            // 反转通道的简称
            if (channelIndx == 6)
            	this.shortName = "RA";
            else if (channelIndx == 7)
            	this.shortName = "RB";
            else if (channelIndx == 16)
            	this.shortName = "RC";	
            else if (channelIndx == 17)
            	this.shortName = "RD";	
        }
        
        public int getChannelIndex()
        {
            return channelIndex;
        }
        
        public String getShortName() {
        	return shortName;
    	}
        
        public String getChannelName()
        {
            return channelName;
        }
        
        public void setIndex(int index)
        {
        	this.index = index;
        }
        
        public int getIndex()
        {
        	return this.index;
        }
        
        public boolean isMathChannel()
        {
            return isMathChannel;
        }
        
        /**
         * Builds a new array on each call holding six of the math graphs: A+B, A-B, inverted A,
         * inverted B, A*B and A/B; pow, sqrt, abs, the trig graphs and inverted C and D are not
         * included.
         */
        public static GraphType[] getMathChannelGraphType()
        {
            return new GraphType[] { GRAPH_ID_A_ADD_B, GRAPH_ID_A_SUB_B, GRAPH_ID_TURNOVER_A, GRAPH_ID_TURNOVER_B,GRAPH_ID_A_MULTIPLY_B, GRAPH_ID_A_DIVIDE_B };
        }
        
        /**
         * Builds a new array of the four input channels, A to D in order.
         */
        public static GraphType[] getDataChannelGraphType()
        {
            return new GraphType[] { GRAPH_ID_CHANNEL_A, GRAPH_ID_CHANNEL_B, GRAPH_ID_CHANNEL_C, GRAPH_ID_CHANNEL_D };
        }
    }

    public static final String ORIGINAL_DATA_FILE_NAME = "ORIGINAL_DATA";
    public static final String SAMPLE_DATA_FILE_NAME = "SAMPLING_DATA";
    
    /**
     * These integer graph IDs use their own numbering, separate from GraphType.channelIndex:
     * channel A is 1 here but 0 in the enum, and A-B is 18 here but 5 there, so values from the
     * two schemes cannot be swapped.
     */
    public static final int GRAPH_ID_CHANNEL_A = 1;
    
    public static final int GRAPH_ID_CHANNEL_B = 2;
    
    public static final int GRAPH_ID_CHANNEL_C = 3;
    
    public static final int GRAPH_ID_CHANNEL_D = 4;
	 public static final int GRAPH_ID_A_POW_B = 23;     //A的B次方
	 
	 public static final int GRAPHCOMPLEXASUBB = 18;
	 public static final int GRAPHCOMPLEADIVIDEB = 22; 
	 public static final int GRAPHCOMPLEAMULTIPLYB = 21; 
	 public static final int GRAPHCOMPLETURNOVERA = 19; 
	 public static final int GRAPHCOMPLETURNOVERB = 20; 
	 public static final int GRAPHCOMPLEXAADDB = 17;
	 public static final int GRAPH_COMPLE_TURNOVER_C = 35; 
    public static final int GRAPH_COMPLE_TURNOVER_D = 36; 
	 
	    
    public static final int GRAPH_ID_A_Sin = 32;
    
    public static final int GRAPH_ID_A_Cos = 33;
    
    public static final int GRAPH_ID_A_Tan = 34;
    
	 public static final int GRAPH_ID_Sqrt = 24;
	 public static final int GRAPH_ID_Abs = 25;

    public static final int PROBE_X_1 				= 0;                 // 探头X1档
    public static final int PROBE_X_10 				= 1;                 // 探头X10档
    public static final int PROBE_X_20               = 2;                 // 探头X20档
    public static final int PROBE_X_1000             = 3;                 // 探头X1000档
    public static final int PROBE_X_20_A             = 4;                 // 探头X20A档
    public static final int PROBE_X_65_A             = 5;                 // 探头X65A档
    public static final int PROBE_X_200_A            = 6;                 // 探头X200A档
    public static final int PROBE_X_650_A            = 7;                 // 探头X650A档

	// 各档位的衰减标志与放大设置
	public final static byte[] ATTENUATION = {0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1};
	/**
	 * ATTENUATION and PLUS each hold eleven entries and are read with the same index, so one index
	 * selects both the flag and the setting; ATTENUATION is 0 for indices 0 to 5 and 1 for indices
	 * 6 to 10.
	 */
	public final static byte[] PLUS = {14, 15, 7, 3, 0, 1, 15, 7, 4, 0, 1};
	/**
	 * 程序版本号
	 */
	public static String                versionBin = "V0.00.00";  
	
	/**
	 * The version strings are not final, so any class can replace their initial values at runtime.
	 */
	public static String                versionUsbBin = "V0.00";  
	
	public static String               versionData = "20150101";
	
	public static String               libVersion = "V0.00.01";

    
    public static String               versionBinDisplay = "V1.00";
	
	
	/**
	 * 0x32 is 50 ms and 0x1F4 is 500 ms.
	 */
	public final static int 	REFURBISH_DATA_SPACE_TIME 		    = 0x32; //显示最大数据刷新间隔数,ms		
	public final static int	CHANGE_TIMEBASE_MIN_SPACE_TIME		= 0x1F4;//切换时基最小间隔时间,ms

}
