/*
 * Static helpers for the scope screens. They scale numbers with the metric prefixes in UnitEnum
 * and format nanosecond time coordinates into labelled axis text. They convert raw two-byte
 * samples to voltages using per-channel gain and offset from ScopeVoltageOffsetCal, and map
 * voltages and times to and from positions along an axis. Samples travel low byte first:
 * getByteArrayFromShortValue, getShortValueFromByteArray, compareByteVoltage and
 * getMaxMinFromByteData all follow that order. Other helpers handle locale codes, density scaling,
 * cache-length frames with a fixed two-byte head, device and package properties, and launching an
 * external PDF activity. Mutable static state is limited to a cached display density, a cached
 * positive result of the new-USB check, and a page cache level.
 */
package com.Ixteto.maxi.scope.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.Ixteto.maxi.scope.Communication.ScopeCmdHelper;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.dialog.SearchNoResultDialog;
import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

public class ScopeUtil
{
	/**
	 * Levels run from finest to coarsest; getTimeLevel returns one of them and getStringCoor
	 * switches on it to choose the divisor and suffix.
	 */
	public static final int
			/** Time Level NS (Nanoseconds) */
			LEVEL_TYPE_NS = 0,
			/** Time Level US (Microseconds) */
			LEVEL_TYPE_US = 1,
			/** Time Level MS (Milliseconds) */
			LEVEL_TYPE_MS = 2,
			/** Time Level S (seconds) */
			LEVEL_TYPE_S = 3,
			/** Time Level Minute */
			LEVEL_TYPE_M = 4,
			/** Time Level Hour */
			LEVEL_TYPE_H = 5;

	/**
	 * All thresholds are in nanoseconds, and each is the exclusive upper bound of its level in
	 * getTimeLevel. For example, 999 ns stays at the nanosecond level, while 1000 ns moves to
	 * microseconds.
	 */
	public static final long
			/** Time Level NS max value, nanoseconds (ns) */
			LEVEL_NS_MAX = 1000,
			/**
			 * Time Level US max value, microsecond (us)
			 */
			LEVEL_US_MAX = 1000000,
			/**
			 * Time Level MS max value, millisecond (ms)
			 */
			LEVEL_MS_MAX = 1000000000,
			/**
			 * Time Level S max value, Second (s)
			 */
			LEVEL_S_MAX = 60000000000L,
			/**
			 * Time Level Minute max value, Minute (m)
			 */
			LEVEL_M_MAX = 3600000000000L,
			/**
			 * Time Level Hour (h) max value, Hour (h)
			 */
			LEVEL_H_MAX = 216000000000000L;

	/**
	 * ACTION_TYPE_PRINT and CREATE_PDF_TYPE_PIC are the values printPicToPdf sends under
	 * EXTRA_ACTION_TYPE and EXTRA_CRATE_PDF_TYPE.
	 */
	public static final int
			/**
			 * DataStream's print flag
			 */
			ACTION_TYPE_PRINT = 18,
			PRVIEW_CLASS_TYPE_DATA_STREAM = 2,
			/**
			 * Create picture type
			 */
			CREATE_PDF_TYPE_PIC = 16;

	/**
	 * Extra keys used by printPicToPdf; the language and the picture path go under literal keys
	 * instead of these.
	 */
	public static final String
			EXTRA_CRATE_PDF_TYPE = "createPdfType",
			EXTRA_NEED_PRINT_PDF_TITLE = "NEED_PRINT_PDF_TITLE",
			EXTRA_DATA_STREAM_TITLE = "datastreamTitle",
			EXTRA_NEED_PRINT_PATH = "NEED_PRINT_PATH",
			EXTRA_PRINT_PDF_TITLE = "PRINT_PDF_TITLE",
			EXTRA_NEED_PRINT_VIN = "NEED_PRINT_VIN",
			EXTRA_PREVIEW_PATH = "previewPath",
			EXTRA_DATA_STREAM_REFERENCE = "reference",
			EXTRA_ACTION_TYPE = "actionType";

	public static final String[] units = {};

	/**
	 * -1 marks the density as not yet read; dipFloat also treats 0 as unread and fills this from
	 * the first non-null context.
	 */
	private static float density = -1;
	/**
	 * Only ever set to true, so once support is detected, isOsSupportScopeNew skips the file
	 * checks for the rest of the process.
	 */
	private static boolean isSupportUsbNew = false;

	/**
	 * Returns the multiplier of the prefix whose name equals Unit exactly and case-sensitively, so
	 * "M" gives 1e6 but "m" gives 1e-3. An empty string matches NO_UNIT, and an unknown prefix
	 * also yields 1. A null argument throws.
	 */
	public static float getZoomFromUnit(String Unit)
	{

		UnitEnum[] uinits = {
				UnitEnum.P_UNIT,
				UnitEnum.T_UNIT,
				UnitEnum.G_UNIT,
				UnitEnum.M_UNIT,
				UnitEnum.K_UNIT,
				UnitEnum.NO_UNIT,
				UnitEnum.m_UNIT,
				UnitEnum.u_UNIT,
				UnitEnum.n_UNIT,
				UnitEnum.p_UNIT,
		};
		float x = 1;
		for (UnitEnum unit : uinits)
		{
			if (Unit.equals(unit.getUnitName()))
			{
				x = unit.getX();
				break;
			}
		}
		return x;
	}

