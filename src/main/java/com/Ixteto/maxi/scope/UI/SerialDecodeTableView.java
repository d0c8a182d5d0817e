/*
 * Hosts a collapsible serial-decoding table with a row of channel radio buttons above it, and
 * forwards channel changes, cell clicks and delete clicks to listeners set by the host.
 * changeTableField installs a decoder's settings, packet map and column layout. processTableData
 * then rebuilds the rows from the app's own packet decoders. setTataData instead fills them from
 * field lists delivered in a ScopeAllData frame, and falls back to processTableData when that
 * frame has no decode list. Both paths hand the column formats and the string grid to the adapter,
 * so changeTableField must run first; until then the column array is null and neither path does
 * anything.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.adapter.SerialDecoderTableListAdapter;
import com.Ixteto.maxi.scope.UI.popupwindow.SerialDecodTablePopupWind;
import com.Ixteto.maxi.scope.activity.ScopeManagerActivity;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.PacketFieldDecoder;
import com.Ixteto.maxi.scope.serialdecoding.entity.DecodeFieldResult;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.tablefixheaders.TableFixHeaders;
import com.Ixteto.maxi.scope.serialdecoding.util.ProtocolTableDisplayFormat;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class SerialDecodeTableView extends LinearLayout implements View.OnClickListener {

    private LayoutInflater inflater;

    private Context mContext;

    private RadioGroup mRGSerialTableChannels;

    private TableFixHeaders mSerialTableListView;
    private SerialDecoderTableListAdapter mTableListAdapter;

    private ImageView mSerialTableShowBtn;
    private LinearLayout mSerialTableView;
    private RelativeLayout mSerialTableShowView;
    /**
     * Grid given to the adapter, one row per packet and one entry per column in the order of
     * mTableFormatArray; a row may stay null when no decoder exists for that packet.
     */
    private String [][] mTableItem;
    private SerialDecodTablePopupWind popupwind;
    private ImageView serial_teble_delete;
    private IdeleteListener ideleteListener;

    public SerialDecodeTableView(Context context) {
        this(context, null);
    }

    public SerialDecodeTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SerialDecodeTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.serialdecoding_table, this, true);
        mSerialTableShowBtn = (ImageView)findViewById(R.id.serial_teble_view_show_btn);
        mSerialTableShowBtn.setOnClickListener(this);

        mSerialTableView = (LinearLayout)findViewById(R.id.table_view);

        mSerialTableListView = (TableFixHeaders) findViewById(R.id.serial_table_listview);
        mSerialTableShowView = (RelativeLayout)findViewById(R.id.serial_table_show_view);
        mRGSerialTableChannels = (RadioGroup) findViewById(R.id.rg_serial_table_channels);
        serial_teble_delete = (ImageView) findViewById(R.id.serial_teble_delete);
        mSerialTableShowView.setOnClickListener(this);
        mTableListAdapter = new SerialDecoderTableListAdapter(context);
        mSerialTableListView.setAdapter(mTableListAdapter);
        mRGSerialTableChannels
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Radio button ids are the channel indexes set in addRadioButton, so the
                        // checked id is stored directly as the selected channel; a cleared group
                        // reports -1.
                        mCurrentselectedChannelIndex = checkedId;
                        if (mRgCheckedChangeListener != null) {
                            mRgCheckedChangeListener.onCheckedChanged(group, checkedId);
                        }
                    }
                });

        mSerialTableListView
                .setOnTableItemClickListener(new TableFixHeaders.OnTableItemClickListener() {

                    @Override
                    public void tableItemClick(int row, int cell, View view) {
                        // Highlights the clicked row, then forwards the click tagged with the
                        // channel that was selected when it happened.
                        mTableListAdapter.setSelectPosition(row);
                        mTableListAdapter.notifyDataSetChanged();
                        if (mTfhItemClickListener != null) {
                            mTfhItemClickListener.tableItemClick(mCurrentselectedChannelIndex, row, cell, view);
                        }
                    }
                });
        serial_teble_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ideleteListener != null) {
                    ideleteListener.deleteOnclick();
                }
            }
        });

    }

    /**
     * Id of the checked channel button, or -1 when none is checked; only the group listener and
     * removeRadioGroupAllViews change it.
     */
    private int mCurrentselectedChannelIndex = -1;
    /**
     * Indexed by channel index, so only channels 0 to 3 have a drawable.
     */
    private int[] mRadioButtonRes = {
            R.drawable.serial_channel_one_selector,
            R.drawable.serial_channel_two_selector,
            R.drawable.serial_channel_three_selector,
            R.drawable.serial_channel_four_selector
    };


    /**
     * A button whose id already equals channelIndex is relabelled and re-iconed instead of
     * duplicated, so calling this again for a channel only updates its protocol name.
     */
    public void addRadioButton(int channelIndex, String protocolName) {
        int count = mRGSerialTableChannels.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) mRGSerialTableChannels.getChildAt(i);
            if (rb != null) {
                if (rb.getId() == channelIndex) {
                    rb.setText(protocolName);
                    rb.setButtonDrawable(mRadioButtonRes[channelIndex]);
                    return;
                }
            }
        }

        RadioButton rb = (RadioButton) inflater.inflate(R.layout.serial_table_radiobutton_view, null);
        rb.setId(channelIndex);
        rb.setText(protocolName);
        rb.setButtonDrawable(mRadioButtonRes[channelIndex]);

        mRGSerialTableChannels.addView(rb);
    }

    /**
     * Matches on the view id (the channel index), not the child position, and removes at most one
     * button.
     */
    public void removeRadioButton(int channelIndex) {
        int count = mRGSerialTableChannels.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) mRGSerialTableChannels.getChildAt(i);
            if (rb != null) {
                if (rb.getId() == channelIndex) {
                    mRGSerialTableChannels.removeView(rb);
                    break;
                }
            }
        }
    }

    /**
     * The stored channel is reset before clearing, so the view reads as having no selection even
     * while the buttons are being removed.
     */
    public void removeRadioGroupAllViews() {
        mCurrentselectedChannelIndex = -1;
        mRGSerialTableChannels.clearCheck();
        mRGSerialTableChannels.removeAllViews();
    }

    /**
     * Checks the button whose id matches and unchecks every other one; checking a button also runs
     * the group listener, which updates the stored channel.
     */
    public void selectRadioButton(int channelIndex) {
        int count = mRGSerialTableChannels.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) mRGSerialTableChannels.getChildAt(i);
            if (rb != null && rb.getId() == channelIndex) {
                rb.setChecked(true);
            } else
                rb.setChecked(false);
        }
    }

    /**
     * Rebuilds the columns, then highlights the first row and scrolls to the top; the rows
     * themselves stay empty until processTableData or setTataData runs.
     */
    public void addTableField(DecoderSettings settings) {
        changeTableField(settings);
        setTableSelectedRow(1);
    }

    /**
     * The popup is created on first use and reused afterwards; it shows the adapter's text for the
     * given cell, anchored at the view, in the given color.
     */
    public void showContent(View view,int row,int cell,int color ) {
        if(popupwind==null){
            popupwind = new SerialDecodTablePopupWind(getContext());

        }
        if (mTableListAdapter!=null) {
            String str = mTableListAdapter.getCellString(row,cell);
            popupwind.show(view, str,color);
        }


    }



    public void refreshTableData() {
        if (mTableListAdapter != null) {
            mTableListAdapter.notifyDataSetChanged();
        }

    }

    private int effectiveLength;  //数据包个数
    private ConcurrentHashMap<Integer, PacketFieldDecoder> datas =  new ConcurrentHashMap<Integer, PacketFieldDecoder>();

    /**
     * Only stores the packet count and map; nothing is redrawn until processTableData reads them.
     */
    public void updateTableData(int effectiveLength,
                                ConcurrentHashMap<Integer, PacketFieldDecoder> datas) {
        this.effectiveLength = effectiveLength;
        this.datas = datas;
    }

    /**
     * tableIndex is 1-based while the adapter position is 0-based, and values below 1 are ignored.
     * From row 4 on the table scrolls so the row sits at the top: with a row height of 40,
     * tableIndex 5 scrolls to y = 40 × 4 = 160. Rows 1 to 3 scroll to the top instead.
     */
    public void setTableSelectedRow(int tableIndex) {
        if (tableIndex >= 1 && mTableListAdapter != null) {
            mTableListAdapter.setSelectPosition(tableIndex - 1);
            mTableListAdapter.notifyDataSetChanged();
            if (tableIndex >= 4) {
                setTableScrollTo(0, mTableListAdapter.getItemHigh() * (tableIndex - 1));
            } else {
                setTableScrollTo(0, 0);
            }

        }

    }

    public void setTableScrollTo(int x, int y) {
        mSerialTableListView.scrollTo(x, y);
    }


    /**
     * Returns channelIndex when it is a valid child position (0 to childCount − 1) and 0
     * otherwise; with three buttons, 2 gives 2 and 5 gives 0.
     */
    public int checkRGIndex(int channelIndex) {
        for (int i = 0; i < mRGSerialTableChannels.getChildCount(); i++) {
            if (channelIndex == i)
                return i;
        }
        return 0;
    }

    /**
     * Matches the child position rather than the button id, so the two agree only when buttons
     * were added in channel order with none removed in between.
     */
    public void setRadioButtonVisibility(int channelIndex, boolean isVisibility) {
        for (int i = 0; i < mRGSerialTableChannels.getChildCount(); i++) {
            if (i == channelIndex) {
                if (isVisibility)
                    mRGSerialTableChannels.getChildAt(i).setVisibility(View.VISIBLE);
                else
                    mRGSerialTableChannels.getChildAt(i).setVisibility(View.GONE);

                return;
            }
        }
    }

    public boolean isRadioButtonChecked(int channelIndex) {
        return (mCurrentselectedChannelIndex == channelIndex);
    }

    private RadioGroupCheckedChangeListener mRgCheckedChangeListener;

    public void setRadioGroupCheckedChangeListener(RadioGroupCheckedChangeListener l) {
        mRgCheckedChangeListener = l;
    }

    public interface RadioGroupCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

    private TableFixHeadersItemClickListener mTfhItemClickListener;

    public void setTableFixHeadersItemClickListener(TableFixHeadersItemClickListener l) {
        mTfhItemClickListener = l;
    }

    public interface TableFixHeadersItemClickListener {
        void tableItemClick(int channelIndex, int row, int cell, View view);
    }

    public void setOnDeleteListener(IdeleteListener l){
        ideleteListener = l;
    }

    public interface IdeleteListener{
        void deleteOnclick();
    }

    /**
     * Starts true, so the first click on the toggle hides the table.
     */
    boolean isVisibility = true;

    @Override
    public void onClick(View view) {
        // The toggle button and the show area share this branch; each click flips the flag,
        // notifies the activity, then shows the table with the hide icon or hides it with the show
        // icon.
        switch (view.getId()) {
            case R.id.serial_teble_view_show_btn:
            case R.id.serial_table_show_view:
                isVisibility = !isVisibility;
                if (mContext instanceof ScopeManagerActivity) {
                    ScopeManagerActivity scopeManagerActivity = (ScopeManagerActivity)mContext;
                    scopeManagerActivity.setTriggerVotage();
                }
                if (isVisibility) {
                    mSerialTableView.setVisibility(VISIBLE);
                    mSerialTableShowBtn.setImageResource(R.drawable.btn_serial_table_hide_selector);
                } else {
                    mSerialTableView.setVisibility(GONE);
                    mSerialTableShowBtn.setImageResource(R.drawable.btn_serial_table_show_selector);
                }
                break;

            default:
                break;
        }
    }

    private ProtocolTableDisplayFormat[] mTableFormatArray = null;
    /**
     * Guards mTableItem while processTableData rebuilds it and while changeTableField resets it.
     */
    private Object lockObj = new Object();
    private DecoderSettings mDecoderSettings;


    /**
     * Any open cell popup is dismissed first, since the cell it shows may no longer exist after
     * the rebuild. The packet count and map are read once into locals so a concurrent
     * updateTableData cannot change them mid-loop. Packets are keyed from 1, so row i reads key i
     * + 1; with effectiveLength 3 the keys are 1, 2 and 3. Each cell is that packet's field for
     * the column id, in the column's display format.
     */
    public void processTableData() {
        if(popupwind!=null&&popupwind.isShowing()){
            popupwind.dismiss();
        }
        if (mTableListAdapter != null && mTableFormatArray != null) {
            synchronized (lockObj) {
                int length = effectiveLength;
                ConcurrentHashMap<Integer, PacketFieldDecoder> datas = this.datas;

                mTableItem = new String[length][];
                // x行
                for (int i = 0; i < length; i++) {
                    // List -> String[]
                    ArrayList<String> items = new ArrayList<String>();
                    // A missing key leaves this row null in the grid instead of skipping it, so
                    // row positions stay aligned with packet numbers.
                    PacketFieldDecoder packetFieldDecoder = datas.get(i + 1);
                    if (packetFieldDecoder != null) {
                        // y列
                        for (ProtocolTableDisplayFormat format : mTableFormatArray) {
                            items.add(packetFieldDecoder.getCurrentField(format.getId(), true, false, getDisplayFormat(format.getId())));
                        }
                        mTableItem[i] = items.toArray(new String[items.size()]);
                    }
                }

                final String[][] aTableData = {
                        new String[]{"111", "2222"},
                        new String[]{"333", "4444"},
                        new String[]{"55", "66"},
                        new String[]{"77", "88"}

                };

                // The adapter receives the same column array used to build the rows, so the cell
                // count and the column count match.
                mTableListAdapter.setData(mTableFormatArray, mTableItem);
            }
        }
    }

    /**
     * The decode list is indexed by the channel from the current settings; each packet row is a
     * list of named fields. Every cell starts empty and takes the first field whose name equals
     * the column id. For example, columns Addr and Data against fields Data and Ack give an empty
     * Addr cell and Data's hex or bit string.
     */
    public void setTataData(ScopeAllData scopeAllData) {
        // A frame without decoded rows from the device shows the packets of the app's own
        // decoders (updateTableData).
        if (scopeAllData != null && scopeAllData.getDecodeList() == null) {
            processTableData();
            return;
        }
        if(popupwind!=null&&popupwind.isShowing()){
            popupwind.dismiss();
        }
        if (mTableListAdapter != null && mTableFormatArray != null) {
            try {
                // Placeholder single empty row, used when the grid cannot be built from the frame.
                mTableItem = new String[][]{
                        new String[]{""}
                };
                ArrayList<ArrayList<ArrayList<DecodeFieldResult>>> decodeList = scopeAllData.getDecodeList();
                if (decodeList != null) {

                    int channel = mDecoderSettings.getChannelIndex();
                    ArrayList<ArrayList<DecodeFieldResult>> arrChannel = decodeList.get(channel);
                    // Replaced before any row is filled, so an exception part way through leaves
                    // the rows built so far, with later cells null, and those still reach the
                    // adapter below.
                    mTableItem = new String[arrChannel.size()][mTableFormatArray.length];
                    for (int i = 0; i < arrChannel.size(); i++) {
                        ArrayList<DecodeFieldResult> arrFields = arrChannel.get(i);

                        for (int j = 0; j < mTableFormatArray.length; j++) {
                            String format = mTableFormatArray[j].getId();
                            mTableItem[i][j] = "";
                            for (int k = 0; k < arrFields.size(); k++) {
                                DecodeFieldResult packetFieldResult = arrFields.get(k);
                                String fieldName = packetFieldResult.getStrFieldName();
                                String valueHex = packetFieldResult.getStrFieldHex();
                                String valueBit = packetFieldResult.getStrFieldBit();
                                if (fieldName.equals(format)) {

                                    // 0 = Hex, 1 = Bit
                                    if(mDecoderSettings.getShowInTableEncodingIndex()==0){
                                        mTableItem[i][j] = valueHex;
                                    }
                                    else if(mDecoderSettings.getShowInTableEncodingIndex()==1){
                                        mTableItem[i][j] = valueBit;
                                    }
                                    else{
                                        mTableItem[i][j] = valueHex;
                                    }
                                    // Only the first field with a matching name fills the cell.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            mTableListAdapter.setData(mTableFormatArray, mTableItem);
        }
    }

    /**
     * Looks up the column's display format by id; with no columns or no match it returns Hex.
     */
    private SerialDisplayFormat getDisplayFormat(String columnName) {
        if (mTableFormatArray != null && mTableFormatArray.length > 0) {
            for (ProtocolTableDisplayFormat format : mTableFormatArray) {
                if (format.getId().equals(columnName)) {
                    return format.getChangeDisplayFormat();
                }
            }
        }

        return SerialDisplayFormat.Hex;
    }

    /**
     * Null settings change nothing. Otherwise the settings, packet map and packet count are taken
     * from the decoder and the grid is reset to one empty row under the lock. One column is then
     * built per protocol table column, keyed by the column key and numbered from 1 in list order.
     * Each column uses the table-wide display format when the settings turn that override on, and
     * the column's own format otherwise.
     */
    public void changeTableField(DecoderSettings decoderSettings) {
        if (decoderSettings != null) {
            this.mDecoderSettings = decoderSettings;
            this.datas = mDecoderSettings.getDecodingPacketDatas();
            this.effectiveLength = mDecoderSettings.getDecodedPacketDataLength();
            // 设置空
            synchronized (lockObj) {
                mTableItem = new String[1][];
            }

            ArrayList<ProtocolTableDisplayFormat> mTableFormats = new ArrayList<ProtocolTableDisplayFormat>();
            // 序号 项（未加入表格列）
            ProtocolTableDisplayFormat noFormat = new ProtocolTableDisplayFormat("No", "No", true, 50, 0, "", true,
                    SerialDisplayFormat.None, false, false, true);
            if (decoderSettings != null) {
                // 获取协议 table 列名
                ArrayList<ProtocolTableColumn> protocolTableColumn = decoderSettings.getTableColumns();
                if (protocolTableColumn != null) {
                    int numIndex = 0;
                    for (ProtocolTableColumn col : protocolTableColumn) {
                        numIndex++;
                        ProtocolTableDisplayFormat format =
                                new ProtocolTableDisplayFormat(col.getKey(), col.getKey(), col.getShowByDefault(),
                                        100, numIndex, "", false, decoderSettings.isChangeDisplayFormatInTable() ?
                                        decoderSettings.getDisplayFormatInTable() : col.getDisplayFormat(),
                                        true, false, false);
                        mTableFormats.add(format);
                    }
                }
            }

            // Replacing the array at the end means processTableData and setTataData use the new
            // columns on their next call; the current rows are not rebuilt here.
            mTableFormatArray = mTableFormats.toArray(new ProtocolTableDisplayFormat[mTableFormats.size()]);
        }
    }
}
