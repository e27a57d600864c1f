/*
 * Upload tests. Unsent rows (zt 0) go to the data server through SocketClient. Accepted rows are
 * set to zt 1, and rejected rows keep zt 0 with the server's reason in ztmsg, which is also copied
 * to the person row. A second test feeds the client a reply header split across two writes.
 */
package com.telvenix.quest.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.telvenix.quest.R;
import com.telvenix.quest.TestApp;
import com.telvenix.quest.activity.MainActivity;
import com.telvenix.quest.utils.socket.SocketClient;
import com.telvenix.quest.utils.socket.SqlHelper;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 上传数据：各表 zt=0 的记录经 SocketClient 发给数据服务器；接收的置为已上传，不接收的把服务器的原因存进 ztmsg
 */
public class UploadDataTest extends WithServers {

    private static String zt(String table, String gid) {
        // Joins zt and ztmsg with |; a null message shows as empty, as in "1|".
        return SqlHelper.getstring(MainActivity.database, "select zt||'|'||ifnull(ztmsg,'') from " + table + " where gid='" + gid + "'");
    }

    @Test
    public void unsentRowsAreTakenOrKeepServerMessage() throws Exception {
        MainActivity main = TestApp.start();
        Servers.register(main, "110101", "张老师");
        SQLiteDatabase db = MainActivity.database;
        db.execSQL("insert into 调查对象表(个人编码, 姓名, 性别) values ('1101010101', '张晓明', '男'), ('1101010102', '李雨桐', '女')");
        String consent = "insert into 知情同意书(PAD名称, 个人编码, gid, zt, 调查开始时间, 调查结束时间) values ('110101-01', ?, ?, ?, '2024-05-06 09:00:00', '2024-05-06 09:10:00')";
        db.execSQL(consent, new Object[]{"1101010101", "g1", 0});
        db.execSQL(consent, new Object[]{"1101010102", "g2", 0});
        // g0 already has zt 1, so it is never sent.
        db.execSQL(consent, new Object[]{"1101010103", "g0", 1});
        db.execSQL("insert into 学生首页(个人编码, gid, zt) values ('1101010101', 'g3', 0)");
        db.execSQL("insert into PAD录音文件表(gid, 所属调查对象代码, 文件名称, zt) values ('g4', '1101010101', 'a.amr', 0)");
        // 另一台平板已上传 1101010102 的知情同意书（两个连接同时开着，各用各的）
        SocketClient other = new SocketClient(SqlHelper.url3, SocketClient.port);
        SocketClient other2 = new SocketClient(SqlHelper.url3, SocketClient.port);
        assertEquals("Result:OK|", other.sendMsg(other.insertSQL("110101-02", "知情同意书", "个人编码", "{\"个人编码\":\"1101010102\",\"gid\":\"x\"}")));
        other2.sendMsg(other2.insertSQL("110101-02", "学生首页", "个人编码", "{\"个人编码\":\"1101010102\",\"gid\":\"y\"}"));
        db.execSQL("insert into 学生首页(个人编码, gid, zt) values ('1101010102', 'g6', 0)");

        Activity page = Servers.page(main, "上传数据");
        TestApp.click(page, R.id.btn_commit);
        // Accepted: g1, g3, g4. Refused: g2 and g6, because 1101010102 already came from the other
        // tablet.
        Servers.awaitDialog("上传完成：成功 3 条，未接收 2 条");
        Map<String, JsonObject> consents = Servers.data.tables.get("知情同意书");
        assertEquals("g1", consents.get("1101010101").get("gid").getAsString());
        // The server keeps the other tablet's gid x for the refused person.
        assertEquals("x", consents.get("1101010102").get("gid").getAsString());
        assertFalse(consents.containsKey("1101010103"));
        assertEquals("a.amr", Servers.data.tables.get("PAD录音文件表").get("g4").get("文件名称").getAsString());
        assertEquals("1|", zt("知情同意书", "g1"));
        assertEquals("1|", zt("学生首页", "g3"));
        assertEquals("1|", zt("PAD录音文件表", "g4"));
        String msg = "个人编码 1101010102 已在其他平板上传";
        assertEquals("0|" + msg, zt("知情同意书", "g2"));
        // The refusal reason is also stored on the person in 调查对象表.
        assertEquals(msg, SqlHelper.getstring(db, "select ztmsg from 调查对象表 where 个人编码='1101010102'"));
        // “删除上传重复问卷”列出这条
        Activity delete = Servers.page(main, "删除问卷");
        assertNotNull(TestApp.findText(delete.getWindow().getDecorView(), msg));

        // 连不上数据服务器：提示失败，记录仍未上传
        Servers.data.stop();
        db.execSQL("insert into 学生首页(个人编码, gid, zt) values ('1101010103', 'g5', 0)");
        TestApp.click(page, R.id.btn_commit);
        Servers.awaitDialog("上传失败");
        assertEquals("0|", zt("学生首页", "g5"));
    }

    @Test
    public void replyHeaderArrivingInPiecesIsReadWhole() throws Exception {
        // Port 0 takes a free port, a backlog of 1 is enough, and only loopback is bound.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SocketClient.port = server.getLocalPort();
            Thread reply = new Thread(() -> {
                try (Socket s = server.accept()) {
                    OutputStream out = s.getOutputStream();
                    // The header is 6 + 36 + 4 + 8 = 54 bytes, and 10 is the length of
                    // "Result:OK|".
                    byte[] head = String.format("E_P2P:%-36s%04d%08d", "ExecSQL2", 10, 0).getBytes(StandardCharsets.UTF_8);
                    // Sending 20 bytes, then pausing 200 ms, makes the client's first read return
                    // only part of the header.
                    out.write(head, 0, 20);
                    out.flush();
                    Thread.sleep(200);
                    out.write(head, 20, head.length - 20);
                    out.write("Result:OK|".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    // Blocks until the client sends or closes, so the socket is not closed before
                    // the reply is read.
                    s.getInputStream().read();
                } catch (Exception e) {
                    // 客户端已断开
                }
            });
            reply.start();
            SocketClient client = new SocketClient(SqlHelper.url3, SocketClient.port);
            assertEquals("Result:OK|", client.sendMsg("E_P2P:"));
            reply.join();
        }
    }
}
