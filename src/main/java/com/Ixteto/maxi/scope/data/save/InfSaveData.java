package com.Ixteto.maxi.scope.data.save;

/**
 * 参考波形、示波历史记录公用
 */
public interface InfSaveData
{
}
