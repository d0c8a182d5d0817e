/*
 * Shows up to five measurement readouts in the osc_measure_channel layout. The measureModel slots
 * sit alongside the five MeasureChannelView slots, and the first openMeasureCount entries are the
 * active ones. Adding appends a reading or, when all five are used, drops the oldest and shifts
 * the rest. Removing deletes the first matching model and compacts the slots. setMeasureValue
 * updates a matching model and its view. lockObj guards the arrays; add and remove also hold the
 * instance monitor, and each count change is reported to the listener.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.graph.logic.MeasureChannelModel;
import com.Ixteto.maxi.scope.listener.MeasureCountChangeListener;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;

import java.util.ArrayList;

public class ChartOscMeasureView extends LinearLayout {
    /**
     * Must match the number of view ids listed in the constructor.
     */
    private final int MAX_OPEN_MEASURE_COUNT = 5;
    private MeasureCountChangeListener listener;
    private MeasureChannelView measureChannelViews[] = new MeasureChannelView[MAX_OPEN_MEASURE_COUNT];
    private MeasureChannelModel measureModel[] = new MeasureChannelModel[MAX_OPEN_MEASURE_COUNT];
    private int openMeasureCount = 0;
    private Object lockObj = new Object();

    public ChartOscMeasureView(Context context) {
        this(context, null);
    }

    public ChartOscMeasureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartOscMeasureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.osc_measure_channel, this, true);

        // The order of these ids gives the slot order that the arrays follow.
        int tmpMathViewIds[] = new int[] {R.id.mathChannelView1, R.id.mathChannelView2, R.id.mathChannelView3, R.id.mathChannelView4, R.id.mathChannelView5};
        for (int i = 0; i < MAX_OPEN_MEASURE_COUNT; i++) {
            measureChannelViews[i] = findViewById(tmpMathViewIds[i]);
        }
    }

    public void setMeasureCountChangeListener(MeasureCountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 删除测量通道
     *
     * @param measurementSubType 测量类型
     */
    public synchronized void removeMeasureChannel(int measurementSubType) {
        synchronized (lockObj) {
            // Even with nothing open, the listener is still told the current count.
            if (openMeasureCount <= 0) {
                if (listener != null) {
                    listener.measureCountChange(openMeasureCount);
                }
                return;
            }

            int removeIndex = -1;
            // Only the first matching model among the open slots is removed.
            for (int i = 0; i < openMeasureCount; i++) {
                if (measureModel[i] != null) {
                    if (measureModel[i].isThisModel(measurementSubType)) {
                        removeIndex = i;
                        break;
                    }
                }
            }

            if (removeIndex != -1) {
                // 删除后前移剩余项并隐藏最后一个视图
                openMeasureCount--;
                MeasureUtil.removeArrayByIndex(measureModel, removeIndex);
                for (int i = 0; i < openMeasureCount; i++) {
                    measureChannelViews[i].setMeasureName(measureModel[i].getName());
                    measureChannelViews[i].setMeasureValue(measureModel[i].getValue());
                }
                measureChannelViews[openMeasureCount].setMeasureName("");
                measureChannelViews[openMeasureCount].setMeasureValue("");
                measureChannelViews[openMeasureCount].setVisibility(INVISIBLE);

                if (listener != null) {
                    listener.measureCountChange(openMeasureCount);
                }
            }
        }
    }

    /**
     * 添加测量通道
     *
     * @param channelIndex         通道索引
     * @param measurementSubType   测量子项
     * @param channelName          显示名
     */
    public synchronized int addMeasureChannel(int channelIndex, int measurementSubType, String channelName) {
        int measureType;
        synchronized (lockObj) {
            MeasureChannelModel measureChannelModel = new MeasureChannelModel();
            // The computed type is also what the method returns, for callers to use with
            // setMeasureValue or removeMeasureChannel.
            measureType = MeasureChannelModel.getMeasureType(channelIndex, measurementSubType);
            measureChannelModel.setMeasureChannelType(measureType);
            measureChannelModel.setName(channelName);
            measureChannelModel.setMeasureIndex(measurementSubType);
            measureChannelModel.setChannelIndex(channelIndex);

            // Appending shows the next free view and sets its name; its value stays as it was
            // until setMeasureValue.
            if (openMeasureCount < MAX_OPEN_MEASURE_COUNT) {
                measureModel[openMeasureCount] = measureChannelModel;
                measureChannelViews[openMeasureCount].setVisibility(VISIBLE);
                measureChannelViews[openMeasureCount].setMeasureName(measureChannelModel.getName());
                openMeasureCount++;
            } else {
                // When full, slots 1..4 move down to 0..3 and the new model takes slot 4; for
                // example A B C D E plus F gives B C D E F, and all five views are refreshed.
                System.arraycopy(measureModel, 1, measureModel, 0, 4);
                measureModel[4] = measureChannelModel;

                for (int i = 0; i < MAX_OPEN_MEASURE_COUNT; i++) {
                    measureChannelViews[i].setMeasureName(measureModel[i].getName());
                    measureChannelViews[i].setMeasureValue(measureModel[i].getValue());
                }

                openMeasureCount = MAX_OPEN_MEASURE_COUNT;
            }
        }

        // Called outside the lock, and on every add, including when the count stays at 5.
        if (listener != null) {
            listener.measureCountChange(openMeasureCount);
        }

        return measureType;
    }

    public void setMeasureValue(int measureChannelType, String value) {
        synchronized (lockObj) {
            for (int i = 0; i < openMeasureCount; i++) {
                if (measureModel[i] == null) {
                    continue;
                }

                if (!measureModel[i].isThisModel(measureChannelType)) {
                    continue;
                }

                // The view changes only when the model's setValue returns true, and the loop stops
                // at the first match either way.
                if (measureModel[i].setValue(value)) {
                    measureChannelViews[i].setMeasureValue(value);
                }
                break;
            }
        }
    }

    /**
     * 获取主通道下所有的已打开的子项
     *
     * @param channelIndex 主通道id
     * @return 主通道下所有的已打开的子项，没有时为null
     */
    public MeasureChannelModel[] getMeasureModelByIndex(int channelIndex) {
        synchronized (lockObj) {
            if (measureModel != null) {
                ArrayList<MeasureChannelModel> sourceMeasureChannelModels = new ArrayList<>();
                // Scans all five array slots, including any beyond openMeasureCount.
                int modelCount = measureModel.length;
                for (int i = 0; i < modelCount; i++) {
                    if (measureModel[i] != null) {
                        if (measureModel[i].getChannelIndex() == channelIndex) {
                            sourceMeasureChannelModels.add(measureModel[i]);
                        }
                    }
                }
                int count = sourceMeasureChannelModels.size();
                // Returns null rather than an empty array when nothing matches.
                if (count != 0) {
                    return sourceMeasureChannelModels.toArray(new MeasureChannelModel[count]);
                }
            }
        }

        return null;
    }
}
