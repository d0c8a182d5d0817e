package com.Ixteto.maxi.scope.serialdecoding.interfaces;

import java.util.HashMap;
import java.util.List;

/**
 * 协议解码插件接口
 * 1 此插件应该定义协议包含的所有信号, 将此协议所使用的每个通道进行相应的配置。
 * 2 此插件应该定义协议所使用的每种数据包，以及构成数据包的每个字段。
 */
public interface IProtocolPlugin {
    //协议插件初始化接口
    void Initialize();

    //协议名称
    String getProtocol();

    //协议的包类型
    List<String> getPacketTypes();

    //协议的位排序
    IProtocolBusBitOrder getBusBitOrder();

    //协议位编码
    IProtocolBitEncoding getBitEncoding();

    //协议位填充
    IProtocolBitStuffingDefinition getBitStuffing();

    //协议的延迟位数
    int getNumBitsDelayAfterStart();

    //协议的通道设置（表）
    HashMap<Integer, IProtocolChannelDefinition> getChannelDetails();

    //协议的参考通道设置
    IProtocolReferenceChannelDefinition getReferenceChannelDefinition();

    //协议的波特率设置
    IProtocolBaudRate getBaudRate();

    //协议的字段解码表
    HashMap<String, IProtocolTableColumn> getTableColumns();

    //协议的包的开始条件（集）
    HashMap<Integer, IPacketCondition> getPacketStartConditions();

    //协议的包的结束条件（集）
    HashMap<Integer, IPacketCondition> getPacketEndConditions();

    //返回位有效条件（集）
    HashMap<Integer, IPacketCondition> getBitValidConditions();

    //开始条件处的位是否有效
    boolean isBitValidAtStartCondition();

    //协议的分包长度设置
    IProtocolPacketLengthRecogniser getPacketLength();

    //协议的每个包类型的字段设置
    List<IProtocolPacketField> getPacketFields(String packetType);

    //返回字段原始值的长度，以位为单位。
    int getPacketFieldLength(String fieldName, IProtocolDecodedField decodedField);

    //协议的反相设置
    IProtocolInvertPacketSettings getInvertPacketBits();

    //返回包的开始条件为true时遵循的数据包类型的列表
    List<String> getPacketsFollowingStartCondition();

    //返回给定包之后可能的包类型的列表。
    List<String> getPossibleNextPacketTypes(String lastPacketName);

    //是否显示Start Condition
    boolean getShowStartCondition();

    //是否显示EndCondition
    boolean getShowEndCondition();

    //是否在图中显示包名称
    boolean getShowPacketNamesInGraph();

    //返回给定的包是否有效。如果是无效的，还返回错误类型。
    IPacketValidity isValid(HashMap<String, IProtocolDecodedField> packetFields);

    //更新协议设置。
    void updateSettings(boolean advancedMode, boolean showEndConditions);
}
