/*
 * Request body holding a JSONObject that is supplied directly, parsed from text, or parsed from
 * UTF-8 bytes. Text must start with "{" or "["; a top-level array is stored under "arrayValues".
 * getBytes2 serialises the object back to UTF-8.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonContentBody implements ContentBody {
	JSONObject json;

	public JSONObject getJson(short check) {
		return this.json;
	}

	/**
	 * Only the first character picks the parser, so leading whitespace is rejected. Empty text
	 * throws StringIndexOutOfBoundsException from charAt, and that exception is not converted.
	 */
	void parseString(String text, int check) throws UnsupportedEncodingException {
		try {
			if (text.charAt(0) == '{') {
				this.json = new JSONObject(text);
			} else if (text.charAt(0) == '[') {
				// A top-level array is wrapped in an object
				JSONArray array = new JSONArray(text);
				this.json = new JSONObject();
				this.json.put("arrayValues", array);
			} else {
				throw new UnsupportedEncodingException("Invalid JSON passed to the JSON content builder.");
			}

		} catch (JSONException e) {
			// JSON syntax errors are turned into UnsupportedEncodingException, so callers handle
			// one checked exception type.
			throw new UnsupportedEncodingException(e.getMessage());
		}
	}

	void parseBytes(byte[] data, int check) throws UnsupportedEncodingException {
		this.parseString(new String(data, "UTF-8"), -1334447638);
	}

	public JsonContentBody(JSONObject json) {
		this.json = json;
	}

	public JsonContentBody(String text) throws UnsupportedEncodingException {
		this.parseString(text, -156283582);
	}

	public JsonContentBody(byte[] data) throws UnsupportedEncodingException {
		this.parseBytes(data, 1951842632);
	}

	@Override
	public ContentType getContentType(int check) {
		return ContentType.JSON;
	}

	@Override
	public byte[] getBytes2(int check) throws UnsupportedEncodingException {
		// A null object yields an empty byte array instead of the text "null".
		return this.json == null ? new byte[0] : this.json.toString().getBytes("UTF-8");
	}
}
