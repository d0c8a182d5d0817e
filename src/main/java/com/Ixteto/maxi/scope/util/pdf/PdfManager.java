/*
 * Builds a photo report PDF on a worker thread and reports the outcome through a single registered
 * listener. One shared instance holds the application context, the current job's document in _pdf,
 * the listener and a cached BaseFont. setFilePath copies the image paths into a new PicturePDF,
 * then process starts a thread that picks a font with createFont, calls createPDF, and always ends
 * in notifyUI. notifyUI resets the shared report state and calls the listener from that worker
 * thread. getInstance must run before setFilePath, because the stored context is passed on.
 */
package com.Ixteto.maxi.scope.util.pdf;

import android.content.Context;
import android.util.Log;

import com.Ixteto.maxi.scope.util.Utils;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.BaseFont;

import java.io.IOException;
import java.util.ArrayList;

public class PdfManager {

    /**
     * Created eagerly; getInstance only refreshes its context, so every caller shares the same
     * listener, font cache and current document.
     */
    private static final PdfManager INSTANCE = new PdfManager();
    private static final String TAG = "PdfManager";
    @SuppressWarnings("unused")
	private static final boolean needDebug = false;
    private IxtetoPDF _pdf;
    private OnPrintListener listener = null;
    /**
     * Reused across jobs until Constant.fontLocalChange is set; createFont rebuilds it only when
     * it is null.
     */
    private BaseFont baseFont = null;
    private Context context = null;

    /**
     * Calls Utils.setLanguage with the caller's context, then stores that context's application
     * context on the shared instance, replacing any earlier one.
     */
    public static PdfManager getInstance(Context c) {
        Utils.setLanguage(c);
        INSTANCE.context = c.getApplicationContext();
        return INSTANCE;
    }

    public interface OnPrintListener {
        public void onCreatePDFFinished(boolean isOk);
    }

    /**
     * Logs each argument element by element at warn level; a null argument is skipped by its loop
     * test rather than throwing.
     */
    private void dumpData(ArrayList<String> colNames, float[] colWidths, ArrayList<String> colDatas, int[] align) {
        Log.e(TAG, "begin to dump pdf data!");
        for (int i = 0; colNames != null && i < colNames.size(); i++) {
            Log.w("dumpData", "colNames[" + i + "]:'" + colNames.get(i) + "'");
        }
        for (int i = 0; colWidths != null && i < colWidths.length; i++) {
            Log.w("dumpData", "colWidths[" + i + "]:" + colWidths[i]);
        }
        for (int i = 0; colDatas != null && i < colDatas.size(); i++) {
            Log.w("dumpData", "colDatas[" + i + "]:'" + colDatas.get(i) + "'");
        }
        for (int i = 0; align != null && i < align.length; i++) {
            Log.w("dumpData", "align[" + i + "]:" + align[i]);
        }
    }

    /**
     * Does nothing, and fires no callback, when filepaths is null. The list is copied into a new
     * ArrayList, so later changes to the caller's list do not reach the running job; the path
     * strings themselves are shared.
     */
    public void setFilePath(final String fileName, final ArrayList<String> filepaths, VehicleInfo vehicleInfo) {
        if (filepaths != null) {
            WorkInfo.queryWrokInfoData(context);
            ArrayList<String> filepath=new ArrayList<String>();
            filepath.addAll(filepaths);
            // 构造头
            PdfHeader pdfHeader = new PdfHeader();
            // 创建
            PicturePDF pdf = new PicturePDF(context, pdfHeader);
            pdf.setVehicleInfo(vehicleInfo);
            // 传入文件路径
            pdf.setImagePath(filepath);
            // Each job keeps its own document; _pdf only holds the latest one and notifyUI clears
            // it.
            _pdf = pdf;
            process(fileName);
        }
    }

    // 生产PDF文件
    private void process(final String fileName) {
        // Copied into a final local because the anonymous Runnable can only capture a final value,
        // and so the thread keeps this document after _pdf changes.
        final IxtetoPDF pdf = _pdf;
        // A plain Thread, so font loading, PDF writing and the listener callback all run off the
        // caller's thread. Any UI work in the callback must be moved to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays false if createFont or createPDF throws. The finally block reports either
                // way, so the listener is called once for each started job.
                boolean isOK = false;
                try {
                    createFont(); // 创建字体
                    isOK = pdf.createPDF(baseFont, fileName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    notifyUI(isOK);
                }
            }
        }).start();
    }

    /**
     * 创建字体
     */
    public void createFont() {
        // A pending language change drops the cache so the switch below runs again. The flag is
        // not cleared here, so while it stays true every call reloads the font.
        if (Constant.fontLocalChange) {
            baseFont = null;
        }
        if (null == baseFont) {
            try {
                Log.d(TAG, "Constant.fontLocalType:" + Constant.fontLocalType);
                switch (Constant.fontLocalType) {
                    case FontLocalType.FONT_EN:
                    case FontLocalType.FONT_ES:
                    case FontLocalType.FONT_FR:
                    case FontLocalType.FONT_DE:
                    case FontLocalType.FONT_IT:
                    case FontLocalType.FONT_NL:
                    case FontLocalType.FONT_PL:
                    case FontLocalType.FONT_PT:
                    case FontLocalType.FONT_SE:
                        // Built-in Times Roman with WinAnsi encoding covers the Latin-script
                        // codes. NOT_EMBEDDED keeps the font data out of the output file.
                        baseFont = BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
                        break;
                    case FontLocalType.FONT_CN:
                    case FontLocalType.FONT_HK:
                    case FontLocalType.FONT_JP:
                        // Chinese and Japanese share one TrueType file. It is loaded with
                        // Identity-H, a two-byte encoding that reaches glyphs outside WinAnsi.
                        baseFont = BaseFont.createFont("assets/fonts/DroidSansFallback.ttf", "Identity-H",
                                BaseFont.NOT_EMBEDDED);
                        break;
                    case FontLocalType.FONT_KR:
                        baseFont = BaseFont.createFont("assets/fonts/NanumGothic.ttf", BaseFont.IDENTITY_H,
                                BaseFont.NOT_EMBEDDED);
                        break;
                    case FontLocalType.FONT_RU:
                        // 俄语不单独创建字体，使用下面的默认字体
                        break;
                    default:
                        baseFont = BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
                        break;
                }
            } catch (DocumentException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // baseFont is null here after FONT_RU or after a failed asset load. If this last
            // attempt also fails, baseFont stays null and createPDF receives null.
            if (null == baseFont) {
                try {
                    baseFont = BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Holds at most one listener and replaces any earlier one. A null argument is ignored, so
     * unRegisterPrintListener is the only way to clear it.
     */
    public void registerPrintListener(OnPrintListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void unRegisterPrintListener() {
        this.listener = null;
    }

    /**
     * Runs on the worker thread from process's finally block. It clears _pdf, the WorkInfo data
     * and IxtetoPdfPageEventHelper.s_maxiName before the callback, so the next job starts from
     * empty shared state. The listener field is read only at this point, so one unregistered
     * before the job ends is not called.
     */
    private void notifyUI(boolean isOK) {
        _pdf = null;
        WorkInfo.clearWorkInfo();
        IxtetoPdfPageEventHelper.s_maxiName = null;
        if (listener != null) {
            listener.onCreatePDFFinished(isOK);
        }
    }

}
