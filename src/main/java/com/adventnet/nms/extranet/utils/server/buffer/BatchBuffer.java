package com.adventnet.nms.extranet.utils.server.buffer;

import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.util.InternalUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Holds objects in memory up to qSize, then spills each full batch to a numbered file BUF<n>.dmp
 * in the buffer directory. Files from dataFilesStartCount (next to read) up to, but not including,
 * dataFilesEndCount (next to write) are pending.
 */
public class BatchBuffer extends Buffer {

	private int qSize;
	private int dataFilesStartCount = 0;
	private int dataFilesEndCount = 0;
	private String fileName;
	private File dataIDFile;
	private File directory;
	private Vector inMemoryQ;
	private boolean freezeQ = false;

	/**
	 * 
	 * @param bufferName directory holding the buffer files
	 * @param buffer_size number of entries held in memory
	 * @param dataIdName name of the file holding the data id
	 */
	public BatchBuffer(String bufferName, int buffer_size, String dataIdName) {

		// The "Mode" comm property must be set before construction, since its value is read
		// without a null check. In mode "2" with Initial_Role SECONDARY, the old buffer directory
		// is removed first.
		if (NmsWrapperUtil.getCommProps().getProperty("Mode").equals("2")) {
			deleteStaleFiles(bufferName);
		}

		intialize(bufferName, buffer_size);

		dataIDFile = new File(bufferName+File.separator+dataIdName);

		// Only when no BUF files were found is the saved end count restored. Start is set equal to
		// it, so the buffer starts empty but numbering continues.
		if (dataFilesEndCount == 0) {

			if (dataIDFile.exists()) {

				dataFilesEndCount = ((Integer)(loadFromFile(dataIDFile).remove(0))).intValue();
				dataFilesStartCount = dataFilesEndCount;

				DistributedLogManager.DISTOUT.log(" [BatchBuffer] : "+
							"DataID.dmp AVAILABLE : "+dataIDFile.toString()+
							", with DataID value : "+dataFilesEndCount,1); //No I18N
			} else {

				DistributedLogManager.DISTOUT.log(" [BatchBuffer] : "+
							"DataID.dmp File : "+dataIDFile.toString()+" NOT AVAILABLE",1); //No I18N
			}
		}
	}

	public BatchBuffer(String bufferName, int buffer_size) {
		intialize(bufferName, buffer_size);
	}

	private void deleteStaleFiles(String bufferName) {

		String value = InternalUtil.getInternalValue("Initial_Role");
		if (value == null) {
			return;
		}
		if (value.equalsIgnoreCase("SECONDARY")) {

			DistributedLogManager.DISTOUT.log(" [BatchBuffer] : SECONDARY ROLE"+
					" ... HENCE DELETING STATE FILES ..",1);
 
			File temp = new File(bufferName);
			if (temp.exists()) {
				if (temp.isDirectory()) {
					File[] files = temp.listFiles();
					// Only direct children are deleted. If a subdirectory remains, the directory
					// itself cannot be deleted.
					for (int i=0; i<files.length; i++) {
						files[i].delete();
					}
				}
				temp.delete();
			}
		}
	}

	private void intialize(String bufferName, int buffer_size) {
		// A non-positive size falls back to 50 entries.
		if (buffer_size > 0) {
			qSize = buffer_size;
		}
		else {
			qSize = 50;
		}
		inMemoryQ = new Vector(qSize);
		directory = new File(bufferName);
		if (!directory.isDirectory()) {
			directory.mkdirs();
		}
		// Reached if mkdirs could not create the directory.
		if (!directory.exists()) {
			throw new IllegalArgumentException("Buffer Directory does not exist "+bufferName);
		}
		// Initialize the filename
		fileName = "BUF";
		resetFileCounts();
	}

	public synchronized boolean add (Object obj) {

		if (freezeQ) {
			return false;
		}

		// The whole full queue is written as one file before the new object is queued. Each
		// attempt reserves a new file index, so a failed attempt can leave a gap that loadFromFile
		// later skips.
		if (inMemoryQ.size() > 0 && inMemoryQ.size() >= qSize) {

			//If a write fails, it shouldn't be lost
			int count = 0;
			while ((count < 10) && !saveToFile(inMemoryQ, getNextWriteFile())) {
				//not saved to file
				count++;
			}
			//Ten attempts failed.
			if (count == 10) {
				// Unable to save to file, let the caller handle it
				return false;
			}
			inMemoryQ.removeAllElements();
		}
		inMemoryQ.add(obj);
		return true;
	}

	public Object get() {
		throw new UnsupportedOperationException("Allowed only for Buffers of type NORMAL"); //No I18N
	}

	/**
	 * Flushes any queued objects to a file. It returns the number of pending files; for example,
	 * start 3 and end 7 gives 4.
	 */
	public synchronized int transferData() {

		if (inMemoryQ.size() > 0 && saveToFile(inMemoryQ, getNextWriteFile())) {
			inMemoryQ.removeAllElements();
		}
		return dataFilesEndCount - dataFilesStartCount;
	}

	public int readFileCount() {
		return dataFilesStartCount;
	}

	public void updateReadFileCount() {
		dataFilesStartCount += 1;
	}

