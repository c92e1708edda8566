package surya.surya;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Utility {

    public boolean hasConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Posts the pairs form-encoded and returns the reply body. A pair with a null value is sent
     * as its name alone. The system property service.url, where set, replaces
     * https://service.example at the start of the url.
     */
    public String getResponse(String url, List<NameValuePair> pairs, Context context) throws IOException {
        String serviceUrl = System.getProperty("service.url");
        if (serviceUrl != null) {
            url = url.replaceFirst("^https://service\\.example", serviceUrl);
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
    }
}
