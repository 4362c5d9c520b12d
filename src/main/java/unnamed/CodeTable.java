/*
 * Keeps one code table in three parallel forms that subclasses fill: a map keyed by id, a reverse
 * map keyed by name, and a list of values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CodeTable {
        protected final Map byId = new LinkedHashMap();
	protected final Map byName = new LinkedHashMap();
	protected final List values = new ArrayList();

	public final List getValues() {
		return values;
	}
        
        protected Iterator keyIterator = byId.keySet().iterator();

}