	/**
	 * Scans from the largest prefix down and returns the first one whose factor is at or below
	 * value: 2500 gives "K", 0.5 gives "m", and 42 gives "". Zero, negatives and positive values
	 * below 1e-12 match nothing and return "".
	 */
	public static String getUnitFromValue(float value)
	{
		UnitEnum[] uinits = {
				UnitEnum.P_UNIT,
				UnitEnum.T_UNIT,
				UnitEnum.G_UNIT,
				UnitEnum.M_UNIT,
				UnitEnum.K_UNIT,
				UnitEnum.NO_UNIT,
				UnitEnum.m_UNIT,
				UnitEnum.u_UNIT,
				UnitEnum.n_UNIT,
				UnitEnum.p_UNIT,
		};
		String unit = "";
		for (UnitEnum u : uinits)
		{
			if (value >= u.getX())
			{
				unit = u.getUnitName();
				break;
			}
		}
		return unit;
	}

	/**
	 * Divides value by the prefix getUnitFromValue would pick and rounds to one decimal: 2560
	 * gives 2.56, formatted as "2.6" and returned as 2.6f. Values that match no prefix, such as
	 * zero or negatives, come back unchanged.
	 */
	public static float getZoomValueFromValue(float value)
	{
		UnitEnum[] uinits = {
				UnitEnum.P_UNIT,
				UnitEnum.T_UNIT,
				UnitEnum.G_UNIT,
				UnitEnum.M_UNIT,
				UnitEnum.K_UNIT,
				UnitEnum.NO_UNIT,
				UnitEnum.m_UNIT,
				UnitEnum.u_UNIT,
				UnitEnum.n_UNIT,
				UnitEnum.p_UNIT,
		};
		for (UnitEnum u : uinits)
		{
			if (value >= u.getX())
			{
				double x = value / u.getX();
				if (u.getX() < 1)
				{
				}
				// Locale.ENGLISH keeps the decimal separator a period, which Float.parseFloat on
				// the next line requires; in a comma locale the parse would throw.
				String unit = String.format(Locale.ENGLISH,"%.1f", x);
				value = Float.parseFloat(unit);
				break;
			}
		}
		return value;
	}

	/**
	 * Builds prefixed text such as 2560 to "2.6K" or 0.5 to "500.0m". Values matching no prefix
	 * (zero, negatives, below 1e-12) fall through and are returned as plain float text, e.g.
	 * "-3.0".
	 */
	public static String getUnitValueFromValue(float value)
	{
		UnitEnum[] uinits = {
				UnitEnum.P_UNIT,
				UnitEnum.T_UNIT,
				UnitEnum.G_UNIT,
				UnitEnum.M_UNIT,
				UnitEnum.K_UNIT,
				UnitEnum.NO_UNIT,
				UnitEnum.m_UNIT,
				UnitEnum.u_UNIT,
				UnitEnum.n_UNIT,
				UnitEnum.p_UNIT,
		};
		String temp = "";
		for (UnitEnum u : uinits)
		{
			if (value >= u.getX())
			{
				float x = value / u.getX();
				String unit = String.format(Locale.ENGLISH,"%.1f", x);
				temp += unit;
				temp += u.getUnitName();
				return temp;
			}
		}

		temp = temp + value;
		return temp;
	}

	/**
	 * Inverse of getUnitValueFromValue: strips the base unit, then finds a prefix letter and
	 * multiplies by its factor. NO_UNIT's name is empty, so contains always matches it: a plain
	 * "3" parses and returns there, while "500m" fails that parse and goes on to m_UNIT, giving
	 * 0.5. Example: "2KV" with unit "V" becomes "2K", which gives 2000.
	 */
	public static float getValueFromUnit(String unitValue, String unit)
	{
		UnitEnum[] uinits = {
				UnitEnum.P_UNIT,
				UnitEnum.T_UNIT,
				UnitEnum.G_UNIT,
				UnitEnum.M_UNIT,
				UnitEnum.K_UNIT,
				UnitEnum.NO_UNIT,
				UnitEnum.m_UNIT,
				UnitEnum.u_UNIT,
				UnitEnum.n_UNIT,
				UnitEnum.p_UNIT,
		};
		unitValue = unitValue.replace(unit, "");
		float x = 1;
		for (UnitEnum u : uinits)
		{
			if (unitValue.contains(u.getUnitName()))
			{
				unitValue = unitValue.replace(u.getUnitName(), "");
				try
				{
					x = Float.parseFloat(unitValue);
					x *= u.getX();
					return x;
				}
				catch (Exception e)
				{
				}
			}
		}

		// Reached when no prefix led to a successful parse; text that still cannot be parsed
		// returns 1 instead of throwing.
		try
		{
			x = Float.parseFloat(unitValue);
		}
		catch (Exception e)
		{
			return 1;
		}
		return x;
	}

	/**
	 * Picks the level from the magnitude of a nanosecond span, so a negative span gets the same
	 * level as its positive counterpart: 5,000,000 ns is below LEVEL_MS_MAX and gives
	 * LEVEL_TYPE_MS.
	 */
	public static int getTimeLevel(long maxTime)
	{
		maxTime = Math.abs(maxTime);
		if (maxTime < LEVEL_NS_MAX) return LEVEL_TYPE_NS;
		else if (maxTime < LEVEL_US_MAX) return LEVEL_TYPE_US;
		else if (maxTime < LEVEL_MS_MAX) return LEVEL_TYPE_MS;
		else if (maxTime < LEVEL_S_MAX) return LEVEL_TYPE_S;
		else if (maxTime < LEVEL_M_MAX) return LEVEL_TYPE_M;
		else return LEVEL_TYPE_H;
	}

