/*
 * Static text helpers for the serial decoders: mapping edge and level enums to 1, 0 or -1,
 * splitting, padding and blanking strings, formatting a baud rate, converting display formats to
 * and from their enum position, and turning bit strings into hex, character or decimal text. All
 * three bit-string converters turn "-" into "-". Other text that is not all 0 and 1, once past the
 * StringUtils.isEmpty check, comes back unchanged. The character and decimal converters fall back
 * to getBinaryToHex when their own result comes out empty.
 */
package com.Ixteto.maxi.scope.serialdecoding.util;

import android.annotation.SuppressLint;

import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalLevel;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

@SuppressWarnings("serial")
public class SerialDecodingUtil extends MeasureUtil implements Serializable {

	/**
	 * Rising and High give 1, and Falling and Low give 0; null, any other type and any other
	 * constant of either enum give -1.
	 */
	public static short checkSignalEdge(Object signalEdge) {

		if (!(signalEdge instanceof SignalEdge) && !(signalEdge instanceof SignalLevel)) {
			return -1;
		}
		
		if (signalEdge instanceof SignalEdge) {
			if ((SignalEdge) signalEdge == SignalEdge.Rising) {
				return 1;
			}
			
			if ((SignalEdge) signalEdge == SignalEdge.Falling) {
				return 0;
			}
		} else if (signalEdge instanceof SignalLevel) {
			if ((SignalLevel) signalEdge == SignalLevel.High) {
				return 1;
			}
			
			if ((SignalLevel) signalEdge == SignalLevel.Low) {
				return 0;
			}
		}
		
		return -1;
	}

	/**
	 * Cuts str into pieces of size characters, the last one possibly shorter; size must be above
	 * zero because i advances by size. Example: an empty list, "abcdefghij" and size 4 give
	 * ["abcd", "efgh", "ij"].
	 */
	public static void split(String str, int size, List<String> split) {
		for (int i = 0; i < str.length(); i += size) {
			int subIndex = Math.min(size, str.length() - i);
			// The slot used is the character offset i, not the piece number, so in a list that
			// already has entries, slots 0, size, 2*size and so on are overwritten, and pieces
			// past its end are appended.
			if (i < split.size()) {
				split.set(i, str.substring(i, i + subIndex));
			} else {
				split.add(str.substring(i, i + subIndex));
			}
		}
	}

	/**
	 * Blanks each listed position of strb in place, so the caller's builder changes too; indexes
	 * at or past its length are skipped, and negative ones would throw. Example: "AB-CD" with [2]
	 * gives "AB CD", and trimming drops any blank that lands at either end.
	 */
	public static String replace(StringBuilder strb, List<Integer> spaceList) {
		for (int index : spaceList) {
			if (index < strb.length()) {
				strb.replace(index, index + 1, " ");
			}
		}

		return strb.toString().trim();
	}

	/**
	 * Fill the parameter text to length specified by parameter length
	 */
	public static String padLeft(String text, int length, char paddingChar) {
		// When text already has length characters or more, count is zero or negative and text is
		// returned unchanged, never cut; for example, ("101", 6, '0') gives "000101".
		int count = length - text.length();

		StringBuilder suffix = new StringBuilder();
		for (int i = 0; i < count; i++) {
			suffix.append(paddingChar);
		}
		suffix.append(text);
		return suffix.toString();
	}

	/**
	 * Appends the baud rate with its unit, or "---" when it is invalid
	 */

	public static void getShowBaudRate(float baudRate,
			StringBuilder boxBaudRateInfo, String showTestMode) {
		// Zero and negative rates also show "---".
		if (!checkFloatIsNumber(baudRate) || baudRate <= 0) {
			boxBaudRateInfo.append("---");
		} else {
			unitConversion(baudRate, boxBaudRateInfo, true, showTestMode, 1);
		}
	}

	/**
	 * Convert SerialDisplayFormat, name to index
	 */
	public static int getIndexByDisplayFormat(
			SerialDisplayFormat serialDisplayFormat) {
		// Positions follow the enum's declaration order, so reordering SerialDisplayFormat changes
		// every index produced here; null gives 0, the same as the first constant.
		SerialDisplayFormat[] valueArray = SerialDisplayFormat.values();
		for (int i = 0; i < valueArray.length; i++) {
			if (serialDisplayFormat == valueArray[i]) {
				return i;
			}
		}
		// For non find, default return 0
		return 0;
	}

