/*
 * Talks to a server over a plain TCP socket with a text protocol. Every request built here is
 * "E_P2P:", then a command name space-padded to 36 characters, a 4-digit parameter-block length,
 * an 8-digit data-block length, the parameter block and the data block. The builder methods only
 * assemble such strings from '|'-separated, mostly Base64-encoded fields. sendMsg writes one
 * request, reads a reply with the same 54-character header and returns its body. The constructor
 * opens the connection and sendMsg closes it, so an instance serves one exchange.
 */
package com.telvenix.quest.utils.socket;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient {
    /**
     * Opened by the constructor and closed by sendMsg or closeSocket; a closed Socket cannot be
     * connected again, so a new SocketClient is needed per exchange.
     */
    public Socket client;
    /**
     * The no-argument constructor uses this host and port, and the two-argument one also uses this
     * port; both are mutable statics, so a change affects every later connection.
     */
    public static String url = "203.0.113.10";
    public static int port = 9233;

    /**
     * 建立客户端socket连接，连接SqlHelper.url3及默认端口
     * @param site
     * @param port1
     * @throws Exception
     */
    public SocketClient(String site,int port1) throws Exception {
        client = new Socket();
        try {
            client.connect(new InetSocketAddress(SqlHelper.url3, port), 20*1000);
        } catch (Exception e) {
            // 连不上：关掉这个 socket，把原因交给调用者
            client.close();
            throw e;
        }
        // With this read timeout, each read in sendMsg throws SocketTimeoutException after 20
        // seconds without data, matching the 20-second connect limit.
        client.setSoTimeout(20*1000);
    }
    public SocketClient() throws Exception {
        client = new Socket();
        try {
            client.connect(new InetSocketAddress(url, port), 1000*5);
        } catch (Exception e) {
            // 连不上：关掉这个 socket，把原因交给调用者
            client.close();
            throw e;
        }
        // Same pattern as above, but it connects to the static url and port, with 5-second connect
        // and read limits.
        client.setSoTimeout(1000*5);
    }
    /**
     * 客户端发送信息到服务器端
     * @param msg
     * @return
     * @throws Exception
     */
    public String sendMsg(String msg) throws Exception{
        // The request is flushed before the reply is read; without the flush, BufferedWriter could
        // keep the bytes and both sides would wait until the read timeout.
        InputStream in=client.getInputStream();
        OutputStreamWriter outSW = new OutputStreamWriter(client.getOutputStream(), "UTF-8");	// 设置编码格式
        BufferedWriter bw =new BufferedWriter(outSW);
        bw.write(msg);
        bw.flush();
        //读取服务器返回的消息
        byte[] vc_buf = new byte[54];
        String vc_reader = "";
        // 头可能分几次到达：读满 54 字节，流先结束时抛 EOFException
        new DataInputStream(in).readFully(vc_buf);
        int reader_num = vc_buf.length;
        vc_reader = vc_reader+new String(vc_buf, 0, reader_num);
        // The header follows the request layout: 6 characters for "E_P2P:", 36 for the name, then
        // the length fields from offset 42. For example, "0012" and "00000100" give 12 + 100 = 112
        // body bytes to read. Non-digit text there throws NumberFormatException.
        String zcd = vc_reader.substring(42,vc_reader.length());
        int bjszcd = Integer.parseInt(zcd.substring(0,4));
        int ejszcd = Integer.parseInt(zcd.substring(4,zcd.length()));
        int zzjs = bjszcd+ejszcd;
        vc_reader = "";
        // read may return fewer bytes than asked, so the loop sizes each buffer to the bytes still
        // missing and repeats until the announced total has arrived; a stream that ends early
        // throws EOFException.
        while (zzjs!=0){
            vc_buf = new byte[zzjs];
            reader_num = in.read(vc_buf);
            if (reader_num < 0) {
                throw new EOFException();
            }
            zzjs = zzjs - reader_num;
            vc_reader = vc_reader+new String(vc_buf, 0, reader_num);
        }
        // Closing the socket's input stream also closes the socket, so closeSocket then finds it
        // closed and does nothing.
        in.close();
        closeSocket();
        return vc_reader;
    }
    public void closeSocket(){
        try {
            if (client.isClosed() == false) {
                client.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds an ExecSQL2 request: authorization, table and key list go Base64-encoded into the
     * parameter block, and ACommandData is appended as the data block, its length in characters
     * filling the 8-digit field.
     */
    public String insertSQL(String AuthorizationInfo,String table,String MasterKeys,String ACommandData) throws UnsupportedEncodingException {
        String ACommandParam = "AuthorizationInfo:"+toBase64(AuthorizationInfo)+"|ClientType:A|SendDataMode:0|BeginTranMode:1|CommandTimeOut:120|TableName:"+toBase64(table)+"|MasterKeys:"+ toBase64(MasterKeys)+"|";
        String ACommandLen="E_P2P:";
        String ACommandName="ExecSQL2";
        // Pads the name to 36 characters: "ExecSQL2" has 8, so 28 spaces are added, which puts the
        // length fields at offsets 42 and 46.
        for (int i=ACommandName.length();i<36;i++){
            ACommandName=ACommandName+" ";
        }
        String AParamSizeStr=String.valueOf(ACommandParam.length());
        // Left-pads with zeros to 4 digits, e.g. 87 becomes "0087"; the loop only pads, so a
        // length of 10000 or more keeps all its digits and widens the field.
        for (int i=AParamSizeStr.length();i<4;i++){
            AParamSizeStr="0"+AParamSizeStr;
        }
        String ADataSizeStr = String.valueOf(ACommandData.length());
        // Same zero padding to 8 digits: 1234 becomes "00001234".
        for (int i=ADataSizeStr.length();i<8;i++){
            ADataSizeStr="0"+ADataSizeStr;
        }
        ACommandLen=ACommandLen+ACommandName+AParamSizeStr+ADataSizeStr+ACommandParam+ACommandData;
        return ACommandLen;
    }

    /**
     * 上传文件模式1
     * @param AuthorizationInfo
     * @param path
     * @return
     */
    public String upfileSQL1(String AuthorizationInfo,String path,String dcd,String paduser,String type){
        File file = new File(path);
        String md5 =SqlHelper.getFileMD5(file);
        String sclj = "B"+dcd;
        if(type.equals("db")){
            sclj = sclj + "\\DBfiles";
        }

        String ACommandParam = "AuthorizationInfo:"+toBase64(AuthorizationInfo)+"|ClientType:A|VDIR:"+toBase64(sclj)+"|FILENAME:"+SqlHelper.toBase64(file.getName())+"|MD5:"+md5+"|TotalSize:"+file.length()+"|";
        String ACommandLen="E_P2P:";
        String ACommandName="RequestSendFile";
        for (int i=ACommandName.length();i<36;i++){
            ACommandName=ACommandName+" ";
        }
        String AParamSizeStr="";
        try {
            AParamSizeStr=String.valueOf(ACommandParam.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i=AParamSizeStr.length();i<4;i++){
            AParamSizeStr="0"+AParamSizeStr;
        }
        String ADataSizeStr = "00000000";
        for (int i=ADataSizeStr.length();i<8;i++){
            ADataSizeStr="0"+ADataSizeStr;
        }
        ACommandLen=ACommandLen+ACommandName+AParamSizeStr+ADataSizeStr+ACommandParam;
        return ACommandLen;
    }

    /**
     * 下载文件模式1
     * @param AuthorizationInfo
     * @param path
     * @return
     */
    public String downloadfileSQL1(String AuthorizationInfo,String path){
        File file = new File(path);
        String md5 =SqlHelper.getFileMD5(file);
        String sclj = "Audio";
        String ACommandParam = "AuthorizationInfo:"+toBase64(AuthorizationInfo)+"|ClientType:A|VDIR:"+toBase64(sclj)+"|FILENAME:"+SqlHelper.toBase64(file.getName())+"|MD5:"+md5+"|TotalSize:"+file.length()+"|";
        String ACommandLen="E_P2P:";
        String ACommandName="RequestDownloadFile";
        for (int i=ACommandName.length();i<36;i++){
            ACommandName=ACommandName+" ";
        }
        String AParamSizeStr="";
        try {
            AParamSizeStr=String.valueOf(ACommandParam.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i=AParamSizeStr.length();i<4;i++){
            AParamSizeStr="0"+AParamSizeStr;
        }
        String ADataSizeStr = "00000000";
        for (int i=ADataSizeStr.length();i<8;i++){
            ADataSizeStr="0"+ADataSizeStr;
        }
        ACommandLen=ACommandLen+ACommandName+AParamSizeStr+ADataSizeStr+ACommandParam;
        return ACommandLen;
    }

    /**
     * Builds a DownloadFileData request for a server FileID, which is sent without encoding,
     * starting at offset 0. The 8-digit data-size field holds the local file's length, while the
     * returned string itself ends with the parameter block.
     */
    public String downloadfileSQL2(String AuthorizationInfo,String path,String FileID){
        File file = new File(path);
        SqlHelper.getFileMD5(file);
        String ACommandParam = "AuthorizationInfo:"+toBase64(AuthorizationInfo)+
                "|ClientType:A|FileID:"+FileID+"|OFFSET:0|TotalSize:"+file.length()+"|";
        String ACommandLen="E_P2P:";
        String ACommandName="DownloadFileData";
        for (int i=ACommandName.length();i<36;i++){
            ACommandName=ACommandName+" ";
        }
        String AParamSizeStr=String.valueOf(ACommandParam.length());
        for (int i=AParamSizeStr.length();i<4;i++){
            AParamSizeStr="0"+AParamSizeStr;
        }
        String ADataSizeStr = String.valueOf(file.length());
        for (int i=ADataSizeStr.length();i<8;i++){
            ADataSizeStr="0"+ADataSizeStr;
        }
        ACommandLen=ACommandLen+ACommandName+AParamSizeStr+ADataSizeStr+ACommandParam;
        return ACommandLen;
    }

    /**
     * 上传文件模式2
     * @param AuthorizationInfo
     * @param path
     * @return
     */
    public String upfileSQL2(String AuthorizationInfo,String path,String FileID){
        File file = new File(path);
        SqlHelper.getFileMD5(file);
        String ACommandParam = "AuthorizationInfo:"+toBase64(AuthorizationInfo)+
                "|ClientType:A|FileID:"+FileID+"|OFFSET:0|TotalSize:"+file.length()+"|";
        String ACommandLen="E_P2P:";
        String ACommandName="ClientSendFileData";
        for (int i=ACommandName.length();i<36;i++){
            ACommandName=ACommandName+" ";
        }
        String AParamSizeStr=String.valueOf(ACommandParam.length());
        for (int i=AParamSizeStr.length();i<4;i++){
            AParamSizeStr="0"+AParamSizeStr;
        }
        String ADataSizeStr = String.valueOf(file.length());
        for (int i=ADataSizeStr.length();i<8;i++){
            ADataSizeStr="0"+ADataSizeStr;
        }
        ACommandLen=ACommandLen+ACommandName+AParamSizeStr+ADataSizeStr+ACommandParam;
        return ACommandLen;
    }

    /**
     * base64编码
     * @param data
     * @return
     */
    public String toBase64(String data){
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }

    /**
     * base64解码
     * @param data
     * @return
     */
    public String Base64to(String data){
        byte[] bstr = Base64.decode(data.getBytes(),Base64.NO_WRAP);
        return new String(bstr).trim();
    }

    /**
     * 查询sql执行语句串
     * @param AuthorizationInfo
     * @param sql
     * @return
     */
    public String downSQL(String AuthorizationInfo,String sql){
        String ACommandParam = "AuthorizationInfo:"+toBase64(AuthorizationInfo)+"|ClientType:A|ResultDataMode:0|DataCompressedFlag:0|DataEncryptionFlag:0" +
                "|IsolationLevel:0|CommandTimeOut:120|SQLTEXT:"+ toBase64(sql);
        String ACommandLen="E_P2P:";
        String ACommandName="ExecSQL0";
        for (int i=ACommandName.length();i<36;i++){
            ACommandName=ACommandName+" ";
        }
        String AParamSizeStr = "";
        try{

            AParamSizeStr = String.valueOf(ACommandParam.length());
        }catch (Exception e){
            e.printStackTrace();
        }

        for (int i=AParamSizeStr.length();i<4;i++){
            AParamSizeStr="0"+AParamSizeStr;
        }
        String ADataSizeStr = "00000000";
        for (int i=ADataSizeStr.length();i<8;i++){
            ADataSizeStr="0"+ADataSizeStr;
        }
        ACommandLen=ACommandLen+ACommandName+AParamSizeStr+ADataSizeStr+ACommandParam;
        return ACommandLen;
    }

    /**
     * 通用sql执行语句串
     * @param sql
     * @return
     */
    public String execSQL(String AuthorizationInfo,String sql) {
        String ACommandParam = "AuthorizationInfo:"+toBase64(AuthorizationInfo)+"|ClientType:A|SendDataMode:0|BeginTranMode:0|CommandTimeOut:120|";
        String ACommandLen="E_P2P:";
        String ACommandName="ExecSQL1";
        for (int i=ACommandName.length();i<36;i++){
            ACommandName=ACommandName+" ";
        }
        String AParamSizeStr = "";
        try{

            AParamSizeStr = String.valueOf(ACommandParam.length());
        }catch (Exception e){
            e.printStackTrace();
        }

        for (int i=AParamSizeStr.length();i<4;i++){
            AParamSizeStr="0"+AParamSizeStr;
        }
        String ADataSizeStr = String.valueOf(toBase64(sql).length());
        for (int i=ADataSizeStr.length();i<8;i++){
            ADataSizeStr="0"+ADataSizeStr;
        }

        ACommandLen=ACommandLen+ACommandName+AParamSizeStr+ADataSizeStr+ACommandParam+toBase64(sql);
        return ACommandLen;
    }

    /**
     * 上传文件
     * @param AuthorizationInfo
     * @param path
     * @return
     */
    public String upfileSQL(String AuthorizationInfo,String path){
        File file = new File(path);
        String md5 =SqlHelper.getFileMD5(file);
        String ACommandParam = "AuthorizationInfo:"+toBase64(AuthorizationInfo)+"|ClientType:A|VDIR:|FILENAME:"+SqlHelper.toBase64(file.getName())+"|MD5:"+md5+"|TotalSize:"+file.length()+"|";
        String ACommandLen="E_P2P:";
        String ACommandName="RequestSendFile";
        for (int i=ACommandName.length();i<36;i++){
            ACommandName=ACommandName+" ";
        }
        String AParamSizeStr="";
        try {
            AParamSizeStr=String.valueOf(ACommandParam.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i=AParamSizeStr.length();i<4;i++){
            AParamSizeStr="0"+AParamSizeStr;
        }
        String ADataSizeStr = "00000000";
        for (int i=ADataSizeStr.length();i<8;i++){
            ADataSizeStr="0"+ADataSizeStr;
        }
        ACommandLen=ACommandLen+ACommandName+AParamSizeStr+ADataSizeStr+ACommandParam;
        return ACommandLen;
    }

    /**
     * 发送文件请求
     * @return
     */
    public int fs(){
        try {
            new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            OutputStreamWriter outSW = new OutputStreamWriter(client.getOutputStream(), "UTF-8");	// 设置编码格式
            BufferedWriter bw =new BufferedWriter(outSW);
            String fs1 = upfileSQL2("YOUR_AUTHORIZATION_INFO","");
            bw.write(fs1);
            bw.flush();
            client.shutdownOutput();	// 关闭输出流
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * 上传文件模式2
     * @param AuthorizationInfo
     * @param path
     * @return
     */
    public String upfileSQL2(String AuthorizationInfo,String path){
        File file = new File(path);
        SqlHelper.getFileMD5(file);
        String ACommandParam = "AuthorizationInfo:"+toBase64(AuthorizationInfo)+
                "|ClientType:A|FileID:|OFFSET:0|TotalSize:"+file.length()+"|";
        String ACommandLen="E_P2P:";
        String ACommandName="RequestSendFile";
        for (int i=ACommandName.length();i<36;i++){
            ACommandName=ACommandName+" ";
        }
        String AParamSizeStr="";
        try {
            AParamSizeStr=String.valueOf(ACommandParam.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i=AParamSizeStr.length();i<4;i++){
            AParamSizeStr="0"+AParamSizeStr;
        }
        String ADataSizeStr = "00000000";
        for (int i=ADataSizeStr.length();i<8;i++){
            ADataSizeStr="0"+ADataSizeStr;
        }
        ACommandLen=ACommandLen+ACommandName+AParamSizeStr+ADataSizeStr+ACommandParam;
        return ACommandLen;
    }

}