	/**
	 * Derives the level from maxTime, so every coordinate formatted with the same maxTime shares
	 * one unit.
	 */
	public static String getStringCoor(long coor, boolean needUtil, long maxTime)
	{
		int timeLevel = getTimeLevel(maxTime);
		return getStringCoor(coor, needUtil, timeLevel);
	}

	/**
	 * Formats a nanosecond coordinate at the given level. Zero is always "0" with no unit, and
	 * negatives get a leading minus and are formatted by magnitude. The microsecond, millisecond
	 * and second levels round to one decimal and drop ".0" for whole numbers: 1500 ns at
	 * LEVEL_TYPE_US prints "1.5µs", and 2000 ns prints "2µs".
	 */
	public static String getStringCoor(long coor, boolean needUtil, int timeLevel)
	{
		String time;
		if (coor == 0)
		{
			return "0";
		}
		else
		{
			StringBuilder value = new StringBuilder();
			if (coor < 0)
			{
				value.append("-");
				coor = -coor;
			}

			float val;
			switch (timeLevel)
			{
				case LEVEL_TYPE_NS:
					value.append(coor);
					if (needUtil && coor != 0)
					{
						// A viewModel of 1 switches the suffixes at the three finest levels to HZ,
						// KHZ and MHZ; the second level always uses s.
						if(ScopeConfig.viewModel == 1)
						{
							value.append("HZ");
						}
						else
						{
							value.append("ns");
						}
					}
					break;
				case LEVEL_TYPE_US:
					val = getFormatFloat(1, coor / 1000f);
					if (val == (int)val)
					{
						value.append((int)val);
					}
					else
					{
						value.append(val);
					}
					if (needUtil)
					{
						if(ScopeConfig.viewModel == 1)
						{
							value.append("KHZ");
						}
						else
						{
							value.append("\u00B5s");
						}
					}
					break;
				case LEVEL_TYPE_MS:
					val = getFormatFloat(1, coor / 1000000f);
					if (val == (int)val)
					{
						value.append((int)val);
					}
					else
					{
						value.append(val);
					}
					if (needUtil)
					{
						if(ScopeConfig.viewModel == 1)
						{
							value.append("MHZ");
						}
						else
						{
							value.append("ms");
						}
					}
					break;
				case LEVEL_TYPE_S:
					val = getFormatFloat(1, coor / 1000000000f);
					if (val == (int)val)
					{
						value.append((int)val);
					}
					else
					{
						value.append(val);
					}
					if (needUtil) value.append("s");
					break;
				// The minute and hour levels ignore needUtil, omit zero components and give the
				// seconds count no suffix: 90,000,000,000 ns prints "1m30".
				case LEVEL_TYPE_M:
					int m = (int) (coor / 60000000000L);
					if (m > 0)
					{
						value.append(m);
						value.append("m");
					}

					int s = (int) (coor % 60000000000L / 1000000000L);
					if (s > 0)
					{
						value.append(s);
					}
					break;
				// 3,723,000,000,000 ns splits into 1 h, 2 m and 3 s and prints "1h2m3"; exactly
				// 3,600,000,000,000 ns prints "1h".
				case LEVEL_TYPE_H:
					int h = (int) (coor / 3600000000000L);
					m = (int) (coor % 3600000000000L / 60000000000L);
					s = (int) (coor % 3600000000000L % 60000000000L / 1000000000L);
					if (h > 0)
					{
						value.append(h);
						value.append("h");
					}

					if (m > 0)
					{
						value.append(m);
						value.append("m");
					}

					if (s > 0)
					{
						value.append(s);
					}
					break;

			}
			time = value.toString();
		}
		return time;
	}

	/**
	 * keep up to scale bit after the decimal point
	 *
	 * @param scale the number of decimal places left
	 * @param d     num
	 * @return num, or 0 if a NumberFormatException occurs
	 */
	public static float getFormatFloat(int scale, float d)
	{
		try
		{

			// new BigDecimal takes the exact binary value of the float, so only values the float
			// holds exactly are true ties: 2.25f rounds half-even to 2.2. NaN and infinities make
			// this constructor throw NumberFormatException.
			BigDecimal strResult = new BigDecimal(d);
			strResult = strResult.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
			return strResult.floatValue();
		}
		catch (NumberFormatException e)
		{
			System.err.print("getFormatDouble scale:" + scale + " d:" + d + "\n"
					+ e.toString());
			return 0f;
		}

	}

	/**
	 * Get the zoom ratio
	 *
	 * @param changeDistance     zoom distance
	 * @param baseRate           zoom rate
	 * @return zoom rate, signed by the zoom direction
	 */
	public static float getZoomRate(float changeDistance, float baseRate)
	{
		// Zero distance picks orientation -1 but multiplies by abs(0), so the rate is still zero.
		// Example: -20 with a baseRate of 0.01 gives -0.2.
		int zoomOrientation = changeDistance > 0 ? 1 : -1;
		float rate = zoomOrientation * Math.abs(changeDistance) * baseRate
				/ 1f;
		return rate;
	}

	public static int getUnsignedByte(byte data)// <!-- 将byte转为无符号整型 -->
	{
		// Masking drops sign extension, so the byte -16 (0xF0) becomes 240.
		return data & 0xFF;
	}

