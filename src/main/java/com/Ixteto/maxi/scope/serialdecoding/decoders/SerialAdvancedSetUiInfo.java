/*
 * Turns a serial protocol index and the stored advanced decode settings into a SeriaAdvancedUIBean
 * that a settings screen can render. For each protocol the switch picks a label array from
 * resources, a list of row type codes, one option list per row and the current selection per row,
 * read from SerialAdvancedSetJniInfo. In every handled protocol the last three arrays have equal
 * length and line up by position. Everything is static, and the resources come from the
 * application instance when the class first loads.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import android.content.res.Resources;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.activity.ScopeApplication;

import java.io.Serializable;

public class SerialAdvancedSetUiInfo implements Serializable{
    /**
     * Fetched once during class initialisation, so ScopeApplication.getInstance() must already
     * return the running application before any member of this class is first touched.
     */
    private static Resources resources = ScopeApplication.getInstance().getResources();

    /**
     * Returns null only when the settings object is null. An index outside 0 to 8 still yields a
     * bean, but with all four arrays left null, so callers have to handle both cases.
     */
    public static SeriaAdvancedUIBean getUIResoureces(int prototolIndex, SerialAdvancedSetJniInfo serialAdvancedSetJniInfo) {

        SeriaAdvancedUIBean seriaAdvancedUIBean = null;
        if (null == serialAdvancedSetJniInfo) {
            return null;
        }

        // The four arrays the switch fills: row labels, a type code per row naming the setting it
        // edits (0 order, 1 reversal, 2 edge, 3 data, 4 check, 5 stop, 6 clock edge, 7 IC select,
        // per the case comments), the choices shown in each row's popup, and the chosen index per
        // row.
        String[] content_left = null;
        int[] content_im_type = null;
        String[][] prompt_popu = null;
        int[] popuwindow_select_index = null;
        switch (prototolIndex){
            // Cases 0, 1 and 8 build the same single-row layout, holding only the bit order
            // setting.
            case 0:
                //CAN High/Low

                content_left = resources.getStringArray(R.array.decode_advanced_can_high_low);
                //ic type
                content_im_type = new int[]{0};
                prompt_popu = new String[][]{resources.getStringArray(R.array.decode_advanced_order)};

//                0 = decode_advanced_order
                popuwindow_select_index = new int[content_im_type.length];
                // Sizing from content_im_type keeps the selection array as long as the type and
                // option arrays, so position i in each describes the same row.
                popuwindow_select_index[0] = serialAdvancedSetJniInfo.getDecode_advanced_order();
                break;
            case 1:
                //CAN- H/Low
                content_left = resources.getStringArray(R.array.decode_advanced_can_high_low);
                //ic type
                content_im_type = new int[]{0};
                prompt_popu = new String[][]{resources.getStringArray(R.array.decode_advanced_order)};

//                0 = decode_advanced_order
                popuwindow_select_index = new int[content_im_type.length];
                popuwindow_select_index[0] = serialAdvancedSetJniInfo.getDecode_advanced_order();
                break;
            case 2:
                //LIN
                content_left = resources.getStringArray(R.array.decode_advanced_lin);
                //ic type
                content_im_type = new int[]{0, 1, 2};
                // The reversal row gets an empty option list because it is a two-state switch
                // rather than a popup choice. Its selection below is stored as 1 for on and 0 for
                // off.
                prompt_popu = new String[][]{
                        resources.getStringArray(R.array.decode_advanced_order),
                        new String[]{},
                        resources.getStringArray(R.array.decode_advanced_edge)};


//                0 = decode_advanced_order
//                1 = decode_advanced_reversal
//                2 = decode_advanced_edge
                popuwindow_select_index = new int[content_im_type.length];
                popuwindow_select_index[0] = serialAdvancedSetJniInfo.getDecode_advanced_order();
                boolean isUse = serialAdvancedSetJniInfo.isDecode_advanced_reversal();
                if (isUse){
                    popuwindow_select_index[1] = 1;
                }else {
                    popuwindow_select_index[1] = 0;
                }
                // Position 2 holds the edge, so its index is read against the decode_advanced_edge
                // list at the same position.
                popuwindow_select_index[2] = serialAdvancedSetJniInfo.getDecode_advanced_edge();
                break;
            case 3:
                //FlexRay
                content_left = resources.getStringArray(R.array.decode_advanced_flexray);
                //ic type
                content_im_type = new int[]{0, 1};
                prompt_popu = new String[][]{
                        resources.getStringArray(R.array.decode_advanced_order),
                        new String[]{}};

                //                0 = decode_advanced_order
//                1 = decode_advanced_reversal
                popuwindow_select_index = new int[content_im_type.length];
                popuwindow_select_index[0] = serialAdvancedSetJniInfo.getDecode_advanced_order();
                boolean isUse_flv = serialAdvancedSetJniInfo.isDecode_advanced_reversal();
                if (isUse_flv){
                    popuwindow_select_index[1] = 1;
                }else {
                    popuwindow_select_index[1] = 0;
                }
                break;
            case 4:
                //RS232
                content_left = resources.getStringArray(R.array.decode_advanced_rs232);
                //ic type
                content_im_type = new int[]{0, 1, 2, 3, 4, 5};
                // RS232 uses all six type codes in order. The last three option lists are literal
                // strings, so the stored index picks a position: a data value of 2 shows "06", a
                // check value of 1 shows "01" and a stop value of 3 shows "02".
                prompt_popu = new String[][]{
                        resources.getStringArray(R.array.decode_advanced_order),
                        new String[]{},
                        resources.getStringArray(R.array.decode_advanced_edge),
                        new String[]{"04", "05", "06", "07", "08"},
                        new String[]{"00", "01"},
                        new String[]{"00", "01", "1.5", "02"}};
                //                0 = decode_advanced_order
//                1 = decode_advanced_reversal
//                2 = decode_advanced_edge
//                3 = decode_advanced__data
//                4 = decode_advanced_check
//                5 = decode_advanced_stop
                popuwindow_select_index = new int[content_im_type.length];
                // Example: order 1, reversal true, edge 0, data 4, check 0 and stop 2 give the
                // selections {1, 1, 0, 4, 0, 2}.
                popuwindow_select_index[0] = serialAdvancedSetJniInfo.getDecode_advanced_order();
                boolean isUse_232 = serialAdvancedSetJniInfo.isDecode_advanced_reversal();
                if (isUse_232){
                    popuwindow_select_index[1] = 1;
                }else {
                    popuwindow_select_index[1] = 0;
                }
                popuwindow_select_index[2] = serialAdvancedSetJniInfo.getDecode_advanced_edge();
                popuwindow_select_index[3] = serialAdvancedSetJniInfo.getDecode_advanced__data();
                popuwindow_select_index[4] = serialAdvancedSetJniInfo.getDecode_advanced_check();
                popuwindow_select_index[5] = serialAdvancedSetJniInfo.getDecode_advanced_stop();
                break;
            case 5:
                //SPI
                content_left = resources.getStringArray(R.array.decode_advanced_spi);
                //ic type
                content_im_type = new int[]{0, 6, 7, 3};
                // For SPI the type code no longer matches the position. Position 1 carries type 6
                // but reuses the decode_advanced_edge options, and position 3 carries type 3 with
                // the same data list as RS232, so code reading these rows has to go by the type
                // code rather than the position.
                prompt_popu = new String[][]{
                        resources.getStringArray(R.array.decode_advanced_order),
                        resources.getStringArray(R.array.decode_advanced_edge),
                        resources.getStringArray(R.array.decode_advanced_ic_select),
                        new String[]{"04", "05", "06", "07", "08"}
                };
//                0 = decode_advanced_order
//                6 = decode_advanced_edge_clock
//                7 = decode_advanced_ic_select
//                3 = decode_advanced__data
                popuwindow_select_index = new int[content_im_type.length];
                popuwindow_select_index[0] = serialAdvancedSetJniInfo.getDecode_advanced_order();
                // The clock edge value, not the plain edge value, fills position 1, which pairs it
                // with type 6.
                popuwindow_select_index[1] = serialAdvancedSetJniInfo.getDecode_advanced_edge_clock();
                popuwindow_select_index[2] = serialAdvancedSetJniInfo.getDecode_advanced_ic_select();
                popuwindow_select_index[3] = serialAdvancedSetJniInfo.getDecode_advanced__data();
                break;
            // I2S and I2C build identical rows, sharing one label array with the order and edge
            // settings.
            case 6:
                //I2S
                content_left = resources.getStringArray(R.array.decode_advanced_i2s_i2c);
                //ic type
                content_im_type = new int[]{0, 2};
                prompt_popu = new String[][]{
                        resources.getStringArray(R.array.decode_advanced_order),
                        resources.getStringArray(R.array.decode_advanced_edge)};
                //                0 = decode_advanced_order
//                2 = decode_advanced_edge
                popuwindow_select_index = new int[content_im_type.length];
                popuwindow_select_index[0] = serialAdvancedSetJniInfo.getDecode_advanced_order();
                popuwindow_select_index[1] = serialAdvancedSetJniInfo.getDecode_advanced_edge();
                break;
            case 7:
                //I2C
                content_left = resources.getStringArray(R.array.decode_advanced_i2s_i2c);
                //ic type
                content_im_type = new int[]{0, 2};
                prompt_popu = new String[][]{
                        resources.getStringArray(R.array.decode_advanced_order),
                        resources.getStringArray(R.array.decode_advanced_edge)};
                //                0 = decode_advanced_order
//                2 = decode_advanced_edge
                popuwindow_select_index = new int[content_im_type.length];
                popuwindow_select_index[0] = serialAdvancedSetJniInfo.getDecode_advanced_order();
                popuwindow_select_index[1] = serialAdvancedSetJniInfo.getDecode_advanced_edge();
                break;
            case 8:
                //CAN Raw
                content_left = resources.getStringArray(R.array.decode_advanced_can_high_low);
                //ic type
                content_im_type = new int[]{0};
                prompt_popu = new String[][]{
                        resources.getStringArray(R.array.decode_advanced_order)};
                //                0 = decode_advanced_order
                popuwindow_select_index = new int[content_im_type.length];
                popuwindow_select_index[0] = serialAdvancedSetJniInfo.getDecode_advanced_order();

                break;
            // Unknown protocol indexes fall through with every array still null, and the bean is
            // created anyway.
            default:
                break;
        }
        seriaAdvancedUIBean = new SeriaAdvancedUIBean();
        seriaAdvancedUIBean.setContentLeft(content_left);
        seriaAdvancedUIBean.setContentLeftType(content_im_type);
        seriaAdvancedUIBean.setPromptPopu(prompt_popu);
        seriaAdvancedUIBean.setPopuSelectIndex(popuwindow_select_index);
        return seriaAdvancedUIBean;
    }


}
