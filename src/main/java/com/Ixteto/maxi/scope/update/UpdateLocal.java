/*
 * Lazily created singleton that refreshes bundled binary files and reads their versions from the
 * app assets. Each copy method deletes any existing target file, then writes the matching asset
 * through FileUtil, and returns true only when no exception was thrown. Each getter reloads the
 * same properties asset and returns the value of one key.
 */
package com.Ixteto.maxi.scope.update;

import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.util.FileUtil;

import java.io.File;
import java.util.Properties;

/**
 * UpdateLocal
 * 本地更新
 */
public class UpdateLocal {

	private static UpdateLocal updateLocal = null;

	private UpdateLocal() {

	}

	public static UpdateLocal getInstance() {
		if (updateLocal == null) {
			updateLocal = new UpdateLocal();
		}
		return updateLocal;
	}
	
	/**
	 * copyAssetsUsbBin
	 * @return boolean
	 * 从Assets中拷贝USB BIN文件
	 */
	public boolean copyAssetsUsbBin(){
		File mHexFile;
		
		boolean result = false;
		String fileName = FileUtil.binUSBPath;
		try {
			mHexFile = new File(fileName);
			// An existing file is deleted first so that the copy starts from an empty target.
			if(mHexFile.exists()){
				mHexFile.delete();
			}
			FileUtil.writeFile(FileUtil.binUSBPath,
					ScopeApplication.getInstance().getAssets().open("Bin/UsbFireWare.iic"));
			// Reached only when opening the asset and writing it did not throw; any exception
			// leaves result false.
			result = true;
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * copyAssetsFpgaBin
	 * @return boolean
	 * 从Assets中拷贝FPGA BIN文件
	 */
	public boolean copyAssetsFpgaBin(){
		File mHexFile;

		boolean result = false;
		String fileName = FileUtil.binFPGAPath;
		try {
			mHexFile = new File(fileName);
			mHexFile = new File(fileName);
			if(mHexFile.exists()){
				mHexFile.delete();
			}
			// The FPGA copy uses FileUtil.writeFile8k, where the USB copy uses writeFile.
			FileUtil.writeFile8k(FileUtil.binFPGAPath,
					ScopeApplication.getInstance().getAssets().open("Bin/Hardware.bin"));
			result = true;
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * 获取USB BIN文件版本
	 * getUsbBinVersion
	 * @return
	 */
	public String getUsbBinVersion(){
		String version = "";
		
		Properties props = new Properties();
		try {
			props.load(
					ScopeApplication.getInstance().getAssets().open("Bin/BinVersion.properties"));
		} catch (Exception e) {
			// A missing or unreadable properties asset yields the empty string.
			return version;
		}
		// Properties.getProperty returns null when the key is absent, so callers can receive null
		// as well as the empty string.
		version = props.getProperty("usb_version");
		return version;
	}
	
	
	/**
	 * 获取FPGA BIN文件版本
	 * getFPGAVersion
	 * @return
	 */
	public String getFPGAVersion(){
		String version = "";
		
		Properties props = new Properties();
		try {
			props.load(
					ScopeApplication.getInstance().getAssets().open("Bin/BinVersion.properties"));
		} catch (Exception e) {
			return version;
		}
		version = props.getProperty("fpga_version");
		return version;
	}
	
	/**
	 * 获取FPGA BIN文件日期
	 * getFPGADate
	 * @return
	 */
	public String getFPGADate(){
		String version = "";
		
		Properties props = new Properties();
		try {
			props.load(
					ScopeApplication.getInstance().getAssets().open("Bin/BinVersion.properties"));
		} catch (Exception e) {
			return version;
		}
		version = props.getProperty("fpga_date");
		return version;
	}
}