	/**
	 * Converts raw sample counts in place. Each value is multiplied by 0.488, divided by the gain,
	 * reduced by offset, then divided by 1000, so offset applies before the final division. With g
	 * 0.488 and offset 0, a sample of 1000 becomes 1.0. Only the first min(effectiveLen, v.length)
	 * entries change; later entries keep their previous contents.
	 */
	private static void calculateVoltage(float[] v, float g, int effectiveLen, float offset)
	{
		// A zero gain would divide by zero, so 0.85 is used in its place.
		if (g == 0) g = 0.85f;
		int len = Math.min(effectiveLen, v.length);
		for (int i = 0; i < len; i++)
		{
			v[i] = v[i] * 0.488f / g - offset;
			v[i] = v[i] / 1000;
		}
	}

	/***
	 * Digital signal conversion to voltage signal (running)
	 *
	 * @param byteData              digital signal data
	 * @param byteDataEffectiveLen  effective length of the byte data
	 * @param valueRangeIndex       The data converted by the index of the channel selection range
	 * @param floatData             用 于 存储 转换 后 的 电压 信号， 数 组很 大， 可以 复用
	 * @param channelId             channel
	 */

	public static void calculateRunningVoltage(byte[] byteData, int byteDataEffectiveLen, int valueRangeIndex, float[] floatData, int channelId, byte[] channelStatus)
	{
		// Gain and offset depend on both the channel and the range index. floatData must already
		// hold raw sample counts, which are converted in place, one entry per two bytes of
		// effective length.
		float g = ScopeVoltageOffsetCal.getVoltagePlus(channelId, valueRangeIndex);
		float offset = ScopeVoltageOffsetCal.getVoltageOffsetOfChannel(channelId, valueRangeIndex);
		calculateVoltage(floatData, g, byteDataEffectiveLen / 2, offset);
	}


	/***
	 * Digital signal conversion to voltage signal (static)
	 *
	 * @param byteData              digital signal data
	 * @param byteDataEffectiveLen  effective length of the byte data
	 * @param floatData             用 于 存储 转换 后 的 电压 信号， 数 组很 大， 可以 复用
	 * @param g                     The voltage of scaling
	 * @param offset                Displacement value
	 */

	public static void calculateStaticOffsetVoltage(byte[] byteData, int byteDataEffectiveLen, float[] floatData, float g, float offset)
	{
		// Same conversion with a caller-supplied gain and offset; 2n effective bytes convert the
		// first n entries of floatData.
		calculateVoltage(floatData, g, byteDataEffectiveLen / 2, offset);
	}

