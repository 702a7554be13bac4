/**
 * [FILE NAME]     :   RegistryServer.java
 * [DESCRIPTION]   :   A stand-in for the registry server: serves <folder>/<key>/<path> to ExportOperation
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RegistryServer {
	public static void main(String[] args) throws Exception {
		Path folder = Paths.get(args[0]);
		String authorization = "Basic " + Base64.getEncoder().encodeToString((args[2] + ":" + args[3]).getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
		server.createContext("/", exchange -> {
			Path path = folder.resolve(exchange.getRequestURI().getPath().substring(1));
			byte[] body = new byte[0];
			int status = 404;
			if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				status = 401;
			} else if (Files.isDirectory(path)) {
				try (Stream<Path> files = Files.walk(path)) {
					body = files.filter(Files::isRegularFile).map(file -> path.relativize(file).toString() + "\n")
						.sorted().collect(Collectors.joining()).getBytes(StandardCharsets.UTF_8);
				}
				status = 200;
			} else if (Files.isRegularFile(path)) {
				body = Files.readAllBytes(path);
				status = 200;
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("http://localhost:" + server.getAddress().getPort());
	}
}
