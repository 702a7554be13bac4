/**
 * [FILE NAME]     :   DownloadExample.java
 * [DESCRIPTION]   :   Downloads registry objects into a zip file:
 *                     <url> <user> <password> <zip file> <true|false> <key>...
 */

import com.synenia.download.DownloadOperation;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public class DownloadExample {
	public static void main(String[] args) throws Exception {
		DownloadOperation download = new DownloadOperation(args[0], args[1], args[2], new ByteArrayOutputStream());
		download.includeRalatedDocuments(Boolean.parseBoolean(args[4]));
		for (int i = 5; i < args.length; i++) {
			download.addDownloadObject(new SyneNiaRegistryObject(args[i]));
		}
		download.execute();
		try (FileOutputStream zip = new FileOutputStream(args[3])) {
			download.getDownloadedContent().writeTo(zip);
		}
	}
}
