// 替身：代替 SocketClient 所连的数据服务器（E_P2P 协议的服务取不到），只实现本应用发送的 ExecSQL2。
//
// 监听 127.0.0.1 的空闲端口，每个连接一条请求、一条回复。
// 请求（客户端经 UTF-8 写出，长度按 Java 字符数，所以按字符读）：
//   "E_P2P:" + 命令名（补空格到 36 位）+ 4 位参数长度 + 8 位数据长度 + 参数 + 数据；
//   参数是 "键:值|" 序列，TableName、MasterKeys 的值是 UTF-8 的 Base64。
// 回复（SocketClient.sendMsg 先读 54 字节头，再按字节读参数和数据）：同样的头，长度按 UTF-8 字节数；
//   接收时参数为 "Result:OK|"，不接收时参数为 "Result:ERR|"、数据为原因。
// ExecSQL2：数据是一行 JSON，存在 TableName 下、以 MasterKeys 列的值为键（同一记录 gid 再传就覆盖）；
//   这个键已由另一条记录（gid 不同）上传过时不接收，原因为 “<MasterKeys> <值> 已在其他平板上传”。
package surveyserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class DataServer {

    /** 收到的行：表名 → (MasterKeys 列的值 → 行) */
    public final Map<String, Map<String, JsonObject>> tables = new ConcurrentHashMap<>();
    private final ServerSocket socket;

    public DataServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "DataServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                Reader in = new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8);
                String head = read(in, 54);
                String command = head.substring(6, 42).trim();
                String param = read(in, Integer.parseInt(head.substring(42, 46)));
                String data = read(in, Integer.parseInt(head.substring(46, 54)));
                String reason = command.equals("ExecSQL2") ? execSql2(param, data) : "不支持的命令 " + command;
                String p = reason == null ? "Result:OK|" : "Result:ERR|";
                String d = reason == null ? "" : reason;
                String reply = String.format("E_P2P:%-36s%04d%08d", command, p.getBytes(StandardCharsets.UTF_8).length,
                        d.getBytes(StandardCharsets.UTF_8).length) + p + d;
                client.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                client.getOutputStream().flush();
            } catch (IOException | RuntimeException e) {
                // 连接断开或请求格式错误：丢弃这条请求，继续接收下一个连接
            }
        }
    }

    /** @return null 表示接收，否则为不接收的原因 */
    private String execSql2(String param, String data) {
        Map<String, String> params = new HashMap<>();
        for (String pair : param.split("\\|")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                params.put(pair.substring(0, colon), pair.substring(colon + 1));
            }
        }
        String table = decode(params.get("TableName"));
        String masterKeys = decode(params.get("MasterKeys"));
        JsonObject row = JsonParser.parseString(data).getAsJsonObject();
        String key = row.has(masterKeys) && !row.get(masterKeys).isJsonNull() ? row.get(masterKeys).getAsString() : "";
        if (table.isEmpty() || key.isEmpty()) {
            return "缺少表名或 " + masterKeys;
        }
        Map<String, JsonObject> rows = tables.computeIfAbsent(table, t -> new ConcurrentHashMap<>());
        JsonObject held = rows.get(key);
        if (held != null && !Objects.equals(String.valueOf(held.get("gid")), String.valueOf(row.get("gid")))) {
            return masterKeys + " " + key + " 已在其他平板上传";
        }
        rows.put(key, row);
        return null;
    }

    private static String decode(String base64) {
        return base64 == null ? "" : new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static String read(Reader in, int chars) throws IOException {
        char[] buf = new char[chars];
        int done = 0;
        while (done < chars) {
            int n = in.read(buf, done, chars - done);
            if (n < 0) {
                throw new IOException("请求不完整");
            }
            done += n;
        }
        return new String(buf);
    }
}
