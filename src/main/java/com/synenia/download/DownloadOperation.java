package com.synenia.download;

import com.synenia.importexport.ExportOperation;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.registry.infomodel.RegistryObject;

/**
 * [FILE NAME]     :   DownloadOperation.java
 * [DESCRIPTION]   :   Implements the functionality of downloading WSDL with/without related documents
 */


public class DownloadOperation {
	public static final String WSDL_DIR     = "WSDL";
	public static final String BPEL_DIR     = "BPEL";
	static final int BUFSIZE = 1024;
	int bytesRead;
	byte[] buffer;
	ExportOperation exportOperation;
	private boolean includeRelatedDocuments;
	private ByteArrayOutputStream bos;
	private ByteArrayOutputStream result;
	

	public DownloadOperation(String syneNiaUrl, String user,String password, OutputStream output) throws Exception{
		exportOperation = new ExportOperation(syneNiaUrl, user, password, output);
		// The output must be a ByteArrayOutputStream, or this cast throws ClassCastException. The
		// export writes into it, and execute reads it back.
		this.bos = (ByteArrayOutputStream)output;
	}

	/**
	 * 
	 * @param includeRelatedDocuments
	 *  True - meaning only the webDAV entries (related documents) are downloaded
	 *  False - meaning only WSDL and BPEL entries are downloaded
	 * 
	 */
	public void includeRalatedDocuments(boolean includeRelatedDocuments) {
		this.includeRelatedDocuments = includeRelatedDocuments;
	}


	/**
	 * 
	 * @throws Exception
	 * 
	 * Runs the export and copies the selected entries into the downloaded content
	 */
	public void execute() throws Exception
	{
		// The export has to run first so that bos holds the zip that is filtered below.
		exportOperation.execute();
		ZipEntry ze = null;
		//Deleting unrelated entries to export object

		ByteArrayInputStream byteInput = new ByteArrayInputStream(bos.toByteArray());

		ZipInputStream zipInput = new ZipInputStream(byteInput);

		result = new ByteArrayOutputStream();
		ZipOutputStream zipOutput = new ZipOutputStream(result);

		while((ze=zipInput.getNextEntry()) != null)	 {

			if(ze.getName() == null) continue;

			// The names are quoted and matched case-insensitively with find(), so "x/Wsdl/a.xml"
			// also matches.
			Pattern wsdl  =  Pattern.compile(Pattern.quote(WSDL_DIR), Pattern.CASE_INSENSITIVE);
			Pattern bpel  =  Pattern.compile(Pattern.quote(BPEL_DIR), Pattern.CASE_INSENSITIVE);

			Matcher isWsdl = wsdl.matcher(ze.getName());
			Matcher isBpel = bpel.matcher(ze.getName());
			// When true, only names starting with "webDAV" (case-sensitive) are kept, and WSDL and
			// BPEL entries are dropped.
			if (includeRelatedDocuments) {
				if (ze.getName().startsWith("webDAV")){					
					addToZip(ze, zipOutput, zipInput);
				}
			}else if(isWsdl.find() || isBpel.find()){
				addToZip(ze, zipOutput, zipInput);
			}			

		}

		bos.close();
		byteInput.close();
		zipInput.close();
		result.close();

		// Closing the zip writes its central directory. Closing result earlier has no effect on a
		// ByteArrayOutputStream, so this write still lands.
		if(zipOutput != null) zipOutput.close();
	}

	public void addToZip(ZipEntry ze,ZipOutputStream zipOutput,ZipInputStream zipInput){
		try {
			zipOutput.putNextEntry(ze);
			buffer = new byte[BUFSIZE];
			// read returns -1 at the end of the current entry, not of the whole zip.
			while((bytesRead = zipInput.read(buffer)) != -1){
				zipOutput.write(buffer, 0, bytesRead);
			}
			zipOutput.closeEntry();
		} catch (IOException ie) {
			throw new RuntimeException(ie);
		}	

	}
	/**
	 * 
	 * @return ByteArrayOutputStream
	 * 
	 * Return downloaded WSDL
	 */
	
	public ByteArrayOutputStream getDownloadedContent(){	
		
		// This is null until execute has run.
		return result;

	}
	/**
	* 
	* @param object Object to be downloaded
	* @throws Exception
	* 
	* Add content to be downloaded
	*/

	public void addDownloadObject(RegistryObject object) throws Exception {
		// The object must be a SyneNiaRegistryObject, or ClassCastException is thrown.
		exportOperation.addExportObject((SyneNiaRegistryObject)object);
	}
	
}