	/**
	 * Starts a fixed activity in a separate package to turn the picture at previewPath into a
	 * printable PDF. The language code, for example from getSoftLocaleLanguage, and the path go
	 * under literal keys; the rest go under the EXTRA_ constants.
	 */
	public static void printPicToPdf(Activity context, String previewPath, String softLanguage)
	{
		try
		{
			Intent intent=new Intent();
			ComponentName comp=new ComponentName("com.ixteto.pdfpreview","com.ixteto.pdfpreview.activity.EntryActivity");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.MAIN");
			// language
			intent.putExtra("Language", softLanguage);

			// The path of the picture
			intent.putExtra("path", previewPath);
			// Print PDF title
			intent.putExtra(EXTRA_PRINT_PDF_TITLE,context.getString(R.string.print_pdf_title));
			// Need to select the title of the PDF flag bit
			intent.putExtra(EXTRA_NEED_PRINT_PDF_TITLE, true);
			// Need to select path to create PDF
			intent.putExtra(EXTRA_NEED_PRINT_PATH, false);
			// Need to select the VIN to create PDF flag
			intent.putExtra(EXTRA_NEED_PRINT_VIN, false);
			intent.putExtra(EXTRA_ACTION_TYPE, ACTION_TYPE_PRINT);
			// Data source type is pictures
			intent.putExtra(EXTRA_CRATE_PDF_TYPE, CREATE_PDF_TYPE_PIC);
			context.startActivity(intent);

		} catch (ActivityNotFoundException noFoundIntent)
		{
			// Reached when the target package is not installed: a warning dialog with a single OK
			// button is shown. Any other exception is only printed.
			String toastMessageCaption = context.getResources().getString(R.string.message);
			String toastMessageTitle = context.getResources().getString(R.string.class_not_find);
			String toastMessageContentClassNotFound = context.getResources().getString(R.string.are_you_install_apk);
			String[] leftButtonTextClassNotFound = new String[]
			{ context.getResources().getString(R.string.ok_button) };
			SearchNoResultDialog infoDialog = new SearchNoResultDialog(
					context, toastMessageCaption,
					toastMessageTitle, R.drawable.warning,
					toastMessageContentClassNotFound,
					leftButtonTextClassNotFound);
			infoDialog.show();
			noFoundIntent.printStackTrace();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// ====== [start] find attribute ========================================

	private static int cachePageLevel = 0;

	/**
	 * Stores the level in every case and returns true only when it differs from the previous one,
	 * so callers can react to changes alone.
	 */
	public static boolean setCachePageLevel(int cacheLevel)
	{
		boolean isChange = cachePageLevel != cacheLevel;
		cachePageLevel = cacheLevel;
		return isChange;
	}

	public static int getCachePageLevel()
	{
		return cachePageLevel;
	}

	// ====== [end] find attribute ==========================================

	/**
	 * Position of the channel's current probe in ScopeManager's probe list, -1 if it is not there.
	 */
	public static int getProbeSelectIndex(int channelIndex)
	{
		ScopeManager manager = ScopeManager.getInstance();
		String probeName = manager.getChannelInfo(channelIndex).getProbeInfo().getProbeName();
		return manager.getProbeInfos().indexOf(manager.getProbeInfo(probeName));
	}

	/**
	 * Byte[] 转short
	 *
	 * @return short
	 */
	public static short getShortValueFromByteArray(byte hei, byte low)
	{
		// Both bytes are masked before combining, so a negative low byte cannot set the high bits:
		// hei 0x01 with low 0xFF gives 0x01FF (511), and 0xFF with 0xFF gives -1.
		return (short) (((hei & 0xff) << 8) | (low & 0xff));
	}

	/**
	 * Short 转byte[]
	 *
	 * @return byte[], low byte first
	 */
	public static byte[] getByteArrayFromShortValue(short shortValue)
	{
		byte[] shortValueByte = new byte[2];
		// 0x1234 becomes {0x34, 0x12}; getShortValueFromByteArray(b[1], b[0]) restores it.
		shortValueByte[0] = (byte) (shortValue & 0x00ff);
		shortValueByte[1] = (byte) ((shortValue & 0xff00) >> 8);
		return shortValueByte;
	}

	/**
	 * Builds 4 bytes: the 2-byte head followed by the short cache length, low byte first
	 *
	 * @return byte
	 */
	public static byte[] getByteCacheLengFromShortCacheLen(short cache)
	{
		byte[] byteArrayCacheLen = new byte[4];
		// The layout is head[0], head[1], low, high; getShortCacheLen checks the same head and
		// byte order.
		System.arraycopy(ScopeCmdHelper.MY_USE_HEAD, 0, byteArrayCacheLen, 0, 2);
		System.arraycopy(getByteArrayFromShortValue(cache), 0, byteArrayCacheLen, 2, 2);
		return byteArrayCacheLen;
	}

	/**
	 * Byte [] toshort
	 *
	 * @return short, or -1 if the data is not a valid cache length
	 */
	public static short getShortCacheLen(byte[] byteData)
	{
		// Anything that is not exactly four bytes with the matching head returns -1; otherwise
		// byte 3 is the high byte and byte 2 the low byte.
		if (byteData.length != 4 || byteData[0] != ScopeCmdHelper.MY_USE_HEAD[0] || byteData[1] != ScopeCmdHelper.MY_USE_HEAD[1])
		{
			return -1;
		}
		else
		{
			return getShortValueFromByteArray(byteData[3], byteData[2]);
		}
	}

	/**
	 * Gets the software language code from the default locale
	 */
	public static String getSoftLocaleLanguage()
	{
		// Maps Java language codes to the codes setLanguage accepts: zh with country TW gives
		// "hk", any other zh gives "cn", ja gives "jp", ko gives "kr" and sv gives "se". Every
		// other language passes through as its ISO code, e.g. "de".
		String language = Locale.getDefault().getLanguage();
		if (language.equals("zh"))
		{
			if (Locale.getDefault().getCountry().equals("TW"))
			{
				language = "hk";
			}
			else
			{
				language = "cn";
			}
		}
		else if (language.equals("ja"))
		{
			language = "jp";
		}
		else if (language.equals("ko"))
		{
			language = "kr";
		}
		else if (language.equals("sv"))
		{
			language = "se";
		}
		return language;

	}



	/**
	 * Set Language
	 * @param context
	 * @param language
	 */
	public static void setLanguage(Context context,String language)
	{
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();

		// Matching ignores case; "hk" selects Locale.TAIWAN, matching getSoftLocaleLanguage, and
		// any unlisted code falls back to English.
		if ("cn".equalsIgnoreCase(language))
			config.locale = Locale.CHINA;
		else if ("en".equalsIgnoreCase(language))
			config.locale = Locale.ENGLISH;
		else if ("hk".equalsIgnoreCase(language))
			config.locale = Locale.TAIWAN;
		else if ("es".equalsIgnoreCase(language))
			config.locale = new Locale("es", "ES");
		else if ("fr".equalsIgnoreCase(language))
			config.locale = Locale.FRANCE;
		else if ("de".equalsIgnoreCase(language))
			config.locale = Locale.GERMANY;
		else if ("ru".equalsIgnoreCase(language))
			config.locale = new Locale("ru", "RU");
		else if ("it".equalsIgnoreCase(language))
			config.locale = Locale.ITALY;
		else if ("jp".equalsIgnoreCase(language))
			config.locale = Locale.JAPAN;
		else if ("kr".equalsIgnoreCase(language))
			config.locale = Locale.KOREA;
		else if ("nl".equalsIgnoreCase(language))
			config.locale = new Locale("nl", "NL");
		else if ("pl".equalsIgnoreCase(language))
			config.locale = new Locale("pl", "PL");
		else if ("pt".equalsIgnoreCase(language))
			config.locale = new Locale("pt", "PT");
		else if ("se".equalsIgnoreCase(language))
			config.locale = new Locale("sv", "SE");
		else if ("vi".equalsIgnoreCase(language))
			config.locale = new Locale("vi", "VN");

		// for other languages without distinguishing country just use English display
		else
			config.locale = Locale.ENGLISH;
		// Applies the locale to the resources of the given context, so strings loaded from them
		// afterwards use the new language.
		res.updateConfiguration(config, dm);
	}

	/**
	 * Multiplies by the display density, which is read once and then cached statically; with a
	 * density of 2.0, 10 becomes 20. If nothing is cached yet and context is null, px is returned
	 * unscaled, and a later call with a context fills the cache.
	 */
	public static float dipFloat(Context context, float px)
	{
		if (density == -1 || density == 0)
		{
			if (context == null) return px;
			else
			{
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				density = dm.density;
			}
		}
		return px *= density;
	}

	public static int dipInt(Context context, int px)
	{
		// Math.round on a float rounds halves up, so 10.5 becomes 11.
		return Math.round(dipFloat(context, px));
	}

	// start -------- Format conversion method ----------------------------------------------------------------

	public static int getCalPlusIndexFromValue(float volValue)
	{
		// Example: 3.0 falls in the 5 range and gives index 7.
		float currentVoltageRange = ScopeUtil.getVoltageRange(volValue);
		return getCalPlusIndexFromRange(currentVoltageRange);

	}

	/**
	 * Exact float comparison works because getVoltageRange returns these same literals. Ranges
	 * with no entry here, such as 0.02, 200 or 1000, fall back to index 1, the same as 0.05.
	 */
	public static int getCalPlusIndexFromRange(float volRange)
	{
		int index = 1;
		if (volRange == 0.05f)
		{
			index = 1;
		}
		else if (volRange == 0.1f)
		{
			index = 2;
		}
		else if (volRange == 0.2f)
		{
			index = 3;
		}
		else if (volRange == 0.5f)
		{
			index = 4;
		}
		else if (volRange == 1f)
		{
			index = 5;
		}
		else if (volRange == 2f)
		{
			index = 6;
		}
		else if (volRange == 5f)
		{
			index = 7;
		}
		else if (volRange == 10f)
		{
			index = 8;
		}
		else if (volRange == 20f)
		{
			index = 9;
		}
		else if (volRange == 50f)
		{
			index = 10;
		}
		else if (volRange == 100f)
		{
			index = 11;
		}
		return index;
	}

	/**
	 * Returns the range a value falls into, testing thresholds from the largest down: 4.6 exceeds
	 * 4.5 and gets 10, while 4.5 itself and 3.0 both get 5. Anything above 450 gets 1000, and
	 * values at or below the smallest threshold, including zero and negatives, get 1.
	 */
	public static float getVoltageRange(float value)
	{
		float maxValue = 1;

		if (value > 450)
		{
			maxValue = 1000;
		}
		else if (value > 180)
		{
			maxValue = 500;
		}
		else if (value > 90)
		{
			maxValue = 200;
		}
		else if (value > 45)
		{
			maxValue = 100;
		}
		else if (value > 18)
		{
			maxValue = 50;
		}
		else if (value > 9)
		{
			maxValue = 20;
		}
		else if (value > 4.5f)
		{
			maxValue = 10;
		}
		else if (value > 1.8f)
		{
			maxValue = 5;
		}
		else if (value > 0.9f)
		{
			maxValue = 2;
		}
		else if (value > 0.45f)
		{
			maxValue = 1;
		}
		else if (value > 0.17999999f)
		{
			maxValue = 0.5f;
		}
		else if (value > 0.089999996f)
		{
			maxValue = 0.2f;
		}
		else if (value > 0.044999998f)
		{
			maxValue = 0.1f;
		}
		else if (value > 0.018f)
		{
			maxValue = 0.05f;
		}
		else if (value > 0.009f)
		{
			maxValue = 0.02f;
		}
		else if (value > 0.0045f)
		{
			maxValue = 0.01f;
		}
		else if (value > 0.00090000004f)
		{
			maxValue = 0.005f;
		}
		else if (value > 0.00045000002f)
		{
			maxValue = 0.001f;
		}
		return maxValue;
	}

	//* Voltage value converted to bytes, low byte first

	public static byte[] getByteVoltageFromFloatVoltage(int channelId, int valueRangeIndex, float voltage)
	{
		// Reverses the scale of calculateVoltage with no offset: with g 0.488, 1.0 gives a count
		// of 1 and the bytes {1, 0}. The cast truncates toward zero, so 2.9 counts become 2.
		float g = ScopeVoltageOffsetCal.getVoltagePlus(channelId, valueRangeIndex);
		short shortVoltage = (short) (voltage * g / 0.488f);
		return getByteArrayFromShortValue(shortVoltage);
	}

	//* High and low bytes converted to voltage

	public static float getFloatVoltageFromByteVoltage(byte hei, byte low, int channelId, int valueRangeIndex)
	{
		// Gain and offset come from the same lookup as calculateRunningVoltage, but unlike the
		// array conversion, the result is not divided by 1000.
		float g = ScopeVoltageOffsetCal.getVoltagePlus(channelId, valueRangeIndex);
		float offset = ScopeVoltageOffsetCal.getVoltageOffsetOfChannel(channelId, valueRangeIndex);
		short vol = getShortValueFromByteArray(hei, low);
		return calculateVoltage(vol, g, offset);
	}

	private static float calculateVoltage(short v, float g, float offset)
	{
		// Same zero-gain substitute as the array version.
		if (g == 0) g = 0.85f;
		return v * 0.488f / g - offset;
	}

	/**
	 * Orders two low-byte-first 16-bit samples as signed values and returns a positive number when
	 * the first is larger. High bytes compare as signed: opposite signs decide at once, otherwise
	 * their difference decides. Equal high bytes defer to compareByte, which orders low bytes as
	 * unsigned. Example: 256 (low 0x00, high 0x01) against 255 (low 0xFF, high 0x00) returns 1.
	 */
	public static int compareByteVoltage(byte firstLow, byte firstHei, byte secondLow, byte secondHei)
	{
		if ((firstHei ^ secondHei) < 0)
		{
			return firstHei >= 0 ? 1 : -1;
		}

		if (firstHei != secondHei)
		{
			return firstHei - secondHei;
		}

		return compareByte(firstLow, secondLow);
	}

	/**
	 * Unsigned order on signed bytes: when the signs differ, the negative byte really stands for
	 * 128 to 255 and is the larger one, so 0x80 against 0x7F returns 1. With equal signs, plain
	 * subtraction already matches unsigned order.
	 */
	private static int compareByte(byte x, byte y)
	{
		if (x == y)
		{
			return 0;
		}
		else if ((x ^ y) < 0)
		{
			return x >= 0 ? -1 : 1;
		}
		else
		{
			return x - y;
		}
	}

	public static float getPositionByVoltage(final float maxVoltage, float minVoltage, float voltage, int maxRodmanLength)
	{
		// Linear map that puts maxVoltage at 0 and minVoltage at maxRodmanLength, so higher
		// voltages sit nearer 0: max 5, min -5, voltage 0 and length 400 give 200.
		float position = maxRodmanLength * (maxVoltage - voltage) / (maxVoltage - minVoltage);
		return position;
	}

	public static float changeVoltageValue(float  maxVoltage, float minVoltage, float position, int maxRodmanLength)
	{
		Log.e("touchView", "getPositionByVoltage=" + position + "/maxRodmanLength=" + maxRodmanLength + "//maxVoltage=" + maxVoltage + "/min=" + minVoltage);
		// Inverse of getPositionByVoltage: position 200 in the same example returns 0. Every call
		// logs at error level.
		return maxVoltage - (maxVoltage - minVoltage) * position / maxRodmanLength;
	}

	public static float getPositionByTime(long maxTime, long minTime, long time, int maxRodmanLength)
	{
		// The product is taken in long before the float division, so minTime maps to 0 and maxTime
		// to maxRodmanLength: min 0, max 1000, time 250 and length 400 give 100.
		float position = (float) ((time - minTime) * maxRodmanLength) / (maxTime - minTime);
		return position;
	}

	public static long changeTimeValue(long maxTime, long minTime, float position, int maxRodmanLength)
	{
		// Inverse of getPositionByTime, truncated toward zero: position 100 in that example gives
		// 250.
		long time = (long) ((maxTime - minTime) * position / maxRodmanLength + minTime);
		return time;
	}

	/**
	 * Pairs are low byte then high byte, starting at data[0]. data needs at least two bytes, and
	 * length should be even because data[i + 1] is read. compareByteVoltage is positive when the
	 * stored pair is larger, so index 0 ends with the smallest sample and index 1 with the
	 * largest.
	 */
	public static byte[][] getMaxMinFromByteData(byte[] data, int length)
	{
		byte[][] maxMin = new byte[2][2];
		maxMin[0][0] = data[0];
		maxMin[0][1] = data[1];
		maxMin[1][0] = data[0];
		maxMin[1][1] = data[1];
		for (int i = 2; i < length; i += 2)
		{
			// At most one side changes per sample: both start at the first sample, so a value
			// below the current smallest cannot also exceed the largest.
			if (compareByteVoltage(maxMin[0][0], maxMin[0][1], data[i], data[i + 1]) > 0)
			{
				maxMin[0][0] = data[i];
				maxMin[0][1] = data[i + 1];
			}
			else if (compareByteVoltage(maxMin[1][0], maxMin[1][1], data[i], data[i + 1]) < 0)
			{
				maxMin[1][0] = data[i];
				maxMin[1][1] = data[i + 1];
			}
		}
		return maxMin;
	}

	/**
	 * get current version name
	 */
	public static String getVersionCode(Context context)
	{
		// Returns the version name, not the numeric code, and returns null if the package lookup
		// throws.
		String versionCode = null;
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
			LogTool.d("lyh", "version=" + packInfo.versionName + "/" + packInfo.versionCode);
			versionCode = packInfo.versionName;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return versionCode;
	}

	public static boolean isOsSupportScopeNew()
	{
		// support is detected once by a marker file or /proc/skel_version, then cached
		if (!isSupportUsbNew)
		{
			boolean result = false;
			// A relative path, resolved against the process working directory.
			File file = new File("sdcard/Scan/test_usb01.txt");
			if (file.exists())
			{
				result = true;
				isSupportUsbNew = true;
			}

			if(!result)
			{
				File USB_path = new File("/proc/skel_version");
				if(USB_path.exists())
				{
					result = true;
					isSupportUsbNew = true;
					LogTool.LogNotFor("ScopeUtil", "version USB_path exists=");
				}
				else
				{
					LogTool.LogNotFor("ScopeUtil", "version USB_path not exists+");
				}
			}

			// A negative result is not cached, so later calls check both files again.
			return result;
		}
		else
		{
			return true;
		}
	}

		/**
		 * get current PDA SerialNo
		 */
		public static String getProSerialNo()
		{
			String serialNo = "";
			try
			{
				// Exceptions from the property read are swallowed and leave the empty default.
				serialNo = SystemProperties.get("ro.serialno");
			}
			catch (Exception e)
			{
			}
			return serialNo.trim();
		}

		public static String getProPassword()
		{
			String passWord = "";
			try
			{
				// Same pattern as getProSerialNo: a failed read leaves the empty default before
				// trimming.
				passWord = SystemProperties.get("ro.randompwd");
			}
			catch (Exception e)
			{
			}
			return passWord.trim();
		}


		public static boolean isShell()
		{
			boolean b = false;
			try
			{
				// Only whether the asset opens matters; any exception, including a missing asset,
				// yields false.
				ScopeApplication.getInstance().getAssets().open("ixteto.dk");
				b = true;
			}
			catch (Exception e)
			{
			}
			return b;
		}

		public static boolean isElite()
		{
			boolean b = false;
			String proName = "";
			// The product name is lowercased before the substring test, so any capitalisation of
			// the marker matches.
			proName = SystemProperties.get("ro.product.name");
			if (proName.toLowerCase().contains("elite"))
			{
				b = true;
			}
			return b;
		}

	public static void showDialog(String msg, boolean isShow, String progress, Activity activity)
	{
		// Both views must exist in the activity's current layout. The text is msg and progress
		// joined by a space, and isShow switches the loading layout between VISIBLE and GONE.
		TextView textView = (TextView)activity.findViewById(R.id.loading_text);
		textView.setText(msg+" "+progress);
		View loadingView = activity.findViewById(R.id.update_waiting_layout);
		if(isShow)
		{
			loadingView.setVisibility(View.VISIBLE);
		}
		else
		{
			loadingView.setVisibility(View.GONE);
		}
	}

		public static String readVersionInfo()
		{
			Resources mResources = ScopeApplication.getInstance().getResources();
			StringBuilder builder = new StringBuilder();
			builder.append(mResources.getString(R.string.app_name) + "® - ");
			builder.append(mResources.getString(R.string.about_software_info));

			// Fallback shown when the package lookup fails or returns null.
			String versionName = "1.0";
			try
			{
				PackageManager pm = ScopeApplication.getInstance().getPackageManager();
				if (pm != null)
				{
					PackageInfo pinfo = pm.getPackageInfo(ScopeApplication.getInstance().getPackageName(), 0);
					if (pinfo != null)
					{
						versionName = pinfo.versionName;
					}
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}

			// The isShell check appends "(Y)" to the version name, and the tagged name is also
			// used in the device block below.
			if (isShell())
				versionName += "(Y)";
			builder.append(versionName);
			builder.append("\r\n");

			builder.append("Copyright \u00a9 2004-");
			builder.append(DateUtil.getYearText(new Date()));
			if (Utils.isMaxiSys906Mco())
			{
			}
			else if (Utils.isMaxiSys908mxc())
			{
			}
			else if (Utils.isOtoSys())
			{
			}

			builder.append("\r\n");
			builder.append("\r\n");
			// The block with data, package and library versions appears only while a device is
			// connected; otherwise a single no-device line is appended.
			if (!ScopeManager.getInstance().scopeIsConnet())
			{
				builder.append(mResources.getString(R.string.no_device_connected));
			}

			else
			{
				builder.append(mResources.getString(R.string.model));
				builder.append(mResources.getString(R.string.about_device_name));

				builder.append("\n");
				builder.append(mResources.getString(R.string.about_data) + ScopeConstant.versionData);
				builder.append("\n");
				builder.append(mResources.getString(R.string.about_apk_version) + versionName);
				builder.append("\n");
				builder.append("Lib: "+ ScopeConstant.libVersion);
				LogTool.e("about", "versonName="+versionName+"/lib="+ScopeConstant.libVersion);

			}
			return builder.toString();


		}

	public static String getDivChannelVoltageValues(String values,String unitName,boolean isDC)
	{
		// Parses values with its base unit into a plain number, splits it over 10 divisions and
		// reformats it with a prefix. "5V" with unit "V" and isDC true gives 0.5 and
		// "500.0mV/div"; with isDC false it gives 1.0 and "1.0V/div".
		float valueV = ScopeUtil.getValueFromUnit(values, unitName);
		float   valueV_Div;
		if(isDC)
		{
			valueV_Div =  valueV / 10f;
		}
		else
		{	// AC coupled: zero base position in the middle (0 axis)
			valueV_Div =   (2 * valueV) / 10f ;
		}
		String valueVDiv = ScopeUtil.getUnitValueFromValue(valueV_Div) +unitName+"/div";

		return valueVDiv;
	}




		// ====== [end] Format conversion method ==============================================================

		public enum UnitEnum
		{

			/**
			 * Declared from largest to smallest. The lookup arrays above copy this order, and the
			 * value lookups rely on it so that the first factor at or below a value is the largest
			 * one that fits. Names are case-sensitive, so M and m, and P and p, differ.
			 */
			P_UNIT(1e15F, "P"), T_UNIT(1e12F, "T"), G_UNIT(1e9F, "G"), M_UNIT(
					1e6F, "M"), K_UNIT(1000F, "K"), NO_UNIT(1, ""), m_UNIT(
					1e-3F, "m"), u_UNIT(1e-6F, "u"), n_UNIT(1e-9F, "n"), p_UNIT(
					1e-12F, "p");
			/**
			 * Multiplier relative to the unprefixed unit.
			 */
			float x;
			String uniName = "";

			UnitEnum(float x, String unitName)
			{
				this.x = x;
				this.uniName = unitName;
			}

			public float getX()
			{
				return x;
			}

			public String getUnitName()
			{
				return uniName;
			}
		}

	}
