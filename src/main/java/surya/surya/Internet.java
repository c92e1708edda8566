package surya.surya;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Internet {

    /** Posts the map form-encoded through Utility and returns the reply body, or "" when the request fails. */
    public String sendPostRequest(String url, HashMap<String, String> data) {
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        try {
            return new Utility().getResponse(url, pairs, null);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
