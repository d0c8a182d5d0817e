package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketCondition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolInvertPacketSettings;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.PacketSignalEdgeCondition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.PacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolInvertPacketSettings;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * CAN decoder that works on bits as '0'/'1' strings. With bitsInverted true (the default, matching
 * getInvertPacketBits), dominant bits arrive as '1', so the field checks in isValid compare
 * against inverted levels.
 */
public class CANHigh extends BaseProtocolPlugin
{
	/**
	 * Kept in sync by updateSettings and read by checkCRC. It starts true to match the inverted
	 * default.
	 */
	private boolean bitsInverted = true;
	/**
	 * Stored by updateSettings, but not read anywhere in this class.
	 */
	private boolean bytesSwapped = false;
	
	public CANHigh()
	{
		super();
	}
	
	/**
	 * The name of the protocol
	 * @return String
	 */
	public String getProtocol()
	{
		return "CAN High";
	}
	
	/**
	 * The baud rates of this protocol
	 */
	public IProtocolBaudRate getBaudRate()
	{
		// The default rate is 500000 baud.
		return new ProtocolBaudRate(0, 500000.0F, true);
	}
	
	/**
	 * The type of bit encoding used by this protocol
	 */
	public IProtocolBitEncoding getBitEncoding()
	{
		return new ProtocolBitEncoding(SerialBitEncoding.NRZL);
	}
	
	/**
	 * Whether this protocol inverts bit values by default
	 */
	public IProtocolInvertPacketSettings getInvertPacketBits()
	{
		return new ProtocolInvertPacketSettings(true);
	}
	
	/**
	 * The bit stuffing definition of this protocol
	 * @return IProtocolBitStuffingDefinition
	 */
	public IProtocolBitStuffingDefinition getBitStuffing()
	{
		// A new definition is built on every call, like the other getters.
		return new ProtocolBitStuffingDefinition(5, 1, true);
	}
	
	/**
	 * Details of the support channels this protocol provides
	 * @return HashMap<Integer,ProtocolChannel>
	 */
	public HashMap<Integer,IProtocolChannelDefinition> getChannelDetails()
	{
		HashMap<Integer,IProtocolChannelDefinition> channelMap = new HashMap<Integer,IProtocolChannelDefinition>();
		// Channel 0 is the single data line. Its threshold is 2.7 and the second level is NaN.
		channelMap.put(0, new ProtocolChannelDefinition("Data", false, 2.7f, Float.NaN));
		return channelMap;
	}
	
	/**
	 * The packet start conditions for this protocol
	 * @return HashMap<Integer,IPacketCondition>
	 */
	public HashMap<Integer,IPacketCondition> getPacketStartConditions()
	{
		HashMap<Integer,IPacketCondition> conditionsList = new HashMap<Integer,IPacketCondition>();
		// A packet starts on a rising edge. On an inverted capture this corresponds to the
		// dominant SOF bit.
		PacketSignalEdgeCondition sec = new PacketSignalEdgeCondition(SignalEdge.Rising, null);
		conditionsList.put(0, sec);
		return conditionsList;
	}
	
	/**
	 * The packet types for this protocol
	 * @return List<String>
	 */
	public List<String> getPacketTypes()
	{
		List<String> list = new ArrayList<String>();
        list.add("Data");
        list.add("Extended Data");		
        list.add("Remote");
		return list;
	}
	
	/**
	 * A list of the packets that follow from the start condition.
	 * @return List<String>
	 */
	public List<String> getPacketsFollowingStartCondition()
	{
		List<String> list = new ArrayList<String>();
        list.add("Data");
        list.add("Extended Data");		
        list.add("Remote");
		return list;
	}
		
