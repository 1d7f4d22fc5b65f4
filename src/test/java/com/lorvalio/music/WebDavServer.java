package com.lorvalio.music;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Debian's lighttpd with mod_webdav and basic auth (user "user", password "secret") on 127.0.0.1,
 * serving a music folder that the test fills. Without depth infinity it refuses one-request
 * listings, so clients must crawl folder by folder.
 */
public final class WebDavServer implements AutoCloseable {
    public final File root;
    public final int port;
    private final File dir;
    private final Process process;

    public WebDavServer(File dir, boolean depthInfinity) throws Exception {
        this(new File(dir, "music"), dir, depthInfinity);
    }

    /** Serves root, keeping its configuration and logs in dir. */
    public WebDavServer(File root, File dir, boolean depthInfinity) throws Exception {
        this.root = root;
        this.dir = dir;
        root.mkdirs();
        try (ServerSocket socket = new ServerSocket(0)) {
            this.port = socket.getLocalPort();
        }
        File users = new File(dir, "users");
        Files.write(users.toPath(), "user:secret\n".getBytes(StandardCharsets.UTF_8));
        File conf = new File(dir, "lighttpd.conf");
        String text = "server.document-root = \"" + root.getAbsolutePath() + "\"\n"
                + "server.port = " + port + "\nserver.bind = \"127.0.0.1\"\n"
                + "server.modules = (\"mod_webdav\", \"mod_auth\", \"mod_authn_file\", \"mod_accesslog\")\n"
                + "accesslog.filename = \"" + new File(dir, "access.log").getAbsolutePath() + "\"\naccesslog.format = \"%u %m %U %s\"\n"
                + "auth.backend = \"plain\"\nauth.backend.plain.userfile = \"" + users.getAbsolutePath() + "\"\n"
                + "auth.require = (\"/\" => (\"method\" => \"basic\", \"realm\" => \"music\", \"require\" => \"valid-user\"))\n"
                + "webdav.activate = \"enable\"\n"
                + (depthInfinity ? "webdav.opts = (\"propfind-depth-infinity\" => \"enable\")\n" : "");
        Files.write(conf.toPath(), text.getBytes(StandardCharsets.UTF_8));
        this.process = new ProcessBuilder("/usr/sbin/lighttpd", "-D", "-f", conf.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "lighttpd.log")).start();
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("lighttpd did not start", e);
                }
                Thread.sleep(50);
            }
        }
    }

    /** The requests served so far, one "user method path status" line each. */
    public String requests() {
        File log = new File(dir, "access.log");
        try {
            return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Writes a mono 16-bit 8 kHz WAV of a tone lasting millis under the music folder. */
    public File putWav(String path, int millis) throws IOException {
        int samples = millis * 8;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(i * 0.3) * 8000));
        }
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), wav.array());
        return file;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Writes a file of the given size under the music folder. */
    public File put(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        process.waitFor();
    }
}
