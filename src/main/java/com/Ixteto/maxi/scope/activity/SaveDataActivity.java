/*
 * Collects a file name and remark for saving scope data and returns them, with a timestamp taken
 * when the screen opened, to the caller as result code 99. The user either types a name, which is
 * checked against reserved names, emptiness and existing files in the review directory, or takes
 * the timestamp default without checks. The screen also shows the free storage space, scaled to
 * GB, MB or KB. FileNameInputFilter calls back through checkResult to report rejected characters.
 */
package com.Ixteto.maxi.scope.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.util.IxtetoToast;
import com.Ixteto.maxi.scope.util.DevStorageInfo;
import com.Ixteto.maxi.scope.util.FileNameInputFilter;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveDataActivity extends Activity implements FileNameInputFilter.InputFilterListener
{
    private EditText fileName;
    private EditText fileRemark;

    /**
     * Formatted once in onCreate, so it is both the default name and the ResultTime sent back,
     * even when a custom name is saved.
     */
    private String time;

    private TextView deFileName;
    private TextView deFileRemark;

    private Button saveBt;
    private Button deSaveBt;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_data_view);

        saveBt = (Button)findViewById(R.id.save_data);
        deSaveBt = (Button)findViewById(R.id.default_save_data);
        fileName = (EditText)findViewById(R.id.new_file_name);
        FileNameInputFilter filter = new FileNameInputFilter();
        filter.setInputFilterListener(this);
        fileName.setFilters(new InputFilter[]{filter});
        fileRemark = (EditText)findViewById(R.id.new_file_remark);

        deFileName = (TextView)findViewById(R.id.default_file_name);
        deFileRemark = (TextView)findViewById(R.id.default_file_remark);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
                Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        // The pattern uses only digits and dashes, e.g. 2 pm, 5 min, 9 s gives a name ending in
        // -14-05-09.
        time = formatter.format(curDate);
        deFileName.setText(time);

        deFileRemark.setText("");
        
        double sdSize = DevStorageInfo.getInstance().getFreeSpace();
        DecimalFormat df = new DecimalFormat("#.000");
        String sdFree;
        // 1024 * 1024 * 1024 is 1073741824, which still fits in an int, so the thresholds do not
        // overflow.
        if (sdSize >= 1024 * 1024 * 1024)
        {
            // For example 1610612736 bytes gives 1.5 and shows as 1.500GB.
            double g = sdSize / (double)(1024 * 1024 * 1024);
            String gString = df.format(g);
            sdFree = gString + "GB";
        }
        else if (sdSize < 1024 * 1024 * 1024 && sdSize >= 1024 * 1024)
        {
            double m = sdSize / (double)(1024 * 1024);
            String mString = df.format(m);
            sdFree = mString + "MB";
        }
        else
        {
            // The "#.000" pattern drops a zero integer part, so 512 bytes shows as .500KB.
            double k = sdSize / (double)(1024);
            String kString = df.format(k);
            sdFree = kString + "KB";
        }
        
        TextView sd_space_tip = (TextView)findViewById(R.id.sd_space_tip);
        String sd_space_tip_txt = String.format(getString(R.string.sd_free_space), sdFree);
        sd_space_tip.setText(sd_space_tip_txt);
        
        saveBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				String name = fileName.getText().toString().trim();
                // The exact names R1 to R4 are refused, compared case-sensitively after trimming;
                // this runs before the empty check.
                for (int i = 1; i <= 4; i++)
                {
                    if(name.equals("R" + i))
                    {
                        showToast(getString(R.string.save_file_name_error));
                        return;
                    }
                }
                String r = fileRemark.getText().toString().trim();

                if (StringUtils.isEmpty(name))
                {
                    // name is empty
                	showToast(getString(R.string.file_name_null));
                }
                else
                {
                    // A name already present in the review directory is refused, so a saved record
                    // never points at an existing file.
                    File f = new File(FileUtil.getScopeReviewDir() + name);
                    if (f.exists())
                    {
                        // file name is already used
                    	   showToast(getString(R.string.rename_file_exist));
                    }
                    else
                    {
                        saveFiel(name, r);
                    }
                }
            }
        });

        deSaveBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The default path skips the name checks and saves under the timestamp with an
                // empty remark.
                String dn = deFileName.getText().toString();
                String dr = deFileRemark.getText().toString();

                saveFiel(dn, dr);
            }
        });

        findViewById(R.id.save_back_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Packs name, remark and the opening time into the result extras and closes the screen,
     * leaving the actual saving to the caller.
     */
    private void saveFiel(String name, String r)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("ResultFileName", name);
        bundle.putString("ResultFileRemark", r);
        bundle.putString("ResultTime", time);
        intent.putExtras(bundle);
        setResult(99, intent);
        finish();
    }

    @Override
    public void checkResult(boolean pass)
    {
        // Only a failed check shows feedback; a passing one is silent.
        if (!pass)
        {
            showToast(getString(R.string.input_file_name_error_char));
        }
    }

    private void showToast(String msg)
    {
        // All messages here use a long toast placed at the top center.
        IxtetoToast.getInstance().makeText(this, msg, Toast.LENGTH_LONG,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 140);
    }
}
