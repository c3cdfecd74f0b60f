/*
 * Manages one certificate file kept in the app's "Certificates" storage folder.
 * isCertificatePresent reports whether a non-empty copy exists there. copyCertificate fills it
 * from the asset with the same name, and getCertificatesDirectory returns that folder's path.
 */
package com.welriro.videocloud.utilities;

import android.content.res.AssetManager;

import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.storage.VCFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CertificateManager 
{
	public static String CERTIFICATE_FILE_NAME = "578d5c04.0";

	public CertificateManager()
	{
		// Nothing to be done here for now
	}
	
	public boolean isCertificatePresent()
	{
		boolean present = false;

		String basePath = VCFile.getFilePath("Certificates");
		String filePath = basePath + File.separator + CERTIFICATE_FILE_NAME;

		File file = new File(filePath);

		// A missing file and a zero-length file both count as absent, so a partial empty copy
		// triggers a fresh copy.
		if(file == null || !file.exists())
		{
			present = false;
		}
		else if(file.length() <= 0)  //check file is empty
		{
			present = false;
		}
		else
		{
			present = true;
		}

		return present;
	}

	public void copyCertificate()
	{
		AssetManager assetManager = VCApplication.getAppContext().getAssets();

		File file = new File(VCFile.getFilePath("Certificates"), CERTIFICATE_FILE_NAME);

		InputStream inputStream = null;
		OutputStream outputStream = null;

		try 
		{
			if(file != null)
			{
				// Creates the file only if it does not exist; the FileOutputStream below truncates
				// any existing content anyway.
				file.createNewFile();
			}

			inputStream = assetManager.open(CERTIFICATE_FILE_NAME);
			outputStream = new FileOutputStream(file);

			_copyFile(inputStream,outputStream);
			inputStream.close();
			inputStream = null;


			outputStream.flush();
			outputStream.close();
			outputStream = null;

		} 
		catch (Exception e) 
		{
			// Any failure, including a missing asset, is only printed; the caller gets no signal
			// and can recheck with isCertificatePresent.
			e.printStackTrace();
		}
	}

	private void _copyFile(InputStream in, OutputStream out) throws IOException 
	{
		// Copies in 1024-byte chunks, writing only the bytes actually read, until read returns -1
		// at end of stream.
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}

	public String getCertificatesDirectory()
	{
		String certificateDirectory = VCFile.getFilePath("Certificates");
		return certificateDirectory;
	}
}
