package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketCondition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBusBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolInvertPacketSettings;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolPacketLengthRecogniser;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolPlugin;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolReferenceChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolBusBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolInvertPacketSettings;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolPacketLengthRecogniser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base class for protocol decoders. Abstract methods define the protocol, and the other methods
 * supply defaults such as MSB order, no inversion, null stuffing and empty condition maps.
 */
public abstract class BaseProtocolPlugin implements IProtocolPlugin, Serializable
{
	/**
	 * Takes no arguments. Subclasses call super() and then supply their definitions through
	 * overrides.
	 */
	public BaseProtocolPlugin()
	{
		
	}
	
	/**
	 * The name of the protocol
	 * @return String
	 */
	public abstract String getProtocol();
	
	/**
	 * Helper to initialize any variables etc when there is a new capture
 	 */
	public void Initialize()
	{
		
	}
	
	/**
	 * Details of the support channels this protocol provides
	 * @return HashMap<Integer,ProtocolChannel>
	 */
	public abstract HashMap<Integer,IProtocolChannelDefinition> getChannelDetails();
	
	/**
	 * The baud rates of this protocol
	 */
	public abstract IProtocolBaudRate getBaudRate();
	
	/**
	 * Default bit order
	 */
	public IProtocolBusBitOrder getBusBitOrder()
	{
		// Defaults to MSB first. A new instance is created on every call.
		return new ProtocolBusBitOrder(SerialBitOrder.MSB, "SerialDecoding.Tag_BusBitOrder");
	}
	
	/**
	 * The type of bit encoding used by this protocol
	 */
	public abstract IProtocolBitEncoding getBitEncoding();
	
	/**
	 * Whether this protocol inverts bit values by default
	 */
	public IProtocolInvertPacketSettings getInvertPacketBits()
	{
		// By default bits are not inverted. Subclasses such as CANHigh override this.
		return new ProtocolInvertPacketSettings(false);
	}
	
	/**
	 * The bit stuffing definition of this protocol
	 * @return IProtocolBitStuffingDefinition
	 */
	public IProtocolBitStuffingDefinition getBitStuffing()
	{
		// Null by default, for protocols that define no bit stuffing.
		return null;
	}
	
	/**
	 * This function defines a reference channel. This is used when the regular data channel is referenced
	 * @return ProtocolReferenceChannel
	 */
	public IProtocolReferenceChannelDefinition getReferenceChannelDefinition()
	{
		// Null means no reference channel is defined.
		return null;
	}
	
	/**
	 * The packet types for this protocol
	 * @return List<String>
	 */
	public abstract List<String> getPacketTypes();
	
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
	public abstract List<IProtocolPacketField> getPacketFields(String packet);	
	
	/**
	 * Returns a definition of the table columns for the protocol.
	 * @return HashMap<String, ProtocolTableColumn> - key is column name, value is definition
	 */
	public abstract HashMap<String, IProtocolTableColumn> getTableColumns();
	
	/**
	 * The packet start conditions for this protocol
	 * @return HashMap<Integer, IPacketCondition>
	 */
	public abstract HashMap<Integer, IPacketCondition> getPacketStartConditions();
	
	/**
	 * The bit valid conditions for this protocol
	 * @return HashMap<Integer,IPacketCondition>
	 */
	public HashMap<Integer, IPacketCondition> getBitValidConditions()
	{
		// An empty map is returned when the protocol defines no bit-valid conditions. It is a new
		// map on each call, so callers may modify it.
		return new HashMap<Integer,IPacketCondition>();
	}	
	
	/**
	 * The end packet conditions for this protocol
	 * @return HashMap<Integer,IPacketCondition>
	 */
	public HashMap<Integer, IPacketCondition> getPacketEndConditions()
	{
		// An empty map is returned when the protocol defines no end conditions.
		return new HashMap<Integer,IPacketCondition>();
	}
	
	/**
	 * Whether the bit valid condition is valid at start. ie: 
	 * if CLK: bit valid is when clock changes ie: clock = 0 w last=1 
	 * if CS: bit valid is when CS = 0
	 * @return boolean
	 */
	public boolean isBitValidAtStartCondition()
	{
		return true;
	}
	
	/**
	 * The length of the valid packet of this protocol
	 * @return ProtocolPacketLengthRecogniser
	 */
	public IProtocolPacketLengthRecogniser getPacketLength()
	{
		// The packet length defaults to 0.
		return new ProtocolPacketLengthRecogniser(0);
	}
		
	/**
	 *  Whether to show the event lines of the start condition
	 *  @return boolean
	 */ 
	public boolean getShowStartCondition()
	{
		return false;
	}
	
	/**
	 *  Whether to show the event lines of the end condition
	 *  @return boolean
	 */ 
	public boolean getShowEndCondition()
	{
		return false;
	}
	
	/**
	 *  Whether to show the packet names in the graph
	 *  @return boolean
	 */ 
	public boolean getShowPacketNamesInGraph()
	{
		return true;
	}
	
	/**
	 * When decoding the bits of the packet, this number of bits is ignored and disregards the start condition
	 * @return int
	 */
	public int getNumBitsDelayAfterStart()
	{
		// By default no bits are skipped after the start condition.
		return 0;
	}
	
	/**
	 * A list of the packets that follow from the start condition.
	 * @return List<String>
	 */
	public List<String> getPacketsFollowingStartCondition()
	{
		// The default empty list means no packets are listed as following the start condition.
		return new ArrayList<String>();
	}
	
	/**
	 * A list of the packets that follow from a specific packet
	 * @return List<String>
	 */
	public List<String> getPossibleNextPacketTypes(String packetName)
	{
		// The default empty list means no follow-on packet types for any packetName.
		return new ArrayList<String>();
	}
	
	/**
	* Help find the length of a packet field
	* @param refFieldName - the name of the field that defines the length.
	* @param refField - the decoded field that defines the length
    */
	public int getPacketFieldLength(String refFieldName, IProtocolDecodedField refField) 
	{			
		// The default is 0 for every field. Protocols with length fields that depend on other
		// fields, such as DLC in CAN, override this method.
		return 0;
	}	
			
	/**
	 * Set up anything you need for your protocol to determine if the packet is valid, ie: such as calculate the CRC
	 * @param isBitsInverted
	 * @param isBytesSwapped
	 */
	public abstract void updateSettings(boolean isBitsInverted, boolean isBytesSwapped);
			
	/**
	 * Helps with determining if a packet is invalid
	 * @param parms
	 * @return IPacketValidity
	 */
	public abstract IPacketValidity isValid(HashMap<String,IProtocolDecodedField> parms);
}