	public synchronized Vector getNextBatch() {

		if (freezeQ) {
			return null;
		}
		Vector tmpVect;
		// Files are drained oldest first, and the in-memory queue only once no file is pending.
		// The returned Vector is handed over and replaced, not cleared.
		if (dataFilesEndCount > dataFilesStartCount) {

			// A successful read does not advance dataFilesStartCount. The same file stays next
			// until deleteFirst or updateReadFileCount is called.
			tmpVect = loadFromFile(getNextReadFile());

			// A missing or corrupt file advances the start count inside loadFromFile, so this loop
			// ends.
			while (tmpVect == null && dataFilesEndCount > dataFilesStartCount) {
				tmpVect = loadFromFile(getNextReadFile());
			}
			if (tmpVect == null) {

				// No file could be read, fall back to the in-memory queue
				tmpVect = inMemoryQ;
				inMemoryQ = new Vector(qSize);
				if (tmpVect.size() == 0) {
					// the in-memory queue is empty
					// There is no data
					tmpVect = null;
				}
			}
		}
		else {
			// No files pending, take the data in the in-memory queue
			if (inMemoryQ.size() == 0) {

				tmpVect = null; // that is .. the buffer is empty.
			}
			else {

				tmpVect = inMemoryQ;
				inMemoryQ = new Vector(qSize);
			}
		}
		return tmpVect;
	}

	public synchronized int execute (BufferExecution exec) {

		if ((!this.isEmpty()) && !freezeQ) {

			Vector tmpVect = getNextBatch();
			if (tmpVect == null) {
				return 0;
			}
			int size = tmpVect.size();
			int len =0;
			for (len=0; len<size; len++) {
				exec.bufferExecute(tmpVect.elementAt(len));
			}
			// The count of elements passed to exec, which is the whole batch.
			return len;
		}
		return 0;
	}

	public synchronized int execute (BufferExecution exec, int num) {
		throw new UnsupportedOperationException("Allowed only for Buffers of type NORMAL"); //No I18N
	}

	public synchronized void close() {

		// After close, add returns false and getNextBatch returns null.
		freezeQ = true;

		// The queue is kept when it could not be written, so a later close can write it.
		if (inMemoryQ.size() > 0 && saveToFile(inMemoryQ, getNextWriteFile())) {
			inMemoryQ.removeAllElements();
		}

		// Save the dataFilesEndCount to the disk

		Vector vect = new Vector();
		vect.add(new Integer(dataFilesEndCount));
		// Persists the end count so a later constructor can continue numbering when no BUF files
		// remain. A buffer made without a data id file has none to save.
		if (dataIDFile != null) {
			saveToFile(vect, dataIDFile);
		}
	}

	public synchronized boolean isEmpty() {
		return ((dataFilesEndCount == dataFilesStartCount) && (inMemoryQ.size() == 0)) ;
	}

	private synchronized File getNextWriteFile() {

		// With end count 12 this names BUF12.dmp, and then moves the count to 13.
		File file = new File(directory, fileName+dataFilesEndCount+".dmp"); //No I18N
		
		// Reserve the index for this write
		dataFilesEndCount++;
		return file;
	}

	private File getNextReadFile() {

		File file = new File (directory, fileName+dataFilesStartCount+".dmp"); //No I18N
		return file;
	}

	private synchronized boolean saveToFile(Vector vect, File newFile) {
		FileOutputStream fileO = null;
		ObjectOutputStream objO = null;
        boolean saved = true;

		try {
			fileO = new FileOutputStream(newFile);
			objO = new ObjectOutputStream(fileO);
			objO.writeObject(vect);
			objO.flush();
		}
		catch (Exception e) {
			System.err.println("Unable to save state "+newFile.getName()); //No I18N
			saved = false;
		}
		finally {
			try {
				if (fileO != null)
					fileO.close();
				if (objO != null)
					objO.close();
			}
			catch (Exception e) {
				//IGNORE
				e.printStackTrace();
			}
		}
		return saved;
	}

	private Vector loadFromFile(File oldFile) {

		FileInputStream fileI = null;
		ObjectInputStream objI = null;
		Vector newerVector = null;
		
		try {
			fileI = new FileInputStream(oldFile);
			objI = new ObjectInputStream(fileI);
			newerVector = (Vector)objI.readObject();
		}
		//Catch the FileNotFoundException to tackle the case where a file gets deleted
		// while getNextBatch operation is in progress
		catch (FileNotFoundException fnf) {
			System.out.println("The File "+oldFile.getName()+" does not exist. The file would have got deleted.");
			updateReadFileCount();
		}

		catch (Exception e) {
			e.printStackTrace();
			System.err.println("State File corrupted "+oldFile.getName()); //No I18N
			deleteFirst();
		}
		finally {
			try {
				if (objI != null)
					objI.close();
				if (fileI != null)
					fileI.close();
			}	
			catch (Exception e) {
				e.printStackTrace();
				//Ignore
			}
		}
		return newerVector;
	}

	public synchronized void deleteFirst() {

		File f = getNextReadFile();
		if (f.exists()) {
			deleteFile(f);
			dataFilesStartCount += 1;
		}
	}

	public synchronized void deleteFile(File file) {

		if (file.exists()) {
			file.delete();
		}
	}

	public void resetFileCounts() {

		int minFileIndex = -1, maxFileIndex = -1;
		File[] dirList = directory.listFiles();
		String tmp = null;
		for (int k=0; k<dirList.length; k++) {

			tmp = dirList[k].getName();
			if (tmp.startsWith(fileName)) {

				// Strips the "BUF" prefix and the 4-character ".dmp" suffix, so "BUF12.dmp" gives
				// 12. Any other name starting with BUF makes parseInt throw.
				int val = Integer.parseInt(tmp.substring(fileName.length(), tmp.length()-4));
				if (val <= minFileIndex || minFileIndex == -1) {
					minFileIndex = val;
				}
				if (val >= maxFileIndex || maxFileIndex == -1) {
					// Stored one past the highest index, so files BUF3 to BUF7 give start 3 and
					// end 8.
					maxFileIndex = val+1;
				}
			}
		}
		if (minFileIndex != -1) {
			dataFilesStartCount = minFileIndex;
		}
		if (maxFileIndex != -1) {
			dataFilesEndCount = maxFileIndex;
		}
	}
}
