/*
 * Wraps one file that is read or written line by line, plus static helpers that build folder paths
 * in the app cache dir or under a VideoCloud folder on external storage and create those folders
 * if missing. The constructor opens a reader or a writer according to the mode. read and write
 * check that mode before touching the stream, and pass each line through EscapeSequenceHandler:
 * write adds escapes and read removes them. close releases both streams and drops the file handle,
 * after which delete returns false and getFileSize returns 0.
 */
package com.welriro.videocloud.storage;

import android.os.Environment;

import com.welriro.videocloud.VCApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class VCFile {
	public static final String CERTIFICATES = "Certificates";
	public static final String LOGGER = "Logger";
	public static final String EVENTS = "Events";
	public static final String RECORDINGS = "Recordings";
	private static final String BASE_FOLDER_ON_SD_CARD = "VideoCloud";
	/**
	 * For any other mode value the constructor opens no stream, and read and write both throw
	 * IOException because the mode passes neither of their checks.
	 */
	public static final int READ_MODE = 1;
	public static final int WRITE_MODE = 2;
	public static final int APPEND_MODE = 3;

	protected File _fileHandle;
	protected BufferedWriter _buffWriterHandle;
	private FileWriter _writeFileHandle;
	protected BufferedReader _buffReaderHandle;

	protected int _mode;
	protected String _fileName;
	protected String _filePath;
	protected boolean _bEncrypt;

	/**
	 * Opening failures become VCFileNotFoundException, while writer failures are handled inside
	 * createFileWriter and never reach this catch.
	 */
	public VCFile(String filePath, String fileName, int mode,
			boolean bEncryption) throws Exception {
		try {
			_filePath = filePath;
			_fileName = fileName;
			_fileHandle = new File(filePath, fileName);
			_bEncrypt = bEncryption;
			_mode = mode;

			if (mode == READ_MODE)
				createFileReader();
			else if (mode == WRITE_MODE)
				createFileWriter(false);
			else if (mode == APPEND_MODE)
				createFileWriter(true);
		} catch (FileNotFoundException e) {			
			throw new VCFileNotFoundException();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Builds "<cache dir>/<dirName>" and creates it with mkdir, which makes only the last folder.
	 * The path is returned even when mkdir fails, and null is returned only when something throws,
	 * such as a missing app context.
	 */
	public static String getFilePath(String dirName) {
		String path = null;
		try {
			String basePath = VCApplication.getAppContext().getCacheDir()
					.getAbsolutePath();
			path = basePath + File.separator + dirName;
			File dir = new File(path);
			if (!dir.isDirectory()) {
				dir.mkdir();
			}
		} catch (Exception e) {
			path = null;
		}

		return path;
	}

	/**
	 * The base VideoCloud folder is created first because mkdir will not create parents. Example:
	 * EVENTS gives "<external dir>/VideoCloud/Events", with basePath already ending in a
	 * separator.
	 */
	public static String getSdCardFilePath(String dirName) {
		String path = null;
		try {
			File externalStore = Environment.getExternalStorageDirectory();
			String basePath = externalStore.getAbsolutePath() + File.separator
					+ BASE_FOLDER_ON_SD_CARD + File.separator;
			File baseDir = new File(basePath);
			if (!baseDir.isDirectory()) {
				baseDir.mkdir();
			}
			path = basePath + dirName;
			File dir = new File(path);
			if (!dir.isDirectory()) {
				dir.mkdir();
			}
		} catch (Exception e) {
			path = null;
		}
		return path;
	}

	/**
	 * Only builds the string; nothing is created or checked. The result ends with a separator, so
	 * a file name can be appended directly.
	 */
	public static String getApplicationPackagePath() {
		File data = Environment.getDataDirectory();
		return data.getPath() + File.separator + "data" + File.separator
				+ VCApplication.getAppContext().getPackageName()
				+ File.separator;
	}

	protected void createFileReader() throws FileNotFoundException {
		try {
			FileReader readFileHandle = new FileReader(_fileHandle);
			_buffReaderHandle = new BufferedReader(readFileHandle);
		} catch (FileNotFoundException e) {			
			throw new VCFileNotFoundException();
		}
	}

	/**
	 * Failures are printed and not rethrown, which leaves both writer fields null; write then
	 * skips every line through its null check.
	 */
	protected void createFileWriter(boolean append) throws IOException {
		try {
			_writeFileHandle = new FileWriter(_fileHandle, append);
			_buffWriterHandle = new BufferedWriter(_writeFileHandle);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each call consumes the next line from the one shared reader, so repeated calls return the
	 * file's lines in order; at end of file readLine yields null.
	 */
	public String read() throws IOException {
		String strLine = null;

		if (_mode != READ_MODE)
			throw new IOException();

		try {
			strLine = _buffReaderHandle.readLine();
			if (_bEncrypt) {

			}
			strLine = EscapeSequenceHandler.removeEscapeChar(strLine);
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {

		}

		return strLine;
	}

	/**
	 * Every line is escaped, followed by the platform line separator and flushed, so it reaches
	 * the file without waiting for close. If a non-IO exception occurs, the writer is replaced by
	 * a new appending one on the same path, creating the file if it is gone. The line that failed
	 * is not retried.
	 */
	public void write(String line) throws IOException {
		if ((_mode != WRITE_MODE) && (_mode != APPEND_MODE))
			throw new IOException();

		line = EscapeSequenceHandler.addEscapeChar(line);

		try {
			if (_bEncrypt) {

			}

			if (_buffWriterHandle != null && line != null) {
				_buffWriterHandle.write(line, 0, line.length());
				_buffWriterHandle.newLine();
				_buffWriterHandle.flush();
			}
		} catch (IOException ioe) {
		} catch (Exception e) {
			File current = new File(_filePath, _fileName);
			if (!current.exists())
				current.createNewFile();

			FileWriter fstream = new FileWriter(current, true);
			_buffWriterHandle = new BufferedWriter(fstream);
		}
	}

	/**
	 * Does nothing when the handle was already dropped or the file no longer exists on disk.
	 * Otherwise it closes the reader before the writer.
	 */
	public void close() {
		if (_fileHandle != null && _fileHandle.exists()) {
			_closeReader();
			_closeWriter();
			_fileHandle = null;
		}
	}

	private void _closeReader() {
		try {
			if (_buffReaderHandle != null) {
				_buffReaderHandle.close();
				_buffReaderHandle = null;
			}
		} catch (IOException ioe) {
		} finally {
			_buffReaderHandle = null;
		}
	}

	/**
	 * Both writer fields end up null through the finally block, even if a close throws.
	 */
	private void _closeWriter() {
		try {
			if (_writeFileHandle != null) {
				_writeFileHandle.close();
				_writeFileHandle = null;
			}

			if (_buffWriterHandle != null) {
				_buffWriterHandle.close();
				_buffWriterHandle = null;
			}
		} catch (IOException ioe) {
		} finally {
			_buffWriterHandle = null;
		}
	}

	/**
	 * Returns the result of File.delete, or false when the handle is gone or the file is missing.
	 */
	public boolean delete() {
		boolean ret = false;
		if (_fileHandle != null && _fileHandle.exists()) {
			ret = _fileHandle.delete();
			close();
		}

		return ret;
	}

	/**
	 * Size in bytes, or 0 after close or when the file does not exist.
	 */
	public long getFileSize() {
		long fileSize = 0;
		if (_fileHandle != null && _fileHandle.exists()) {
			fileSize = _fileHandle.length();
		}

		return fileSize;
	}

	/**
	 * Does nothing when the source is missing; the result of renameTo is discarded.
	 */
	public static void rename(String oldFilePath, String newFilePath) {
		File from = new File(oldFilePath);
		File to = new File(newFilePath);

		if (from.exists()) {
			from.renameTo(to);
		}
	}
}