	/**
	 * Convert the displayFormat index to SerialDisplayFormat, name
	 */
	public static SerialDisplayFormat getDisplayFormatByIndex(
			int displayFormatIndex) {
		SerialDisplayFormat[] serialDisplayFormats = SerialDisplayFormat
				.values();
		// Any index outside 0 to length - 1, negative ones included, maps to None.
		for (int i = 0; i < serialDisplayFormats.length; i++) {
			if (displayFormatIndex == i) {
				return serialDisplayFormats[i];
			}
		}
		return SerialDisplayFormat.None;
	}

	/**
	 * count number of a char in a string
	 */
	public static int getCodeCountForEquals(char equals, String str) {
		int count = 0;
		// An empty str gives 0, and a null str throws.
		for (int i = str.length() - 1; i >= 0; i--) {
			if (str.charAt(i) == equals) {
				count++;
			}
		}
		return count;
	}

	/**
	 * get the base 16 of binary
	 */
	 @SuppressLint("DefaultLocale")
	public static String getBinaryToHex(String binary, boolean hexIsBE) {
		// Input that is not all 0 and 1, such as "-" or time text, is returned as given.
		String result = binary;
		if (!StringUtils.isEmpty(binary) && checkBinary(binary)) {

			if (!StringUtils.isEmpty(binary) && binary != "-") {
				if (!binary.contains("-")) {
					result = "";

					int end = binary.length();

					int sub = end - 4;
					int count = 0;

					// Without the BE flag, nibbles are read from the right in fours and prepended
					// with no spaces, and leading zero nibbles stay as 0 digits. Example: "101101"
					// gives 1101 = d, then the leftover high bits 10 = 2, so the result is "2D".
					if (!hexIsBE) {
						while (sub >= 0) { // binary to Hex.
							int num = Integer.valueOf(binary.substring(sub, end), 2);
							String hex = Integer.toString(num, 16);

							result = hex + result;

							end -= 4;
							sub = end - 4;

						}

						// sub ends at exactly -4 when the length is a multiple of four, so no
						// partial top group remains.
						if (sub > -4) {
							int num = Integer.valueOf(binary.substring(0, sub + 4), 2);
							String hex = Integer.toString(num, 16);

							result = hex + result;
						}
					} else {
						// With the BE flag, digits still come most significant first, but a space
						// separates each pair of digits counted from the right; for example,
						// "1010101111001101" gives "AB CD".
						while (sub >= 0) { // binary to Hex.
							int num = Integer.valueOf(binary.substring(sub, end), 2);
							String hex = Integer.toString(num, 16);

							String spaceChar = "";

							if (count % 2 == 0) {
								spaceChar = " ";
							}
							if (StringUtils.isEmpty(result)) {
								result = Integer.toString(Integer.valueOf(binary.substring(sub, end), 2), 16);
							} else {
								result = hex + spaceChar + result;
							}
							end -= 4;
							sub = end - 4;
							count++;
						}

						// The partial top group follows the same spacing rule: "110101" has one
						// full nibble, so count is 1 and the result is "35" with no space.
						if (sub > -4) {
							String spaceChar = "";

							if (count % 2 == 0) {
								spaceChar = " ";
							}

							if (StringUtils.isEmpty(result)) {
								result = Integer.toString(Integer.valueOf(binary.substring(0, sub + 4), 2), 16);
							} else {
								result = Integer.toString(Integer.valueOf(binary.substring(0, sub + 4), 2), 16) + spaceChar + result;
							}
						}
					}

					result = result.trim();

					// Integer.toString yields lower-case digits, so they are upper-cased here; an
					// empty result is shown as "-".
					if (!StringUtils.isEmpty(result)) {
						result = result.toUpperCase();
					} else {
						result = "-";
					}
				}
			} else {
				result = "-";
			}
		}
		return result;
	}

	/**
	 * @return is a binary number
	 */
	public static boolean checkBinary(String binary) {
		// The pattern also matches zero characters, so an empty string counts as binary.
		Pattern p = Pattern.compile("[0-1]*");
		return p.matcher(binary).matches();
	}

