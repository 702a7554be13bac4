/*
 * Starts the stub registry server as a child process once for all tests, reads the base URL it
 * prints as its first output line, and drives DownloadOperation against it. The download helper
 * fetches the keys quote and order and returns each zip entry's name with its uncompressed byte
 * count, in entry order, so each test compares one string. The expected strings depend on the
 * files under stubs/registry and on the related-documents flag.
 */
package com.synenia.download;

import static org.junit.Assert.assertEquals;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DownloadOperationTest {
	static Process server;
	static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the operating system pick a free port, and the relative script path needs
		// the project root as the working directory.
		server = new ProcessBuilder("java", "stubs/RegistryServer.java", "stubs/registry", "0", "admin", "secret").start();
		url = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	static Map<String, Long> download(String password, boolean related) throws Exception {
		DownloadOperation download = new DownloadOperation(url, "admin", password, new ByteArrayOutputStream());
		download.includeRalatedDocuments(related);
		download.addDownloadObject(new SyneNiaRegistryObject("quote"));
		download.addDownloadObject(new SyneNiaRegistryObject("order"));
		download.execute();
		Map<String, Long> sizes = new LinkedHashMap<>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(download.getDownloadedContent().toByteArray()));
		for (ZipEntry ze; (ze = zip.getNextEntry()) != null;) {
			// transferTo returns the number of bytes read from the current entry, which is that
			// entry's uncompressed size.
			sizes.put(ze.getName(), zip.transferTo(OutputStream.nullOutputStream()));
		}
		return sizes;
	}

	@Test
	public void downloadsWsdlAndBpel() throws Exception {
		assertEquals("{WSDL/Quote.wsdl=28, BPEL/Order.bpel=24, WSDL/Order.wsdl=28}", download("secret", false).toString());
	}

	@Test
	public void downloadsOnlyRelatedDocuments() throws Exception {
		// With the flag set, only the webDAV documents are expected, and no WSDL or BPEL entries.
		assertEquals("{webDAV/quote/guide.txt=34, webDAV/order/notes.txt=29}", download("secret", true).toString());
	}

	@Test(expected = IOException.class)
	public void wrongPasswordFails() throws Exception {
		// The server answers 401 when the Authorization header does not match, and the test
		// expects this to surface as an IOException.
		download("wrong", false);
	}
}
