/*
 * Base for binary save records: each subclass supplies a record key, used as the file extension,
 * and its own load and save of a data stream. Construction registers with the engine and runs
 * initialize. That loads the record for the engine's current archive ID or, when none exists,
 * writes one from the subclass's current state. Both directions set the extension on the shared
 * RecordFileStore before touching a record, because its paths use whichever extension was set
 * last.
 */
package com.fennorix.engine.record;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;
import com.fennorix.io.storage.Saveable;
import com.fennorix.engine.config.GameConfig;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.resource.RecordFileStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 存档记录基类
 * 定义二进制存档的加载与保存结构，二进制存档记录在可读写的文件记录里
 *
 */
public abstract class RecordStore implements Stoppable, Loadable, Saveable {
	
	//游戏数据
	protected GameEngine engine;
	protected Application application;
	
	
	//记录扩展名
	protected abstract String getRecordKey();
	
	
	/**
	 * 构造方法，初始化记录数据
	 */
	public RecordStore() {
		
		this.engine = ScriptSystem.getInstance();
		this.application = this.engine.getApplication();
		this.engine.addGameListener(this);
		// This runs inside the base constructor, before subclass field initializers, so a
		// subclass's load and save see those fields at their defaults here.
		this.initialize();
		
	}
	
	
	/**
	 * 初始化记录
	 */
	public void initialize() {
		
		if (!this.tryLoad()) {
			this.save();
		}
		
	}
	

	/**
	 * 尝试加载
	 * @return 没有记录时为false；记录读取失败时为true，以免initialize用默认值覆盖它
	 */
	public boolean tryLoad() {
		
		boolean loadSuccess = false;
		short recordId = this.engine.getGameArchiveRecordID();
		
		try {
			
			// This must come before readRecord, because the record path is built from the
			// extension set here.
			RecordFileStore.forExtension(this.getRecordKey());
			byte[] data = RecordFileStore.readRecord(recordId);
			RecordFileStore.flush();
			if (data == null) {
				if (GameConfig.debugEnabled) {
					// In debug builds, a missing stored record falls back to a file named recordId
					// plus key under /record/.
					data = this.application.loadFile(
							"/record/", recordId + this.getRecordKey());					
				}
				
				if (data == null) {
					
					return loadSuccess;
					
				}
			}
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			
			this.load(dis);
			
			dis.close();
			bais.close();
			loadSuccess = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			loadSuccess = true;
		}
		
		return loadSuccess;
		
	}
	

	/**
	 * 保存
	 */
	public final void save() {
		
		short recordId =this. engine.getGameArchiveRecordID();
		
		try {
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			// The subclass writes into memory first, so nothing reaches the store if serializing
			// throws.
			this.save(dos);
					
			byte[] data = baos.toByteArray();
			
			RecordFileStore.forExtension(this.getRecordKey());
			RecordFileStore.writeRecord(recordId, data, data.length);
			RecordFileStore.flush();
						
			dos.close();
			baos.close();					
			
			if (GameConfig.debugEnabled) {
				StringBuilder sb = new StringBuilder();	
				sb.append(recordId).append(this.getRecordKey());
				Application.saveFile("/record/", sb.toString(), data);
				sb.delete(0, sb.length());
			}
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 释放引用
	 */
	@Override
	public void freeResources() {
		
		this.engine = null;
		this.application = null;
		
	}
	

}
