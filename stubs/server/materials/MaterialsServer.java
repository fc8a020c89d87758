package materials;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the materials server, which the project cannot reach: serves on this machine a
 * catalogue and the packs of a folder laid out as TYPE/PACK/*.png, with catalog.properties giving
 * each pack's topics and which are premium.
 * GET /catalog is the catalogue as JSON; GET /thumb/TYPE/PACK is the pack's first image;
 * GET /pack/TYPE/PACK.zip is the pack zipped. Anything else is 404.
 * Run: java -cp target/test-classes:GSON_JAR materials.MaterialsServer FOLDER PORT
 */
public class MaterialsServer {
    public final File folder;
    public final HttpServer server;

    public MaterialsServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        MaterialsServer server = new MaterialsServer(new File(args.length > 0 ? args[0] : "stubs/server/packs"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        server.start();
        System.out.println("Materials server at " + server.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public File[] images(File pack) {
        File[] files = pack.listFiles((dir, name) -> name.endsWith(".png"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    public String catalog() throws IOException {
        Properties properties = new Properties();
        try (Reader in = new FileReader(new File(folder, "catalog.properties"))) {
            properties.load(in);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        File[] types = folder.listFiles(File::isDirectory);
        Arrays.sort(types);
        for (File type : types) {
            File[] packs = type.listFiles(File::isDirectory);
            Arrays.sort(packs);
            for (File pack : packs) {
                String key = type.getName() + "/" + pack.getName();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", pack.getName());
                item.put("type", type.getName());
                item.put("topics", Arrays.asList(properties.getProperty(key, type.getName()).split(",")));
                item.put("premium", Boolean.parseBoolean(properties.getProperty(key + ".premium")));
                item.put("thumb", "thumb/" + key);
                item.put("pack", "pack/" + key + ".zip");
                items.add(item);
            }
        }
        Map<String, Object> catalog = new LinkedHashMap<>();
        catalog.put("items", items);
        return new Gson().toJson(catalog);
    }

    public byte[] zip(File pack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File image : images(pack)) {
                zip.putNextEntry(new ZipEntry(image.getName()));
                zip.write(Files.readAllBytes(image.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String[] parts = path.split("/");
        if (path.equals("/catalog")) {
            body = catalog().getBytes("UTF-8");
        } else if (parts.length == 4 && !parts[2].contains("..") && !parts[3].contains("..")) {
            File pack = new File(new File(folder, parts[2]), parts[3].replaceAll("\\.zip$", ""));
            if (parts[1].equals("thumb") && images(pack).length > 0) {
                body = Files.readAllBytes(images(pack)[0].toPath());
            } else if (parts[1].equals("pack") && parts[3].endsWith(".zip") && images(pack).length > 0) {
                body = zip(pack);
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
