// 替身：代替 XHttp2 库的 GetRequest（仓库中取不到该库），只实现本应用用到的成员。
package com.xuexiang.xhttp2.request;

import com.xuexiang.xhttp2.XHttp;

import java.io.IOException;
import java.net.HttpURLConnection;

/** GET 请求：参数拼成查询串 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected HttpURLConnection connect() throws IOException {
        String query = encodeParams();
        String url = query.isEmpty() ? mUrl : mUrl + (mUrl.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = XHttp.getInstance().openConnection(url);
        conn.setRequestMethod("GET");
        applyHeaders(conn);
        return conn;
    }
}
