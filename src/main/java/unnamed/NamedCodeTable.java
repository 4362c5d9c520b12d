/*
 * Int-code to name lookup; subclasses fill byId first, then call buildIndex to derive the reverse
 * map and a sorted list of names.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class NamedCodeTable extends CodeTable {
	protected Integer defaultId = null;

	public NamedCodeTable() {
	}

	/**
	 * @return name of given code or null
	 */
	public final String getName(int id) {
		// The id is boxed to an Integer key; null comes back when no entry has that id.
		return (String) byId.get(id);
	}

	protected final void buildIndex() {
		for (Iterator i = byId.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			byName.put((String) entry.getValue(), (Integer) entry.getKey());
		}
		// Appends rather than replaces, so a second call duplicates every name in values.
		values.addAll(byId.values());
		Collections.sort(values);
	}
}
