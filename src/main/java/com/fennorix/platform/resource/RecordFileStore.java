package com.fennorix.platform.resource;

import com.fennorix.platform.entry.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地二进制存档的文件存储
 *
 */
public final class RecordFileStore {
	
	//扩展名
	private static String extension = null;
	//目录路径
	private static String basePath = null;
	
	//唯一实例
	private static RecordFileStore instance;
	
	
	private RecordFileStore() {

		// setBasePath() must run before the first forExtension(), because the directory is created
		// here.
		File dir = new File(basePath);
		
		if (!dir.exists()) {
			
			dir.mkdirs();
			
		}		
		
	}
	
	
	/**
	 * 设置扩展名
	 * @param ext 扩展名
	 * @return 唯一实例
	 */
	public static RecordFileStore forExtension(String ext) {
		
		if (instance == null) {
			
			instance = new RecordFileStore();
			
		}
		
		// The instance is created only once, but the extension is shared by all records and
		// replaced on each call.
		extension = ext;

		return instance;
		
	}
	
	
	/**
	 * 空操作
	 */
	public static void flush() {;}
	
	
	/**
	 * 删除记录
	 * @param recordId 记录ID
	 */
	public static void deleteRecord(int recordId) {
		
		File file = new File(recordPath(recordId));
		if (file.exists()) {
			
			file.delete();
			
		}
		
	}
	
	
	/**
	 * 写入记录
	 * @param recordId 记录ID
	 * @param data 数据
	 * @param length 长度
	 */
	public static void writeRecord(int recordId, byte[] data, int length) throws IOException {
		
		File file = new File(recordPath(recordId));	
		
		// An existing record is replaced whole, never partly overwritten.
		if (file.exists()) {
			
			file.delete();
			
		}		
		
		file.createNewFile();
		
		FileOutputStream fos = new FileOutputStream(file);
		
		fos.write(data, 0, length);
		fos.close();
		
	}
	
	
	/**
	 * 设置文件的基础路径
	 * @param application 应用程序
	 */
	public static void setBasePath(Application application) {
		
		basePath = application.getFilesDirPath()
			+ "/record/";
		
	}
	
	
	/**
	 * 重置文件仓库
	 */
	public static void reset() {
		
		// After reset, setBasePath and forExtension must run again before any record is used.
		instance = null;
		extension = null;
		basePath = null;
		
	}
	
	
	/**
	 * 判断记录是否存在
	 * @param recordId 记录编号
	 * @return true or false
	 */
	public static boolean recordExists(int recordId) {
		
		File file = new File(recordPath(recordId));
		
		return file.exists();
		
	}
	
	
	/**
	 * 读取存档
	 * @param recordId 记录ID
	 * @return 记录
	 */
	public static byte[] readRecord(int recordId) throws IOException {
		
		byte[] result = null;
		File file = new File(recordPath(recordId));
		
		// A missing record reads as null, not as an empty array.
		if (file.exists()) {
			
			FileInputStream fis = new FileInputStream(file);
			result = new byte[fis.available()];
			fis.read(result);
			fis.close();
		
		}
		
		return result;
		
	}
	
	
	/**
	 * 获取对应记录的路径
	 * @param recordId 记录ID
	 * @return 记录路径
	 */
	private static String recordPath(int recordId) {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(basePath);
		sb.append(recordId);
		// The extension must carry its dot: id 3 with ".sav" gives record/3.sav.
		sb.append(extension);
		
		return sb.toString();
		
	}

}