	/**
	 * get ASCII from binary 00 -ff
	 */
	public static String getBinaryToASCII(String binary, boolean hexIsBE) {
		String result = binary;
		if (!StringUtils.isEmpty(binary) && binary != "-") {
			// Non-binary fields such as times come back unchanged, as in getBinaryToHex.
			if (!binary.contains("-") && checkBinary(binary)) {
				result = "";

				// Each group of eight bits from the right becomes one char with that code, from 0
				// to 255, and a leading group of 1 to 7 bits becomes the first char; for example,
				// "0100000101000010" gives "AB".
				int end = binary.length();

				int sub = end - 8;

				int count = 0;

				if (!hexIsBE) {
					while (sub >= 0) { // binary to ASCII.
						int num = Integer.valueOf(binary.substring(sub, end), 2);
						result = (char) num + result;

						end -= 8;
						sub = end - 8;
					}

					if (sub > -8) {
						int num = Integer.valueOf(binary.substring(0, sub + 8), 2);
						result = (char) num + result;
					}
				} else {
					// With the BE flag, chars are paired from the right with a space between
					// pairs, so four bytes come out as two chars, a space, then two chars.
					while (sub >= 0) { // binary to ASCII.
						int num = Integer.valueOf(binary.substring(sub, end), 2);

						String spaceChar = "";

						if (count % 2 == 0) {
							spaceChar = " ";
						}
						if (StringUtils.isEmpty(result)) {
							result += (char) num;
						} else {
							result = (char) num + spaceChar + result;
						}
						end -= 8;
						sub = end - 8;
						count++;
					}

					if (sub > -8) {
						String spaceChar = "";

						if (count % 2 == 0) {
							spaceChar = " ";
						}

						int num = Integer.valueOf(binary.substring(0, sub + 8), 2);

						if (StringUtils.isEmpty(result)) {
							result += (char) num;
						} else {
							result = (char) num + spaceChar + result;
						}
					}
				}

				if (StringUtils.isEmpty(result)) {
					result = getBinaryToHex(binary, hexIsBE);
				}

			}
		} else {
			result = "-";
		}
		return result;
	}

	/**
	 * convert binary to decimal.
	 * 
	 * @return decimal value or base16
	 */
	public static String getBinaryToDecimal(String binary, boolean hexIsBE) {
		// Binary text gives its unsigned decimal value with leading zeros ignored, so "1011" gives
		// "11"; non-binary text makes parseBinaryToDecimal throw.
		String result = binary;

		if (!StringUtils.isEmpty(binary) && binary != "-") {
			if (!binary.contains("-")) {
				result = "";
				try {
					// Any failure is logged and the original text is returned.
					result = parseBinaryToDecimal(binary, 2).toString();

					result = result.trim();

					if (StringUtils.isEmpty(result)) {
						result = getBinaryToHex(binary, hexIsBE);
					}
				} catch (Exception e) {
					LogTool.e("getBinaryToDecimal()", e.getMessage());
					result = binary;
				}
			}
		} else {
			result = "-";
		}
		return result;
	}

	/**
	 * binary To Decimal
	 */
	public static String parseBinaryToDecimal(String binary, int radix) {
		// An empty string passes this check, skips the loop and gives "0".
		if (!checkBinary(binary)) {
			throw new NumberFormatException("Invalid binary: \"" + binary + "\"");
		}
		int end = binary.length();
		int subStart = 0;
		int subEnd = 0;
		int index = 0;
		BigDecimal result = new BigDecimal(0);
		Long itemb = Long.valueOf(0);
		subEnd = end;
		subStart = end - 1;
		String in;
		// One digit is read per pass from the right, with index as its power of two, so "1011"
		// sums 1 + 2 + 0 + 8 = 11; inputs of any length stay exact, with no long overflow.
		while (subEnd > 0) {
			in = binary.substring(subStart, subEnd);
			itemb = Long.valueOf(in);
			// Each digit is multiplied by an exact power of two before the BigDecimal sum.
			BigDecimal item = BigDecimal.valueOf(itemb).multiply(BigDecimal.valueOf(2).pow(index));
			result = result.add(item);
			index++;
			subEnd = subEnd - 1;
			subStart = subEnd - 1;
		}
		return result.toString();
	}

	private static final long serialVersionUID = -5800423823101296098L;

}
