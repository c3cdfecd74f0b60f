/*
 * Wraps one file on external storage. The constructor's mode chooses reading, overwriting or
 * appending, and the matching buffered reader or writer is opened at once. Each message is escaped
 * through EscapeSequenceHandler and flushed as its own line, and read undoes the escaping.
 * getSdCardFilePath supplies the folder paths Logger uses. Handles stay open until close.
 */
package com.welriro.videocloudsdk.logger;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class VCFile {

	protected File _fileHandle;

	private FileWriter _writeFileHandle;

	protected BufferedReader _buffReaderHandle;

	protected BufferedWriter _buffWriterHandle;

	protected String _fileName = null;

	protected boolean _bEncrypt = false;

	protected String _filePath = null;

	protected int _mode;

	public static final int READ_MODE = 1;

	public static final int WRITE_MODE = 2;

	public static final int APPEND_MODE = 3;

	public static final String LOGGER = "Logger";

	public static final String CERTIFICATES = "Certificates";

	public static final String EVENTS = "Events";

	private static final String BASE_FOLDER_ON_SD_CARD = "VideoCloud";

	/**
	 * Builds "<external storage>/VideoCloud/<directoryName>", creating each missing level with one
	 * mkdir call. The path is returned whether or not the folders were made, and null is returned
	 * only if an exception is thrown.
	 */
	public static String getSdCardFilePath(String directoryName) {
		String filePath = null;
		try {
			File sdCard = Environment.getExternalStorageDirectory();

			String basePath = sdCard.getAbsolutePath() + File.separator
					+ BASE_FOLDER_ON_SD_CARD + File.separator;
			File basedir = new File(basePath);
			if (!basedir.isDirectory()) {
				basedir.mkdir();
			}
			filePath = basePath + directoryName;
			File dir = new File(filePath);
			if (!dir.isDirectory()) {
				dir.mkdir();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			filePath = null;
		}
		return filePath;
	}

	/**
	 * With a mode other than the three constants, nothing is opened, and both read and write then
	 * throw IOException. A FileNotFoundException from opening is rethrown as
	 * VCFileNotFoundException.
	 */
	public VCFile(String path, String filename, int mode, boolean encryption)
			throws Exception {
		try {
			_filePath = path;
			_fileName = filename;
			_fileHandle = new File(path, filename);

			_bEncrypt = encryption;
			_mode = mode;

			if (mode == READ_MODE) {
				createFileReader();
			} else if (mode == WRITE_MODE) {
				createFileWriter(false);
			} else if (mode == APPEND_MODE)
				createFileWriter(true);

		} catch (FileNotFoundException ex) {
			throw new VCFileNotFoundException();
		} catch (Exception ex) {
			throw ex;
		}
	}

	protected void createFileReader() throws FileNotFoundException {

		try {
			FileReader _readFileHandle = new FileReader(_fileHandle);
			_buffReaderHandle = new BufferedReader(_readFileHandle);

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			throw new VCFileNotFoundException();
		}
	}

	/**
	 * An IOException here is printed and swallowed, which leaves the writer null. write then skips
	 * output without raising an error.
	 */
	protected void createFileWriter(boolean append) throws IOException {
		try {
			_writeFileHandle = new FileWriter(_fileHandle, append);
			_buffWriterHandle = new BufferedWriter(_writeFileHandle);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the next unescaped line. It returns null at end of file, and also when reading
	 * fails, after printing the error.
	 */
	public String read() throws IOException {
		if (_mode != READ_MODE) {
			throw new IOException();

		}

		String nextLine = null;
		try {

			nextLine = _buffReaderHandle.readLine();
			if (_bEncrypt) {

			}
			nextLine = EscapeSequenceHandler.removeEscapeChar(nextLine);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return nextLine;

	}

	public void write(String message) throws IOException {

		if ((_mode != WRITE_MODE) && (_mode != APPEND_MODE)) {
			throw new IOException();
		}

		// Escaping turns an embedded CRLF into escaped text, so the message is written as a single
		// line.
		String newMessage = EscapeSequenceHandler.addEscapeChar(message);

		try {

			if (_bEncrypt) {

			}

			if ((_buffWriterHandle != null) && (newMessage != null)) {

				_buffWriterHandle.write(newMessage, 0, newMessage.length());

				_buffWriterHandle.newLine();
				// Flushing after each line puts the entry on disk even if close is never called.
				_buffWriterHandle.flush();

			}
		} catch (IOException ex) {

		} catch (Exception ex) {
			File f = new File(_filePath, _fileName);

			if (!f.exists())
				f.createNewFile();
			FileWriter writeFileHandle = new FileWriter(f, true);
			_buffWriterHandle = new BufferedWriter(writeFileHandle);

		}

	}

	/**
	 * Clears _fileHandle, so a second call, or a call after the file is gone, does nothing.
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

		} catch (IOException ex) {

		} finally {
			_buffReaderHandle = null;
		}
	}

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
		} catch (IOException ex) {

		} finally {
			_buffWriterHandle = null;
		}
	}

	public boolean delete() {
		boolean result = false;
		if (_fileHandle != null && _fileHandle.exists()) {
			result = _fileHandle.delete();
			close();
		}
		return result;
	}

	/**
	 * Returns zero both for an empty file and for a missing one. Logger relies on this to decide
	 * when to write the header.
	 */
	public long getFileSize() {
		long size = 0;
		if (_fileHandle != null && _fileHandle.exists()) {
			size = _fileHandle.length();
		}
		return size;
	}

	/**
	 * Does nothing when the source is missing. The result of renameTo is not reported.
	 */
	public static void rename(String oldFilePath, String newFilePath) {
		File oldFile = new File(oldFilePath);
		File newFile = new File(newFilePath);
		if (oldFile.exists()) {
			oldFile.renameTo(newFile);
		}
	}
}
