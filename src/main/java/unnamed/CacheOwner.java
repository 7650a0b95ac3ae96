/*
 * Downloads and parses a JSON widget document. open starts a fetch through a Context and sets
 * state 1, and update is polled until the resource is ready, then fills the maps and lists and
 * sets state 2. Failures leave a code in state instead of throwing, and the getters hand the
 * parsed parts to the widget drawing code. A static helper turns chat pattern codes into rainbow
 * colours.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The document behind a loaded (type 11) widget: a JSON file fetched from a URL, holding
 *
 * <pre>
 * {"bounds": [x, y, w, h], "text": "...%NAME%...", "values": {"name": 1}, "strings": {"name": "..."},
 *  "fields": [{"key": "name", "value": "..."}], "images": [{"url": "...", "bounds": [...]}],
 *  "labels": [{"text": "...", "bounds": [...], "font": 0, "spacing": 0, "align": 0}]}
 * </pre>
 *
 * Bounds are fractions of the widget's size. The state is 0 before open, 1 while downloading, 2
 * once read, 100 for a bad address, 101 for a failed download and 102 for a document that does
 * not parse.
 */
public class CacheOwner implements ComponentOpOwner {
	CacheResource resource;
	int state;
	/**
	 * Until a document sets it, the bounds cover the whole widget: from (0, 0) with size 1 by 1.
	 */
	float[] bounds = {0.0F, 0.0F, 1.0F, 1.0F};
	String text;
	final HashMap<String, Integer> values = new HashMap<String, Integer>();
	final HashMap<String, String> strings = new HashMap<String, String>();
	final ArrayList<AbstractComponentOp> entries = new ArrayList<AbstractComponentOp>();
	final ArrayList<ItemDefLoader> items = new ArrayList<ItemDefLoader>();
	final ArrayList<ScriptEntryB> options = new ArrayList<ScriptEntryB>();

	// Starts the download; false for an address that is not a URL.
	boolean open(String url, Context fetcher, short dummy) {
		try {
			// Only MalformedURLException is caught here, and it gives state 100.
			this.resource = fetcher.openUrl(new URL(url), 0);
			this.state = 1;
			return true;
		} catch (MalformedURLException e) {
			this.state = 100;
			return false;
		}
	}

	void init(String url, Context fetcher, int dummy) {
		// The success flag is dropped; callers read state to see the 100 case.
		this.open(url, fetcher, (short) 0);
	}

	// Reads the document once its download is done; the images it names are fetched with fetcher.
	void update(Context fetcher, byte dummy) {
		// Only an in-flight, finished download is read, so calls after state 2 or an error code do
		// nothing, and the parse runs at most once.
		if (this.state != 1 || !this.resource.isReady((byte) 0)) {
			return;
		}

		byte[] data = this.resource.readBytes((byte) 0);
		// A finished resource with no bytes counts as a failed download, with code 101.
		if (data == null) {
			this.state = 101;
			return;
		}

		try {
			JSONObject json = new JsonContentBody(data).getJson((short) 0);
			this.bounds = StyleDefinition.readFloatArray(json, "bounds", 0);
			// With a null default, text stays null when the key is absent.
			this.text = json.optString("text", null);
			JSONObject values = json.optJSONObject("values");
			// Missing sections are skipped, while getInt or getString on a value of the wrong type
			// throws and the catch turns that into 102.
			if (values != null) {
				for (Iterator keys = values.keys(); keys.hasNext();) {
					String key = (String) keys.next();
					this.values.put(key, values.getInt(key));
				}
			}

			JSONObject strings = json.optJSONObject("strings");
			if (strings != null) {
				for (Iterator keys = strings.keys(); keys.hasNext();) {
					String key = (String) keys.next();
					this.strings.put(key, strings.getString(key));
				}
			}

			JSONArray fields = json.optJSONArray("fields");
			// The null test sits in the loop condition, so a missing array just runs zero times.
			for (int i = 0; fields != null && i < fields.length(); ++i) {
				JSONObject field = fields.getJSONObject(i);
				this.entries.add(new NamedEntry(this, field.getString("key"), field.getString("value")));
			}

			JSONArray images = json.optJSONArray("images");
			for (int i = 0; images != null && i < images.length(); ++i) {
				JSONObject image = images.getJSONObject(i);
				ItemDefLoader item = new ItemDefLoader(this);
				// Each image starts its own download now through the same fetcher; a bad image URL
				// throws MalformedURLException, which the catch turns into 102.
				item.renderable = fetcher.openUrl(new URL(image.getString("url")), 0);
				item.transform = StyleDefinition.readFloatArray(image, "bounds", 0);
				this.items.add(item);
			}

			JSONArray labels = json.optJSONArray("labels");
			for (int i = 0; labels != null && i < labels.length(); ++i) {
				JSONObject label = labels.getJSONObject(i);
				// Labels reuse ScriptEntryB fields: id holds the bounds, key the font and alignY
				// the align value.
				ScriptEntryB option = new ScriptEntryB();
				option.text = label.getString("text");
				option.id = StyleDefinition.readFloatArray(label, "bounds", 0);
				option.key = label.optInt("font", 0);
				option.spacing = label.optInt("spacing", 0);
				option.alignY = label.optInt("align", 0);
				this.options.add(option);
			}

			// State 2 is set only after every section parses; a failure partway leaves earlier
			// entries in the lists while state is 102.
			this.state = 2;
		} catch (Exception e) {
			// Catches every exception, JSON and URL errors alike, so update never throws from
			// parsing.
			this.state = 102;
		}
	}

	int getState(byte dummy) {
		return this.state;
	}

	float[] getBounds(byte dummy) {
		return this.bounds;
	}

	// The named number of the document, or -1.
	int getIndex(String name, int dummy) {
		Integer value = this.values.get(name);
		// A missing name gives -1, the same as a stored -1.
		return value == null ? -1 : value;
	}

	// The named text of the document, or null.
	String getText(String name, int dummy) {
		return this.strings.get(name);
	}

	String getSelectedName(byte dummy) {
		return this.text;
	}

	ArrayList getEntries(int dummy) {
		return this.entries;
	}

	ArrayList getItems(int dummy) {
		return this.items;
	}

	ArrayList getOptions(int dummy) {
		return this.options;
	}

	/**
	 * The colours of a chat pattern, one per code (0 to 35) that the sender typed: hues around
	 * the colour wheel at full saturation, as the rainbow effect draws them. Null gives null.
	 */
	static int[] createChatData(byte[] codes, int dummy) {
		if (codes == null) {
			return null;
		}

		int[] colors = new int[codes.length];
		for (int i = 0; i < codes.length; ++i) {
			// The code is scaled from 0..35 onto 0..63 in bits 10 to 15, and the low ten bits are
			// always 0x3C0. Code 18 gives 18 * 64 / 36 = 32, so index 32 << 10 | 0x3C0 = 33728; &
			// 63 wraps larger bytes, so 255 gives 453 & 63 = 5.
			colors[i] = ColorTables.rgbTable[((codes[i] & 255) * 64 / 36 & 63) << 10 | 0x380 | 0x40];
		}

		return colors;
	}
}
