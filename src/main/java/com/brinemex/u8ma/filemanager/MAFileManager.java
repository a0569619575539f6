/*
 * Tracks downloads of attachments that arrive in pieces, keeping a queue of pending tasks, the ids
 * counted as running, per-file progress records and per-file caches of pieces that arrived ahead
 * of the file's end. setLoadingFileFlag hands queued runnables to a single-thread executor while
 * fewer than five ids count as running. saveFile decodes each Base64 piece, appends the pieces
 * that are contiguous with the end of the local file, and reports its task id FileID_offset done
 * so that the next queued task can start. A missing progress record tells saveFile that the
 * download was cancelled.
 */
package com.brinemex.u8ma.filemanager;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import nc.vo.wa.component.common.AttachmentDetailVO;

public class MAFileManager {
	// 单例
	private volatile static MAFileManager fileManager ;
		
	/**
	 * 文件缓存
	 */
	private HashMap<String, HashMap<Long, byte[]>> fileCache;
	
	/**
	 * 进度表
	 */
	private HashMap<String,FilePackage> progress;
	
	/**
	 * id-线程队列
	 */
	private HashMap<String,Runnable> leftThreads;
	/**
	 * Queued task ids in arrival order; leftThreads maps each id to its runnable.
	 */
	private ArrayList<String> leftThreadIDs ;
	/**
	 * Ids handed to the executor and not yet reported done; queued tasks wait while this set holds
	 * five ids.
	 */
	private HashSet<String> currentThreadIDs;
	
	private Lock lock ;
	
	/**
	 * singleService
	 */
	private ExecutorService singleService;
	
	/**
	 * The volatile field lets the unsynchronized first check see a fully built instance.
	 */
	public static MAFileManager getInstance(){
		// 仅在第一次创建时才同步
		if(fileManager  == null){
			synchronized(MAFileManager.class) {
				if(fileManager == null){
					fileManager  = new MAFileManager();
				}
			}
		}
		return fileManager ;
	}
	
	public MAFileManager() {
		fileCache = new HashMap<String, HashMap<Long, byte[]>>();
		progress = new HashMap<String, FilePackage>();
		leftThreads = new HashMap<String, Runnable>();
		leftThreadIDs = new ArrayList<String>();
		currentThreadIDs = new HashSet<String>();
		lock = new ReentrantLock();
		singleService = Executors.newSingleThreadExecutor();
	
	}
	
	/**单例销毁*/
	public void clear(){
		// Drops only the static reference; the next getInstance builds a new manager with empty
		// queues, progress and caches.
		fileManager = null;
	}
	
