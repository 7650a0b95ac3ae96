/*
 * A message body that reports its ContentType and returns its encoded bytes, possibly failing on
 * encoding.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public interface ContentBody {
	ContentType getContentType(int check);

	byte[] getBytes2(int check) throws UnsupportedEncodingException;
}
