/*
 * Writes oscilloscope-style data into a sheet named "scope" in an .xls workbook using the
 * JExcelApi library. When the file exists it is copied into a writable workbook; otherwise a new
 * one is created. saveXlsData writes whole columns and reports progress through a Handler.
 * saveXlsFile writes one cell and returns whether it succeeded.
 */
package com.Ixteto.maxi.scope.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class XlsFileTools
{
	/**
	 * 导出数据到电子表格中
	 * 
	 * @throws Exception
	 */
	public static void saveXlsData(int fileSize, String fileName, boolean[] dataTwoCheckArray,
			float[] x, float[][] y, Handler handler) throws Exception
	{
		String sheetName = "scope";
		int temporary = 0;
		// The file is created through FileUtil only when it is missing. An existing file is
		// reopened and rewritten in place.
		String path = FileUtil.Xls_SAVE_PATHString + fileName;
		File f = new File(FileUtil.Xls_SAVE_PATHString + fileName);
		WritableWorkbook wwb = null;
		WritableSheet ws = null;
		if (!f.exists())
		{
			wwb = Workbook.createWorkbook(FileUtil.openSDCardFileByFilePath(path));
			ws = wwb.createSheet(sheetName, 0);
		}
		else
		{
			jxl.Workbook rwb = Workbook.getWorkbook(f);
			wwb = Workbook.createWorkbook(f, rwb);
			// getSheet returns null if the existing workbook has no sheet named "scope". In that
			// case addCell below fails.
			ws = wwb.getSheet(sheetName);
		}
		for (int i = 0; i < fileSize; i++)
		{
			// Data starts at row 2, leaving rows 0 and 1 for the labels that saveXlsFile writes.
			// Column 0 holds x, and y[j] goes to column j+1.
			Number number = new Number(0, i + 2, x[i]);
			ws.addCell(number);
			for (int j = 0; j < y.length; j++)
			{
				// Null or empty series are skipped. Any other series must have at least fileSize
				// values.
				if(y[j] != null && y[j].length >= 1){
					if (j == 0)
					{
						Number number2 = new Number(j + 1, i + 2, y[j][i]);
						ws.addCell(number2);
					}
					else
					{
						Number number2 = new Number(j + 1, i + 2, y[j][i]);
						ws.addCell(number2);
					}
				}
					
			}
			
			// For example, with fileSize 200, i=1 gives 0 and sends nothing, while i=2 gives 1 and
			// sends "1". The last message is below 100, because i never reaches fileSize.
			int precent = (int) ((float)i/fileSize*100);
			if(temporary != precent){
				Message msg = new Message();
				// Receivers tell progress updates apart by what == 86, with the percent sent as a
				// string.
				msg.what = 86;
				msg.obj = precent+"";
				handler.sendMessage(msg);
			}
			temporary = precent;
		}
		// Nothing reaches the file until write; close then releases it.
		wwb.write();
		wwb.close();
	}

	
	/**
	 * 保存数据到XLS文件的工作表中
	 * 
	 * @param filePath XLS文件路径
	 * @param col 需要定位到的列
	 * @param row 需要定位到的行
	 * @param data 需要保存的数据内容
	 * @return
	 */
	public static boolean saveXlsFile(String filePath, int col, int row, String data){
		boolean growable = false;
		WritableWorkbook wwb = null;
		try{
			String sheetName = "scope"; // the first sheet in the xls file.
			File file = new File(filePath);
			WritableSheet ws = null;
			if (!file.exists()){
				wwb = Workbook.createWorkbook(FileUtil.openSDCardFileByFilePath(filePath));
				ws = wwb.createSheet(sheetName, 0);
			} else {
				jxl.Workbook rwb = jxl.Workbook.getWorkbook(new File(filePath));
				wwb = Workbook.createWorkbook(new File(filePath), rwb);
				ws = wwb.getSheet(sheetName);
			}

			// Rows 0 and 1 get text labels. Lower rows must hold numbers, so data such as "abc"
			// throws here and the method returns false.
			if(row > 1){
				Double temp = Double.parseDouble(data);
				Number number = new Number(col, row, temp);
				ws.addCell(number);
			} else {
				Label label = new Label(col, row, data);
				ws.addCell(label);
			}

			wwb.write();
			wwb.close();
			growable = true;
		} catch (Exception e) {
			growable = false;
			if (wwb != null) {
				try {
					// Writes whatever was added before the failure so the open workbook is flushed
					// and closed.
					wwb.write();
					wwb.close();
				} catch (Exception ignored) {
				}
			}
		}
		
		return growable;
	}
	/**
	 * 复制工作簿并添加一个新的工作表
	 * 
	 * @throws Exception
	 */
	public static void revise() throws Exception
	{
		// Uses relative paths and fixed names. It reads "sample.xls" and writes the copy to a file
		// named "sample", not "sample.xls".
		Workbook rwb = Workbook.getWorkbook(new File("sample" + ".xls"));
		WritableWorkbook wwb = Workbook.createWorkbook(new File("sample"), rwb);
		// Adds the new sheet at index 1, after the first copied sheet.
		WritableSheet ws2 = wwb.createSheet("sample", 1);
		ws2.addCell(new Label(3, 3, "sample"));
		wwb.write();
		wwb.close();
	}

	/**
	 * 读取电子表格中的数据
	 * 
	 * @throws Exception
	 */
	public static void readFile() throws Exception
	{
		Workbook rwb = Workbook.getWorkbook(new File("sample" + ".xls"));
		Sheet rs = rwb.getSheet(0);
		// The cell is fetched but not used.
		rs.getCell(0, 0);
		rwb.close();
	}

}
