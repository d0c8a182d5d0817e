/*
 * Rejects text typed or pasted into an editable field when it contains any of nine characters
 * reserved in file names, telling an optional listener the result of each check.
 */
package com.Ixteto.maxi.scope.util;

import android.text.InputFilter;
import android.text.Spanned;

public class FileNameInputFilter implements InputFilter {

    private InputFilterListener listener;

    private final String[] filters = new String[]{"\\", "/", ":", "*",
            "?", "\"", "<", ">", "|"};
    private final int filtersLength = filters.length;


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String strInput = source.subSequence(start, end).toString();
        boolean check = checkFileName(strInput);
        if (listener != null) {
            listener.checkResult(check);
        }
        // Returning null keeps the insertion as is, while an empty string drops the whole chunk,
        // so pasting a/b inserts nothing; deletions have an empty source and always pass.
        return check ? null : "";
    }

    private boolean checkFileName(String str) {
        boolean result = true;
        for (int i = 0; i < filtersLength; i++) {
            if (str.contains(this.filters[i])) {// 特殊符号
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * 设置输入过滤监听器
     *
     * @param inputFilterListener
     */
    public void setInputFilterListener(InputFilterListener inputFilterListener) {
        this.listener = inputFilterListener;
    }

    public interface InputFilterListener {
        public void checkResult(boolean result);
    }

}
