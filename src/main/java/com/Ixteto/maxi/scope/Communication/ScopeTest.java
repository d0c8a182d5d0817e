/*
 * A simulated transport that produces a triangle wave per channel. send remembers the first byte
 * of the last command as the channel id. receive then fills bytes 1..500 with values moving by 1
 * between -50 and 50. Its starting point depends on the channel and on a base that drifts by 2
 * every fourth receive.
 */
package com.Ixteto.maxi.scope.Communication;

/**
 * 测试用的通信实现，按通道生成模拟的三角波数据
 */


public class ScopeTest extends AbstractScopeImp {

    /**
     * -1 means the last command was null or empty; receive then leaves the buffer untouched.
     */
    private byte channelId = -1;
    private byte base = 40;
    boolean baseorg = true;

    @Override
    public boolean send(byte[] data) {
        if (data != null && data.length != 0) {
            channelId = data[0];
        } else {
            channelId = -1;
        }
        return true;
    }

    private final int count = 4;
    private int tmpCount = 0;

    @Override
    public int receive(byte[] data) {
        if (channelId == -1) {
            return 0;
        }

        byte d;
        final int start = 1;
        // Indices 1..500 are written, so data must hold at least 501 bytes.
        final short size = 3 + 498;
        data[0] = channelId;
        // With base 40: channel 1 starts at 10, channel 3 at -50, and channel 4 at -80, which is
        // folded below.
        byte tmp = (byte) (base - (byte) (channelId * 30));
        boolean orgD = baseorg;
        // 低于下限时折回并反转方向
        if (tmp < -50) {
            // Reflects around -50 and reverses direction; for example -80 becomes 30, then -20.
            tmp = (byte) (-50 - tmp);
            tmp = (byte) (-50 + tmp);
            if (orgD) {
                orgD = false;
            } else {
                orgD = true;
            }
        }

        d = tmp;
        for (int i = start; i < size; i++) {
            if (orgD) {
                // At either limit the wave steps back by one and flips direction, so values stay
                // within -50..50.
                if (d == 50) {
                    d = (byte) (d - 1);
                    orgD = false;
                } else {
                    d = (byte) (d + 1);
                }
            } else {
                if (d == -50) {
                    d = (byte) (d + 1);
                    orgD = true;
                } else {
                    d = (byte) (d - 1);
                }
            }
            data[i] = d;

        }
        tmpCount++;
        // Every fourth call, base moves by 2 and bounces between -50 and 50; starting from 40 it
        // stays even, so it hits the limits exactly.
        if ((tmpCount % count == 0)) {

            if (baseorg) {
                if (base == 50) {
                    baseorg = false;
                    base -= 2;
                } else {
                    base += 2;
                }
            } else {
                if (base == -50) {
                    baseorg = true;
                    base += 2;
                } else {
                    base -= 2;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean open(String test) {
        return false;
    }

    @Override
    public boolean disconnect() {
        return false;
    }

    @Override
    public int receive(byte[] data, int timeOut) {
        return 0;
    }
}
