/*
 * Turns one buffer of sampled channel data into decoded serial packets. InitIDecoderProcess resets
 * state and picks a bit decoder, decodingBit runs it to fill decodingBitList, and protocolDecoding
 * walks that list, finds where packets start and which type each is, has a PacketFieldDecoder
 * decode it, and adds it to the DecoderSettings. Each PacketFieldDecoder is given this generator,
 * and the public helpers all read the same bit list and the same shortList run tracker.
 * protocolDecoding clears the bit list when it ends, so each list is decoded only once.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import android.util.Log;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialStartStopIndicator;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalLevel;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IDecoderProcess;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.IDecoderProcessImpl;
import com.Ixteto.maxi.scope.serialdecoding.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PacketGenerator implements Serializable {

	/**
	 * Bits produced by the decoder process for the current buffer; it is null after
	 * clearDecodingBitList until InitIDecoderProcess or decodingBit sets it again.
	 */
	private List<SerialDecodingBit> decodingBitList = null;

	/**
	 * Bit index where the next packet's fields begin; chackSignalEdgeOrLevel may move it past a
	 * start bit or a matched pattern, and protocolDecoding decodes from it rather than from i.
	 */
	private int currentPos;
	private int bufferId;

	private int bufferDisplayIndex;

	/**
	 * Set by decodingBit once any signal edge is seen and reset only by clearDecodingBitList or
	 * InitIDecoderProcess; protocolDecoding does nothing while it is false.
	 */
	private boolean bitsFound;
	/**
	 * Run tracker for bit stuffing: addShort fills it, and getIDEBeforeBit and isUsedInStuffing
	 * compare its size with the stuffing bit count, so it is cleared before each new packet or
	 * type search.
	 */
	private List<Short> shortList = new ArrayList<Short>();
	private DecoderSettings mDecoderSettings;
	private IDecoderProcess mDecoderProcess;

	public List<SerialDecodingBit> getDecodingBitList() {
		return decodingBitList;
	}

	/**
	 * Starts with an IDecoderProcessImpl initialised for buffer 1 and display index 1;
	 * InitIDecoderProcess replaces it with one chosen from the settings.
	 */
	public PacketGenerator(DecoderSettings decoderSetting) {
		this.mDecoderSettings = decoderSetting;
		mDecoderProcess = new IDecoderProcessImpl();
		mDecoderProcess.Initialise(1, 1, mDecoderSettings);

	}

	public List<Short> getShortList() {
		return shortList;
	}

	public int getPacketLength() {
		return this.mDecoderSettings.getPacketLength();
	}

	public int getPacketFieldLength(String packetName, ProtocolDecodedField pType) {

		return this.mDecoderSettings.getPacketFieldLength(packetName, pType);
	}

	public void decodingBit(ChannelDatas mChannelDatas) {


		// bitsFound is never set back to false here, so a buffer with no edges that follows one
		// with edges still counts as having bits.
		if (mChannelDatas.getSerialSignalEdgeList().size() != 0) {
			bitsFound = true;
		}

		decodingBitList = mDecoderProcess.Process(mChannelDatas, bitsFound);



	}

	public void protocolDecoding() {
		if (bitsFound && mDecoderSettings != null && decodingBitList != null && decodingBitList.size() > 0) {
			boolean isStart = false;
			boolean isEnd = false;
			boolean nextPacketType = false;
			int i = 0;
			int packetid = 1;
			String packettype = "";
			PacketFieldDecoder packetDecoders = null;
			try {
				
				int mSize = decodingBitList.size();
				Log.e("PackterGenerator-->",mSize+"");

				// i is also reassigned from the packet decoder's return value below, so after a
				// packet the loop's increment resumes one past the index it returned.
				for (i = 0; i < mSize; i++) {


					currentPos = i;
					packettype = "";
					isStart = false;
					isEnd = false;

					if (decodingBitList.get(i).getSerialStartStopIndicator() == SerialStartStopIndicator.StartBit) {

						isStart = true;
						nextPacketType = false;
					}

					if (decodingBitList.get(i).getSerialStartStopIndicator() == SerialStartStopIndicator.StopBit) {

						isEnd = true;
						nextPacketType = false;
					}

					// A start condition at i picks the type from the packets allowed after a
					// start; with several candidates getPacketType matches their recogniser
					// fields, starting from an empty run tracker.
					if (chackSignalEdgeOrLevel(i)) {
						nextPacketType = false;

						List<String> nextPacketList = mDecoderSettings.getPacketsFollowingStartCondition();
						if (null != nextPacketList && nextPacketList.size() > 0) {

							if (nextPacketList.size() == 1) {

								packettype = nextPacketList.get(0);
							} else {
								shortList.clear();
								packettype = getPacketType(currentPos, nextPacketList);
							}
						}
					} else if (nextPacketType && packetDecoders != null && packetDecoders.getNextPacketType() != null
							&& packetDecoders.getNextPacketType().getNextPacket().size() > 0) {
						// Without a start condition, the followers declared by the previous packet
						// choose the type, so chained packets are decoded back to back.
						List<String> nextPacketList = packetDecoders.getNextPacketType().getNextPacket();
						if (nextPacketList.size() == 1) {

							packettype = nextPacketList.get(0);
						} else {

							shortList.clear();
							packettype = getPacketType(currentPos, nextPacketList);
						}
					}
					if (mDecoderSettings.isShowStartCondition() && isStart) {

						// packetDecoders is still null until a first packet has been decoded, so
						// one is created here for a start or stop bit met before that.
						if (packetDecoders == null) {
							packetDecoders = new PacketFieldDecoder(this, false);
						}
						packetDecoders.decoderPacketField(packetid, i, bufferDisplayIndex, bufferId,
								decodingBitList.get(i).getBitStartTime(), "ProtocolPacketType.Start");

						mDecoderSettings.addPacketDecoders(packetDecoders);
						packetid++;
					}
					if (mDecoderSettings.isShowEndCondition() && isEnd) {
						if (packetDecoders == null) {
							packetDecoders = new PacketFieldDecoder(this, false);
						}
						packetDecoders.decoderPacketField(packetid, i, bufferDisplayIndex, bufferId,
								decodingBitList.get(i).getBitStartTime(), "ProtocolPacketType.Stop");
						mDecoderSettings.addPacketDecoders(packetDecoders);
						packetid++;
					}

					// A packet is decoded only when a type was resolved and the settings hold a
					// field layout for it; otherwise this bit is passed over.
					if (currentPos < decodingBitList.size() && !Util.isNullOrEmpty(packettype)
							&& mDecoderSettings.getPossibleNextPacket().get(packettype) != null) {
						packetDecoders = new PacketFieldDecoder(this, false);
						shortList.clear();
						// Fields are read from currentPos, which may lie past i, and the returned
						// index becomes the loop index.
						i = packetDecoders.decoderPacketField(packetid, currentPos, mDecoderSettings.getPossibleNextPacket().get(packettype), bufferDisplayIndex,
								bufferId, mDecoderSettings.getBitOrder() == SerialBitOrder.LSB,
								mDecoderSettings.isInvert(), decodingBitList.get(currentPos).getDataVoltage(),
								decodingBitList.get(currentPos).getBitStartTime());

						if (null != mDecoderSettings) {
							// The validity check may mark the packet with an error and may rename
							// it; either way the packet is still added.
							IPacketValidity au = mDecoderSettings.getIPacketValidity(packetDecoders.getProtocolDecodedField());

							if (null != au) {
								if (!au.isValid()) {
									packetDecoders.recordError(au.getErrorType());
								}
								if (!Util.isNullOrEmpty(au.getNewPacketName())) {
									packetDecoders.recordPacket(au.getNewPacketName());
								}
							}
						}

						mDecoderSettings.addPacketDecoders(packetDecoders);
						packetid++;

						// nextPacketType carries into the next iteration, so the next bit can
						// begin a follower packet without a start condition; a start or stop bit
						// clears it.
						if (packetDecoders.getNextPacketType() != null
								&& packetDecoders.getNextPacketType().getNextPacket().size() > 0) {
							nextPacketType = true;
						} else {
							nextPacketType = false;
						}
					}
				}
			} catch (Exception ex) {
				// Any exception ends the walk; packets added before it stay in the settings.
				System.out.println("Failed to create Serial Packets");
			} finally {
				// Clearing in finally keeps the same bits from being decoded twice and also resets
				// bitsFound.
				clearDecodingBitList();
			}

		}
	}

	private void clearDecodingBitList() {

		bitsFound = false;
		if (null != decodingBitList) {
			decodingBitList.clear();
			decodingBitList = null;
		}

	}

	public void clearShortList() {
		if (shortList != null) {
			shortList.clear();
		}
	}

	/**
	 * Reports whether a packet starts at bit i and sets currentPos to where its fields begin. With
	 * more than one serial setup a start bit marks it and fields begin at i + 1; with one setup
	 * the condition stored under key 0 is tested: an edge needs the wanted bit value plus a change
	 * from bit i - 1 (at i = 0 only the value), a level needs only the value, and a string must
	 * equal the bit values from i onward.
	 */
	private boolean chackSignalEdgeOrLevel(int i) {
		this.currentPos = i;
		if (i < decodingBitList.size()) {

			if (mDecoderSettings.getSerialSetupHashMap().size() > 1
					&& decodingBitList.get(i).getSerialStartStopIndicator() == SerialStartStopIndicator.StartBit) {
				currentPos = i + 1;

				return true;
			}

			if (mDecoderSettings.getSerialSetupHashMap().size() == 1) {
				HashMap<Integer, PatternCondition> packetStartConditions = mDecoderSettings.getPacketStartConditions();

				if (packetStartConditions.size() > 0) {
					PatternCondition patternCondition = packetStartConditions.get(0);
					if (null != patternCondition) {

						if (null != patternCondition.getConditionValue()) {
							if (patternCondition.getConditionValue() instanceof SignalEdge) {
								if ((i - 1 >= 0)) {
									if (decodingBitList.get(i).getBitValue() == Util
											.checkSignalEdge(patternCondition.getConditionValue())
											&& decodingBitList.get(i).getBitValue() != decodingBitList.get(i - 1)
													.getBitValue()) {
										return true;
									}
								} else

								if (decodingBitList.get(i).getBitValue() == Util
										.checkSignalEdge(patternCondition.getConditionValue())) {
									return true;
								}
							} else if (patternCondition.getConditionValue() instanceof SignalLevel) {
								if (decodingBitList.get(i).getBitValue() == Util
										.checkSignalEdge(patternCondition.getConditionValue())) {
									return true;
								}
							} else if (patternCondition.getConditionValue() instanceof String) {
								StringBuilder builder = new StringBuilder();
								int conditionValueLength = patternCondition.getConditionValue().toString().length();
								for (int j = 0; j < conditionValueLength; j++) {
									// A pattern that runs past the last bit cannot match.
									if ((i + j) >= decodingBitList.size()) {
										return false;
									}
									builder.append(decodingBitList.get(i + j).getBitValue());
								}
								if (builder.toString().equals(patternCondition.getConditionValue().toString())) {
									if (!patternCondition.isIncludePatternInPacket()) {
										// Skips the matched pattern. For the pattern "101" found
										// at i = 4, fields start at 7, the first bit after the
										// pattern, and the packet decoder then reads on from there.
										currentPos = (i + conditionValueLength);
									}
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Chooses which candidate type starts at currentPos by testing each known type's recogniser
	 * fields in list order and returning the first whose every field matches. More than one
	 * candidate missing from the field map gives an empty result. If every known candidate fails
	 * and exactly one is missing, that missing name is returned when the candidate count differs
	 * from the map size; for [A, B, C] with only C unmapped and A and B failing, the result is C.
	 * Otherwise the result is empty.
	 */
	private String getPacketType(int currentPos, List<String> nextPacketList) {
		String packetType = "";
		HashMap<String, List<ProtocolPacketField>> packetDecoderHashMap = mDecoderSettings.getProtocolPacketField();
		if (null == packetDecoderHashMap) {
			return packetType;
		}
		if (packetDecoderHashMap.size() > 0) {
			int nullError = 0;
			int toltalCount = 0;
			String errorPakcetType = "";
			for (String packetTypeString : nextPacketList) {
				if (packetDecoderHashMap.containsKey(packetTypeString)) {
					toltalCount += 1;
				} else {
					errorPakcetType = packetTypeString;
				}
			}
			if (toltalCount < nextPacketList.size() - 1) {
				return packetType;
			}

			for (String packetTypeString : nextPacketList) {
				if (packetDecoderHashMap.containsKey(packetTypeString)) {
					List<ProtocolPacketField> fieldList = packetDecoderHashMap.get(packetTypeString);

					int fieldSuccessCount = 0;
					for (ProtocolPacketField protocolPacketField : fieldList) {
						boolean packetFlag = false;
						// Reads from currentPos to the end of the field, then keeps only its last
						// fieldLength bits; a field at bit 3 of length 4 reads 7 bit values and
						// keeps the last 4.
						String idecString = getIDEBeforeBit(currentPos,
								protocolPacketField.getBitLocation() + protocolPacketField.getFieldLength(),
								protocolPacketField.isUsedInStuffing());

						// Too few bits, when the read was cut short by the list end or a start or
						// stop bit, fail this type at once.
						if (idecString.length() - protocolPacketField.getFieldLength() < 0
								|| protocolPacketField.getFieldLength() > idecString.length()) {
							break;
						}

						idecString = idecString.substring(idecString.length() - protocolPacketField.getFieldLength(),
								idecString.length());

						List<String> strList = protocolPacketField.getPacketRecognisers();
						if (strList != null) {
							for (String packetreconiser : strList) {
								if (idecString.equals(packetreconiser)) {
									packetFlag = true;
									break;
								}
							}
						}

						if (packetFlag) {

							fieldSuccessCount += 1;
						} else {
							break;
						}
					}
					if (fieldSuccessCount == fieldList.size()) {
						return packetTypeString;
					} else {
						// packetType is still empty at this point, so each failing known candidate
						// is counted.
						if (Util.isNullOrEmpty(packetType)) {
							nullError += 1;
						}
					}
				}
			}
			if (nullError == nextPacketList.size() - 1 && nextPacketList.size() != packetDecoderHashMap.size()) {
				packetType = errorPakcetType;
			}

		}

		return packetType;
	}

	/**
	 * Collects up to fieldLength bit values from currentPos as a string, leaving out stuffed bits.
	 * It stops early at the list end, after appending a bit that is followed by a start or stop
	 * bit unless a stuffing point was already reached in this call, or, with pattern matching,
	 * when a full run is followed by a bit of the same value. shortList carries over between
	 * calls, so the run count continues from the previous field.
	 */
	public String getIDEBeforeBit(int currentPos, int fieldLength, boolean useInStuffing) {
		if (fieldLength > 0) {
			StringBuilder builder = new StringBuilder();
			boolean isfind = false;
			for (int index = currentPos; index < decodingBitList.size(); index++) {
				int j = index;

				if (index >= decodingBitList.size()) {
					return builder.toString();
				}
				IProtocolBitStuffingDefinition stuff = getProtocolBitStuffingDefinition();
				if (useInStuffing && stuff != null && stuff.getAfterEveryBitCount() > 0) {
					// A full run makes the current bit a stuffed bit: with a count of 5 and a skip
					// of 1, after five 1s a following 0 restarts the run as [0] and is skipped,
					// and the bit after it is read instead.
					if (shortList.size() == stuff.getAfterEveryBitCount()) {
						if (stuff.getNeedsPatternMatch()) {
							short value = shortList.get(0);
							shortList.clear();
							if (value == decodingBitList.get(j).getBitValue()) {
								return builder.toString();
							} else {
								addShort((short) (decodingBitList.get(j).getBitValue()), stuff.getNeedsPatternMatch());
							}
						} else {
							shortList.clear();
						}
						isfind = true;

						j += stuff.getSkipBitCount();
						index += stuff.getSkipBitCount();
					}
				}
				// The skip may step past the last bit.
				if (index >= decodingBitList.size()) {
					return builder.toString();
				}
				builder.append(decodingBitList.get(j).getBitValue());

				if (useInStuffing && stuff != null && stuff.getAfterEveryBitCount() > 0) {

					addShort(decodingBitList.get(j).getBitValue(), stuff.getNeedsPatternMatch());
					if (shortList.size() == stuff.getAfterEveryBitCount()) {
						isfind = true;
					}
				}

				if (j >= 0) {
					if (checkSerialIndicator(j) && !isfind) {
						return builder.toString();
					}
				}
				if (builder.length() == fieldLength) {
					break;
				}
			}
			return builder.toString();
		}
		return "";
	}

	/**
	 * Without pattern matching every value is counted; with it only a run of one repeated value is
	 * kept, so [1, 1] followed by 0 becomes [0].
	 */
	public void addShort(short value, boolean needMatchPattern) {

		if (shortList.size() == 0) {
			shortList.add(value);
		} else {
			if (!needMatchPattern) {
				shortList.add(value);
			} else {
				if (shortList.get(0).equals(value)) {
					shortList.add(value);
				} else {
					shortList.clear();
					shortList.add(value);
				}
			}

		}
	}

	/**
	 * Clamps an index to the last bit; on an empty list it returns -1.
	 */
	public int checkIndexRang(int index) {
		if (index >= decodingBitList.size()) {
			return decodingBitList.size() - 1;
		}
		return index;
	}

	/**
	 * Null when past the end; a negative index is not checked here.
	 */
	public SerialDecodingBit getSerialDecodingBitByIndex(int index) {
		if (index < decodingBitList.size()) {
			return decodingBitList.get(index);
		}
		return null;
	}

	/**
	 * True when the bit after index carries a start or stop indicator, which ends the current
	 * field.
	 */
	public boolean checkSerialIndicator(int index) {
		if (index + 1 < decodingBitList.size()) {
			if (decodingBitList.get(index + 1).getSerialStartStopIndicator() == SerialStartStopIndicator.StopBit) {
				return true;
			}
		}

		if (index + 1 < decodingBitList.size()) {
			if (decodingBitList.get(index + 1).getSerialStartStopIndicator() == SerialStartStopIndicator.StartBit) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the bits with the same stuffing rules as getIDEBeforeBit but returns the index of the
	 * last bit consumed instead of their values, or currentPos when fieldLength is not positive.
	 * When a start or stop bit cuts the field short it sets findNextPacketType[1], so the array
	 * needs at least two entries. A stuffing violation returns the index of the offending bit.
	 */
	public int isUsedInStuffing(int currentPos, int fieldLength, boolean useInStuffing, boolean[] findNextPacketType) {
		if (fieldLength > 0) {
			int sum = 0;
			boolean isfind = false;
			int j = currentPos;
			for (int index = currentPos; index < decodingBitList.size(); index++) {
				if (index >= decodingBitList.size()) {
					return j;
				}
				j = index;

				IProtocolBitStuffingDefinition stuff = getProtocolBitStuffingDefinition();
				if (useInStuffing && stuff != null && stuff.getAfterEveryBitCount() > 0) {
					if (shortList.size() == stuff.getAfterEveryBitCount()) {
						if (stuff.getNeedsPatternMatch()) {
							short value = shortList.get(0);
							shortList.clear();
							if (value == decodingBitList.get(j).getBitValue()) {
								return j;
							} else {
								addShort((short) (decodingBitList.get(j).getBitValue()), stuff.getNeedsPatternMatch());
							}
						} else {
							shortList.clear();
						}
						isfind = true;

						j += stuff.getSkipBitCount();
						index += stuff.getSkipBitCount();
					}
				}
				if (index >= decodingBitList.size()) {
					return j;
				}
				sum += 1;

				if (useInStuffing && stuff != null && stuff.getAfterEveryBitCount() > 0) {

					addShort(decodingBitList.get(j).getBitValue(), stuff.getNeedsPatternMatch());
					if (shortList.size() == stuff.getAfterEveryBitCount()) {
						isfind = true;
					}
				}

				if (j >= 0) {
					if (checkSerialIndicator(j) && !isfind) {

						// a start or stop bit follows: the field ends early
						findNextPacketType[1] = true;
						return j;

					}
				}
				if (sum == fieldLength) {
					break;
				}
			}
			return j;
		}

		return currentPos;
	}

	/**
	 * Prepares for a new buffer: drops old bits, records the buffer id and display index passed to
	 * each packet, and replaces the decoder process with one chosen from the settings. Returns
	 * false when no process fits, leaving mDecoderProcess null.
	 */
	public boolean InitIDecoderProcess(int index, int bufferCurrentIndex, boolean reInit) {
		this.clearDecodingBitList();
		boolean isInitSuccess = false;
		this.bufferId = index;
		this.bufferDisplayIndex = bufferCurrentIndex;
		bitsFound = false;
		decodingBitList = new ArrayList<SerialDecodingBit>();
		if (mDecoderProcess != null) {
			mDecoderProcess.Dispose();
			mDecoderProcess = null;
		}
		mDecoderProcess = newIDecoderProcess();
		if (null != mDecoderProcess) {
			mDecoderProcess.Initialise(index, bufferCurrentIndex, mDecoderSettings);
			isInitSuccess = true;
		}

		return isInitSuccess;
	}

	/**
	 * Only a single channel with NRZL encoding yields a process; every other channel count and
	 * encoding returns null.
	 */
	private IDecoderProcess newIDecoderProcess() {
		IDecoderProcess mDecoderProcess = null;
		SerialBitEncoding seialBitEncoding = mDecoderSettings.getSerialBitEncoding();
		int channerCount = mDecoderSettings.getSerialSetupHashMap().size();
		if (channerCount == 1) {

			if (seialBitEncoding == SerialBitEncoding.NRZL) {

				mDecoderProcess = new IDecoderProcessImpl();
			} else if (seialBitEncoding == SerialBitEncoding.NRZI) {

			}
		}
		if (channerCount > 1) {
			if (mDecoderSettings.isClock()) {
				if (seialBitEncoding == SerialBitEncoding.NRZL) {

				} else if (seialBitEncoding == SerialBitEncoding.NRZI) {

				}
			} else {
				if (seialBitEncoding == SerialBitEncoding.NRZL) {

				} else if (seialBitEncoding == SerialBitEncoding.NRZI) {

				}
			}
		}

		return mDecoderProcess;
	}

	/**
	 * May be null; each caller checks for null before applying stuffing.
	 */
	public IProtocolBitStuffingDefinition getProtocolBitStuffingDefinition() {
		return this.mDecoderSettings.getProtocolBitStuffingDefinition();
	}
}