	/**
	 * Returns a definition of the table columns for the protocol.
	 * @return HashMap<String, ProtocolTableColumn> - key is column name, value is definition
	 */
	public HashMap<String, IProtocolTableColumn> getTableColumns()
	{
		HashMap<String, IProtocolTableColumn> columns = new HashMap<String, IProtocolTableColumn>();
		// SOF is the only column created with false in the second argument.
		columns.put("SOF", new ProtocolTableColumn(SerialDisplayFormat.Binary, false));
		columns.put("ID", new ProtocolTableColumn(SerialDisplayFormat.Hex, true));
		columns.put("RTR", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
		columns.put("SRR", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
		columns.put("IDE", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
		columns.put("R0", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
		columns.put("R1", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
		columns.put("DLC", new ProtocolTableColumn(SerialDisplayFormat.Decimal, true));
		columns.put("Data bytes", new ProtocolTableColumn(SerialDisplayFormat.Hex, true));
		columns.put("CRC Sequence", new ProtocolTableColumn(SerialDisplayFormat.Hex, true));
		columns.put("CRC Delimiter", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
		columns.put("ACK Slot", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
		columns.put("ACK Delimiter", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
		return columns;
	}
	
	/**
	 * Returns a definition of the packet fields for a given packet type (other than the Raw packet, which does not want to be abstracted).
	 * The packet tree is: Packet > Packet Field (can have sub values) ie: Field, Is Hex, Sub Fields (if any), Bit Length Of Field (can be -1 for variable length)
	 * If the length of the field depends on a value from a previous field (ie: DLC of CAN) then use the Depends On Field Length field and set it to the previous field name defining the length.
	 * If the binary value of the field changes the length of the field then use the Function to Set Field Length out and implement the function in your protocol for the logic of how the length will be calculated.
	 * If the field contains sub fields then use the Sub Fields field and add the sub fields in the order they appear in the field.
	 * If the sub fields are optional then set them to false in the list of bools... ie: Optional0, Optional1, Optional2 ... 
	 * If the sub fields have meaningful decode logic then use the Sub Fields Export Lookup Fields field and add the sub field names to the list.
	 * If the sub fields have a decode function then use Function to Decode Sub Fields out and implement the function in your protocol.
	 * You should use LookupRawValueName to define meaningful names you want to export for any lookup tables in your protocol for any raw member variable values.
	 * Also, Optional (Length = -1, Export =false, optional = true) means nothing
	 * @return List<ProtocolPacketField>
	 */
	public List<IProtocolPacketField> getPacketFields(String packet)
	{
		List<IProtocolPacketField> list = new ArrayList<IProtocolPacketField>();
		// A packet name outside the three listed in getPacketTypes gives an empty list.
		if(packet.equals("Data"))
		{
			list.add(new ProtocolPacketField("SOF", 1, true, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("ID", 11, true, true, null, null, null, null, null, null, null, null, null));
			ArrayList<String> rtrLookupValues = new ArrayList<String>();
			rtrLookupValues.add("1");
			list.add(new ProtocolPacketField("RTR", 1, true, false, rtrLookupValues, null, null, null, null, null, null, null, null));
			ArrayList<String> lookupValues = new ArrayList<String>();
			lookupValues.add("1");
			// IDE lookup is "1" for Data and Remote and "0" for Extended Data. Together with the RTR
			// lookup, this value tells Data apart from Extended Data and Remote.
			list.add(new ProtocolPacketField("IDE", 1, true, false, lookupValues, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("R0", 1, true, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("DLC", 4, true, true, null, null, null, null, null, null, null, null, null));
			// Length -1 means the size comes from the DLC field through getPacketFieldLength.
			list.add(new ProtocolPacketField("Data bytes", -1, true, true, null, "DLC", null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("CRC Sequence", 15, true, true, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("CRC Delimiter", 1, true, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("ACK Slot", 1, false, true, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("ACK Delimiter", 1, false, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("EOF", 7, false, false, null, null, null, null, null, null, null, null, null));
		}
		else if(packet.equals("Extended Data"))
		{
			list.add(new ProtocolPacketField("SOF", 1, true, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("ID", 11, true, true, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("SRR", 1, true, false, null, null, null, null, null, null, null, null, null));
			ArrayList<String> lookupValues = new ArrayList<String>();
			lookupValues.add("0");
			list.add(new ProtocolPacketField("IDE", 1, true, false, lookupValues, null, null, null, null, null, null, null, null));
			// The 18-bit extension names "ID" in this slot, tying it to the 11-bit base ID.
			list.add(new ProtocolPacketField("ID EXT", 18, true, false, null, null, null, "ID", null, null, null, null, null));
			list.add(new ProtocolPacketField("RTR", 1, true, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("R1", 1, true, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("R0", 1, true, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("DLC", 4, true, true, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("Data bytes", -1, true, true, null, "DLC", null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("CRC Sequence", 15, true, true, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("CRC Delimiter", 1, true, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("ACK Slot", 1, false, true, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("ACK Delimiter", 1, false, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("EOF", 7, false, false, null, null, null, null, null, null, null, null, null));
		}
		else if(packet.equals("Remote"))
		{
			list.add(new ProtocolPacketField("SOF", 1, true, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("ID", 11, true, true, null, null, null, null, null, null, null, null, null));
			ArrayList<String> rtrLookupValues = new ArrayList<String>();
			rtrLookupValues.add("0");
			list.add(new ProtocolPacketField("RTR", 1, true, false, rtrLookupValues, null, null, null, null, null, null, null, null));
			ArrayList<String> lookupValues = new ArrayList<String>();
			lookupValues.add("1");
			list.add(new ProtocolPacketField("IDE", 1, true, false, lookupValues, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("R0", 1, true, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("DLC", 4, true, true, null, null, null, null, null, null, null, null, null));
			// Remote frames have no Data bytes field, so only their header bits go into the CRC
			// input in isValid.
			list.add(new ProtocolPacketField("CRC Sequence", 15, true, true, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("CRC Delimiter", 1, true, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("ACK Slot", 1, false, true, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("ACK Delimiter", 1, false, false, null, null, null, null, null, null, null, null, null));
			list.add(new ProtocolPacketField("EOF", 7, false, false, null, null, null, null, null, null, null, null, null));
		}
		else
		{
			// Replaces the list with a new empty one. The result is the same as the empty list
			// built above.
			list = new ArrayList<IProtocolPacketField>();
		}
		return list;
	}
	
	/**
	* Help find the length of a packet field
	* @param refFieldName - the name of the field that defines the length.
	* @param refField - the decoded field that defines the length
    */
	public int getPacketFieldLength(String refFieldName, IProtocolDecodedField refField) 
	{			
		// This length is in bits, not bytes, because "Data bytes" is declared with length -1 and
		// takes its size from DLC.
		int length = 0;
		// Any field other than DLC, a null field or an empty raw value gives length 0. A DLC
		// string that is not exactly four '0'/'1' characters also falls through to 0.
		if(!Util.isNullOrEmpty(refFieldName) && refField != null && !Util.isNullOrEmpty(refField.getRaw()))
		{
			if(refFieldName.equals("DLC"))
			{
				// DLC arrives inverted, so it is flipped before reading. For example, raw "1101"
				// is 0010, which is 2 bytes or 16 bits. Raw 0111 through 0000 are DLC 8 to 15, and
				// all of them are capped at 8 bytes (64 bits).
				String val = refField.getRaw();
				if(val.equals("1111"))
				{
                	length = 0;
                }
                else if(val.equals("1110"))
				{
                	length = 8;
                }
                else if(val.equals("1101"))
				{
                	length = 16;
                }
                else if(val.equals("1100"))
				{
                	length = 24;
                }
                else if(val.equals("1011"))
				{
                	length = 32;
                }
                else if(val.equals("1010"))
				{
                	length = 40;
                }
                else if(val.equals("1001"))
				{
                	length = 48;
                }
                else if(val.equals("1000"))
				{
                	length = 56;
                }
                else if(val.equals("0111") || val.equals("0110") || val.equals("0101") || val.equals("0100") || val.equals("0011") || val.equals("0010") || val.equals("0001") || val.equals("0000"))
				{
                	length = 64;
                }
			}
		}
		return length;
	}
	
	/**
	 * Must be called before isValid so that checkCRC uses the current inversion setting.
	 */
	public void updateSettings(boolean isBitsInverted, boolean isBytesSwapped)
	{
		this.bitsInverted = isBitsInverted;
		this.bytesSwapped = isBytesSwapped;
	}
	
	/**
	 * Returns null when no check fails. Otherwise it returns the first failure found. Missing keys
	 * and empty raw values skip their check instead of failing it.
	 */
	public IPacketValidity isValid(HashMap<String, IProtocolDecodedField> parmsList)
	{
		/*
		 * bits needed for CRC:
		 * -SOF
		 * -id
		 * RTR
		 * SRR
		 * IDE
		 * r0
		 * r1
		 * DLC
		 * ID extended
		 * data
		 */
		StringBuilder bits = new StringBuilder();
		if(parmsList.containsKey("SOF")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("SOF").getRaw()))
			{
				bits.append(parmsList.get("SOF").getRaw());
				// SOF is appended before it is checked. This order does not matter, because a bad
				// SOF returns at once.
				if(!parmsList.get("SOF").getRaw().equals("1"))
				{
					return new PacketValidity(false, "Error: Invalid SOF", "");
				}
			}		
		}
		if(parmsList.containsKey("ID")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("ID").getRaw()))
			{
				bits.append(parmsList.get("ID").getRaw());
				String val = parmsList.get("ID").getRaw();
				int count = 0;
				// Counts leading '0' characters and stops at the first '1'. An ID of all '0' gives
				// a count equal to its length, which is 11 here, so only exactly seven is
				// rejected.
				for(int i = 0; i < val.length(); i++)
				{
					if(val.charAt(i) == '0')
						count++;
					else if(val.charAt(i) == '1') // when has value
						break;
				}
				if(count == 7) // exactly seven leading '0' bits is invalid
					return new PacketValidity(false, "Error: Invalid Arbitration ID", "");
			}		
		}
		if(parmsList.containsKey("RTR") && !parmsList.containsKey("ID EXT")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("RTR").getRaw()))
				bits.append(parmsList.get("RTR").getRaw());	
		}	
		if(parmsList.containsKey("SRR")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("SRR").getRaw()))
				bits.append(parmsList.get("SRR").getRaw());	
		}	
		if(parmsList.containsKey("IDE")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("IDE").getRaw()))
				bits.append(parmsList.get("IDE").getRaw());	
		}	
		if(parmsList.containsKey("ID EXT")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("ID EXT").getRaw()))
				bits.append(parmsList.get("ID EXT").getRaw());	
		}	
		if(parmsList.containsKey("RTR") && parmsList.containsKey("ID EXT")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("RTR").getRaw()))
				bits.append(parmsList.get("RTR").getRaw());	
		}	
		if(parmsList.containsKey("R1")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("R1").getRaw()))
				bits.append(parmsList.get("R1").getRaw());	
		}	
		if(parmsList.containsKey("R0")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("R0").getRaw()))
				bits.append(parmsList.get("R0").getRaw());	
		}	
		if(parmsList.containsKey("DLC")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("DLC").getRaw()))
				bits.append(parmsList.get("DLC").getRaw());
		}	
		if(parmsList.containsKey("Data bytes")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("Data bytes").getRaw()))
				bits.append(parmsList.get("Data bytes").getRaw());	
		}
		// CRC
		if(parmsList.containsKey("CRC Sequence")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("CRC Sequence").getRaw()))
			{
				String crcBits = parmsList.get("CRC Sequence").getRaw();
				// The CRC covers only the bits gathered so far. If they are empty, checkCRC
				// returns "", which never equals a non-empty CRC Sequence.
				String crc = checkCRC(bits.toString());				
				if(!crcBits.equals(crc))
					return new PacketValidity(false, "Error: CRC", "");
			}
		}
		// CRC delimiter
		if(parmsList.containsKey("CRC Delimiter")) 
		{	
			// Only the first character is tested, and it must be '0' in the inverted
			// representation.
			if(!Util.isNullOrEmpty(parmsList.get("CRC Delimiter").getRaw()) && parmsList.get("CRC Delimiter").getRaw().charAt(0) != '0')
				return new PacketValidity(false, "Error: Invalid CRC Delimiter bit", "");
		}
		// ACK Slot
		if(parmsList.containsKey("ACK Slot")) 
		{	
			// In the inverted representation a '1' in the ACK slot means a receiver drove the bit,
			// so anything else is reported as no acknowledge.
			if(!Util.isNullOrEmpty(parmsList.get("ACK Slot").getRaw())  && parmsList.get("ACK Slot").getRaw().charAt(0) != '1')				
			{
				return new PacketValidity(false, "Error: No Acknowledge", "");
			}
		}
		// ACK Delimiter
		if(parmsList.containsKey("ACK Delimiter")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("ACK Delimiter").getRaw()) && parmsList.get("ACK Delimiter").getRaw().charAt(0) != '0')
				return new PacketValidity(false, "Error: Invalid ACK Delimiter bit", "");
		}
		// EOF
		if(parmsList.containsKey("EOF")) 
		{	
			if(!Util.isNullOrEmpty(parmsList.get("EOF").getRaw()))
			{
				int count = 0;
				// Counts '0' characters anywhere in the field, not only leading ones. The field
				// must have exactly seven of them, which matches the 7-bit EOF declared in
				// getPacketFields.
				for(int i = 0; i < parmsList.get("EOF").getRaw().length(); i++)
				{
					if(parmsList.get("EOF").getRaw().charAt(i) == '0')
					{
						count++;
					}
				}
				if(count != 7)
					return new PacketValidity(false, "Error: Invalid EOF", "");
			}
		}
		return null;
	}
	
	/**
	 * Computes the CRC-15 over bitStream and returns it in the same representation as the received
	 * CRC Sequence. That means un-inverting first, then reversing the register order, then
	 * re-inverting. Empty input returns "".
	 */
	private String checkCRC(String bitStream)
	{
		if(!Util.isNullOrEmpty(bitStream))
		{
			// The register must run on true bus levels, so inverted captures are flipped back
			// before the loop.
			if(bitsInverted)
				bitStream = invertedBinaryBits(bitStream);
		    // Initializing the 15-bit shift register with all bits set to 0
		    char[] crc_register = new char[15];
		    for(int i = 0; i < crc_register.length; i++)
		    	crc_register[i] = '0';

		    char bit = 0, temp = 0;
		    for(int i = 0; i < bitStream.length(); i++)
		    {		    	 
		        // Next bit XOR register MSB
		        bit = bitStream.charAt(i);
		        // The three-argument invertedBinaryBit with '1' acts as XOR: equal characters give
		        // '0' and different ones give '1'. Here it XORs the incoming bit with the
		        // register's top bit (index 14).
		        bit = invertedBinaryBit(bit, crc_register[14], '1');

		        // Shift
		        for(int j = 14; j >= 1; j--)
		        	crc_register[j] = crc_register[j-1];

		        // Index 0 is the lowest-order bit, the same order as crcPolynomial, so the shift
		        // moves bits toward index 14.
		        crc_register[0] = '0';

		        if (bit == '1')
		        {
		            for(int k = 0; k < crc_register.length; k++)
		       		{
		       			// XORs each register bit with the polynomial bit at the same index. This
		       			// relies on the polynomial string being exactly 15 characters long.
		       			temp = invertedBinaryBit(crc_register[k], crcPolynomial().charAt(k), '1');
		       			crc_register[k] = temp;
		       		}
		        }		    
		    }
		    StringBuilder crcResult = new StringBuilder();
		    for(int i = 0; i < crc_register.length; i++)
		    {
		    	crcResult.append(crc_register[i]);
		    }
		    // The register holds the lowest-order bit first, but the received field is
		    // most-significant first, so the string is reversed before comparing.
		    String invertedOrderString = invertedOrder(crcResult.toString());
		    // The result is re-inverted so it can be compared directly with the raw CRC Sequence
		    // from an inverted capture.
		    if(bitsInverted)
		    	invertedOrderString = invertedBinaryBits(invertedOrderString);
		    return invertedOrderString;
		}
		return "";
	}	
	
	// CRC-15 polynomial, lowest-order bit first
	private String crcPolynomial()
	{
		// Must stay 15 characters to match crc_register, with index 0 the lowest-order
		// coefficient.
		return "100110011010001";
	}	
	
	private String invertedOrder(String input)
	{
		// ex: 0100 becomes 0010
		StringBuilder stringbuilder = new StringBuilder();
		for(int i = input.length() - 1; i >= 0; i--)
			stringbuilder.append(input.charAt(i));
		return stringbuilder.toString();
	}
	
	/**
	 * Returns '0' when bit equals tapBit, and otherwise shiftBit ('1' in every call here). This is
	 * an XOR only when shiftBit is '1'.
	 */
	private char invertedBinaryBit(char bit, char tapBit, char shiftBit)
	{
		if(bit == tapBit) // 0 vs 0 or 1 vs 1
			return invertedBinaryBit(shiftBit);
		else
			return shiftBit;
	}
	/**
	 * Any character other than '0' or '1' is returned unchanged.
	 */
	private char invertedBinaryBit(char bit)
	{
		if(bit == '1')
			bit = '0';
		else if (bit == '0')
			bit = '1';
		return bit;
	}
	/**
	 * Characters other than '0' or '1' are copied through unchanged. A null or empty input is
	 * returned as is.
	 */
	private String invertedBinaryBits(String input)
	{
		// ex: 0100 becomes 1011
		if(!Util.isNullOrEmpty(input))
		{
			char bit;
			StringBuilder stringbuilder = new StringBuilder();
			for(int i = 0; i < input.length(); i++)
			{
				bit = input.charAt(i);
				if(bit == '1')
					stringbuilder.append("0");
				else if (bit == '0')
					stringbuilder.append("1");
				else
					stringbuilder.append(bit);
			}
			input = stringbuilder.toString();
		}
		return input;
	}
}
