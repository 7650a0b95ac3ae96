/*
 * Builds a URL query string from a map of string keys and values. It supplies the string as a
 * UTF-8 request body with no content type.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class QueryString implements ContentBody {

    public static int instances;
    final Map params;

    public QueryString(Map params) {
        this.params = params;
    }
    @Override
    public ContentType getContentType(int noise) {
        return null;
    }

    @Override
    public byte[] getBytes2(int noise) throws UnsupportedEncodingException {
        return this.toQueryString(-1921995053).getBytes("UTF-8");
    }

    /**
     * Form-encodes each key and value in UTF-8 and joins them as key=value with '&', in the map's
     * iteration order. It then drops the trailing '&' and prepends '?', so {a="x y"} gives
     * "?a=x+y" and an empty map gives "".
     */
    public String toQueryString(int noise) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.params.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            String key = URLEncoder.encode((String) entry.getKey(), "UTF-8");
            String value = URLEncoder.encode((String) entry.getValue(), "UTF-8");
            builder.append(key).append("=").append(value).append("&");
        }

        if (builder.length() == 0) {
            return "";
        } else {
            builder.deleteCharAt(builder.length() - 1);
            builder.insert(0, "?");
            return builder.toString();
        }
    }
}
