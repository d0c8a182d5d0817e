package com.Ixteto.maxi.scope.listener;

public interface RestartScopeListener {
    
    /**
     *   重启动USB通信
     * @return   true:成功     false:失败
     */
    public boolean restartScope();

}