	/**
	 * 设定是否处于正在下载文件的标志
	 * @param run 待执行的下载任务
	 * @param fileID 任务ID
	 * @param threadDone 该任务是否已经完成
	 */
	public void setLoadingFileFlag(Runnable run,String fileID, boolean threadDone){
		try {
			lock.lock();
			
			if(threadDone){
				// 删除队列中的ID（当前这个线程已经完成，不需要再做处理）
				Iterator<String> it = currentThreadIDs.iterator();
				while(it.hasNext()){
					String threadID = it.next();
					if(threadID.equalsIgnoreCase(fileID)){
						currentThreadIDs.remove(threadID);
						break;
					}
				}
			}else{
				// Queuing an id that is already waiting replaces its runnable but keeps its place
				// in line; a null run only triggers the start check below.
				if(null != run){
					// 追加id-thread到队列尾；
					leftThreads.put(fileID, run);
					if(!leftThreadIDs.contains(fileID)){
						leftThreadIDs.add(fileID);
					}
				}
			}
			
			// 检查最新的可用线程
			while(leftThreadIDs.size() > 0 && currentThreadIDs.size() < 5){
				// Example: with two ids running and [a, b, c, d] queued, a, b and c start and d
				// waits for the next done report.
				String newFileID = leftThreadIDs.get(0);
				Runnable newRun = leftThreads.get(newFileID);
				singleService.execute(newRun);
				
				leftThreadIDs.remove(newFileID);
				leftThreads.remove(newFileID);
				
				// 将此id放入
				currentThreadIDs.add(newFileID);
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Removes queued tasks that have not started and whose id begins with deleteFileID, which
	 * catches the per-piece ids FileID_offset; running tasks are untouched.
	 */
	public void clearLeftThreads(String deleteFileID){
		try {
			lock.lock();
			
			HashSet<String> set = new HashSet<String>();
			
			for (String  key: leftThreadIDs) {
				if(key.startsWith(deleteFileID)){
					// id 匹配
					leftThreads.remove(key);
					set.add(key);
				}
			}
			
			for(String id : set){
				leftThreadIDs.remove(id);
			}
		
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 将文件内容保存到本地
	 * @param detail
	 * @return 错误信息，成功时为null
	 */
	public String saveFile(AttachmentDetailVO detail,String FileID,String savePath){
		// Returns null on success and an error text otherwise; written content is appended to
		// savePath.
		if(detail == null){
			return "attatchment为空";
		}
		String message = null;
		File file = new File(savePath);
		FileOutputStream out = null;
		try{
			if(!file.exists()){
				// 文件不存在，创建新文件
				file.createNewFile();
				if(!file.exists()){
					return "无法创建文件";
				}
			}
			out = new FileOutputStream(savePath, true);
			byte[] bb = Base64.decode(detail.attachmentcontent, Base64.DEFAULT);
			// In piece mode, offset, totalsize and piecesize are parsed as longs; a non-numeric
			// value throws NumberFormatException, which the IOException handler does not catch.
			if("1".equals(detail.allowpiece)){
				// 支持分段下载
				long iOffset = Long.parseLong(detail.offset);
				// putProgress runs only after this check, so a progress record for FileID must
				// exist before the first piece arrives, or the piece is dropped and a non-null
				// result is returned.
				if(!this.progress.containsKey(FileID)){
					// progress中已经没有此文件的进度了	
					// 说明已经点击了取消操作
					// 删除与此文件相关的半成品（即文件传输暂时停止）
					this.clearLeftThreads(FileID);
					out.close();
					return "";
				}
				String child = iOffset + "";
				// Reports the task FileID_offset done, freeing a running slot for the next queued
				// piece.
				this.setLoadingFileFlag(null, FileID+"_"+child, true);
				
				// 将收到的数据累加到标识表中
				this.putProgress(FileID, Long.parseLong(detail.totalsize) , Long.parseLong(detail.piecesize));
				
				// 文件存在，尝试追加内容
				if(!this.fileCache.containsKey(FileID)){
					// 缓存表中没有此id，生成
					HashMap<Long, byte[]> cache = new HashMap<Long, byte[]>();
					this.fileCache.put(FileID, cache);
				}
				// 添加文件缓存
				HashMap<Long, byte[]> cache = this.fileCache.get(FileID);
				// 添加数据缓存
				if(!cache.containsKey(iOffset)){
					cache.put(iOffset, bb);
				}
				// 将缓存中与文件末尾连续的数据依次写入文件
				long currentSize = file.length();
				// Example: a 100-byte file with cached pieces at 100 (50 bytes), 150 (50 bytes)
				// and 300 gets the first two written, reaches 200 bytes and keeps the piece at 300
				// cached.
				while(cache.containsKey(currentSize)){
					byte[] part = cache.get(currentSize);
					out.write(part, 0, part.length);
					currentSize += part.length;
					cache.remove(currentSize-part.length);
				}
			}else{
				out.write(bb);
			}
			out.close();
			return null;
		}catch (IOException e) {
			e.printStackTrace();
			// Dropping the progress record makes later pieces of this file take the cancelled
			// path.
			this.removeProgress(FileID);
			message = e.getMessage();
		}finally{
			if(out != null){
				try{
					out.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return message;
	}
	
	/**
	 * True only when a record exists and the received bytes equal the total; the record is then
	 * removed, so a second call returns false.
	 */
	public boolean checkFinished(String id){
		boolean finished = false;
		try {
			lock.lock();
			if(this.progress.containsKey(id)){
				FilePackage fp = this.progress.get(id);
				if(fp.totalSize == fp.currentSize){
					finished = true;
				}
				if(finished){
					this.progress.remove(id);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
		return finished;
	}
	
	public void removeProgress(String id){
		try {
			lock.lock();
			if(this.progress.containsKey(id)){
				this.progress.remove(id);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}
	
	/**
	 * The first call creates the record; later calls add current to the received count and replace
	 * the total only when it is nonzero. Example: (id, 1000, 200) then (id, 0, 300) leaves a total
	 * of 1000 and a received count of 500.
	 */
	public void putProgress(String id,long total,long current){
		try {
			lock.lock();
			if(this.progress.containsKey(id)){
				FilePackage fp = this.progress.get(id);
				if(total != 0){
					fp.totalSize = total;
				}
				fp.currentSize += current;
			}else{
				FilePackage fp = new FilePackage();
				fp.fileId = id;
				fp.totalSize = total;
				fp.currentSize = current;
				this.progress.put(id, fp);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
	}
	
	public long getProgress(String id){
		long currentSize = 0l;
		try {
			lock.lock();
			if(this.progress.containsKey(id)){
				currentSize = this.progress.get(id).currentSize;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			lock.unlock();
		}
		return currentSize;
	}
	
	/**
	 * 删除缓存
	 * @param filePath
	 */
	public void deleteFile(String filePath){
		if(filePath == null || filePath.length() == 0){
			return ;
		}
		File  file = new File(filePath);
		if(file.exists()){
			file.delete();
		}
	}
	
	/**
	 * 检测文件是否完整
	 * @param filepath
	 * @param fileSize
	 * @return
	 */
	public boolean checkFileValid(String filepath,long fileSize){
		// A size of 0 counts as valid without looking at the file; otherwise the file must exist
		// with exactly fileSize bytes.
		if(fileSize == 0){
			// 文件大小无效
			return true;
		}
		if (filepath == null || filepath.length() == 0){
			return false;
		}
		File file = new File(filepath);
		if(file.exists()){
			if(fileSize != file.length()){
				return false;
			}
			return true;
		}else{
			return false;
		}
	}
}
