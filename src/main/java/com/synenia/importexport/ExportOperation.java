/*
 * Collects registry objects, then for each object's key fetches from the server a plain-text
 * listing of document paths, one per line, and copies each listed document into its own entry of a
 * zip written to the caller's stream. Every request goes through get, which appends the path to
 * the base URL and sends the Basic credentials built once in the constructor. Objects must be
 * added before execute runs; the zip is finished, but the caller's stream is not closed.
 */
package com.synenia.importexport;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * [FILE NAME]     :   ExportOperation.java
 * [DESCRIPTION]   :   Exports the documents of registry objects from the registry into one zip
 */
public class ExportOperation {
	private String syneNiaUrl;
	private String authorization;
	private OutputStream output;
	private List<SyneNiaRegistryObject> objects = new ArrayList<>();

	public ExportOperation(String syneNiaUrl, String user, String password, OutputStream output) {
		this.syneNiaUrl = syneNiaUrl;
		// Encodes user:password as UTF-8 and then Base64, so admin and secret give the header
		// value Basic YWRtaW46c2VjcmV0.
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		this.output = output;
	}

	public void addExportObject(SyneNiaRegistryObject object) {
		objects.add(object);
	}

	public void execute() throws Exception {
		ZipOutputStream zipOutput = new ZipOutputStream(output);
		for (SyneNiaRegistryObject object : objects) {
			String key = object.getKey().getId();
			try (BufferedReader list = new BufferedReader(new InputStreamReader(get(key), StandardCharsets.UTF_8))) {
				String path;
				while ((path = list.readLine()) != null) {
					// Each listed line becomes the entry name as it stands; a path repeated across
					// two objects would make putNextEntry throw a ZipException for the duplicate
					// entry.
					zipOutput.putNextEntry(new ZipEntry(path));
					// The document address is the key followed by the listed path, for example key
					// quote and path WSDL/Quote.wsdl give <url>/quote/WSDL/Quote.wsdl.
					try (InputStream document = get(key + "/" + path)) {
						document.transferTo(zipOutput);
					}
					zipOutput.closeEntry();
				}
			}
		}
		// Writes the zip's central directory without closing the caller's stream.
		zipOutput.finish();
	}

	private InputStream get(String path) throws Exception {
		// For an HTTP address, a 401 or 404 answer makes getInputStream throw an IOException,
		// which execute passes on.
		URLConnection connection = new URL(syneNiaUrl + "/" + path).openConnection();
		connection.setRequestProperty("Authorization", authorization);
		return connection.getInputStream();
	}
}
