/*
 * Lists time-base steps from 100 ns to 1000 s in a 1-2-5 sequence as COLLECT_TIME constants. Every
 * constant carries the value 1, so only the ordinal tells them apart. test logs two of them by
 * position.
 */
package com.Ixteto.maxi.scope.data.graphEntity;

import com.Ixteto.maxi.scope.util.LogTool;

/**
 * 保存横坐标时间基准值基本信息的类
 */

public class TimeBaseInfo {
	
	public static enum COLLECT_TIME{
		TIME_100NS(1),
		TIME_200NS(1),
		TIME_500NS(1),		
		TIME_1US(1),
		TIME_2US(1),
		TIME_5US(1),		
		TIME_10US(1),
		TIME_20US(1),
		TIME_50US(1),		
		TIME_100US(1),
		TIME_200US(1),
		TIME_500US(1),		
		TIME_1MS(1),
		TIME_2MS(1),
		TIME_5MS(1),		
		TIME_10MS(1),
		TIME_20MS(1),
		TIME_50MS(1),		
		TIME_100MS(1),
		TIME_200MS(1),
		TIME_500MS(1),		
		TIME_1S(1),
		TIME_2S(1),
		TIME_5S(1),		
		TIME_10S(1),
		TIME_20S(1),
		TIME_50S(1),		
		TIME_100S(1),
		TIME_200S(1),
		TIME_500S(1),		
		TIME_1000S(1);
		
		int value = 1;
		
		COLLECT_TIME(int value){
			this.value = value;
		}
	}    
	
    public static void test(){    	
    	// Ordinals 2 and 5 are TIME_500NS and TIME_5US.
    	LogTool.d("tag", "lyh timebase=" + COLLECT_TIME.values()[2] + "/" + COLLECT_TIME.values()[5]);
    }
}
