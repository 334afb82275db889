/***
 * 广告服务的替身（stand-in）：广告服务无法在本机获得，这里只是一个简单的本机替代。
 * 运行：java stubs/AdServer.java [port] [image name]，默认 8686 与 ad，与 R.string.ad_url 对应。
 * /ad 返回 DataHelper 读取的 JSON：{"data":[{"ad_code":"http://localhost:<port>/<name>.png"}]}，
 * /<name>.png 返回它自己生成的空白 PNG 图片。
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class AdServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
		String name = args.length > 1 ? args[1] : "ad";
		String json = "{\"data\":[{\"ad_code\":\"http://localhost:" + port + "/" + name + ".png\"}]}";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB), "png", png);

		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/ad", exchange -> send(exchange, json.getBytes(StandardCharsets.UTF_8)));
		server.createContext("/" + name + ".png", exchange -> send(exchange, png.toByteArray()));
		server.start();
		System.out.println("AdServer: http://localhost:" + port + "/ad -> " + json);
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		System.out.println("AdServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
