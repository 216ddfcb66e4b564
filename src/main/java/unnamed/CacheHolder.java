/*
 * Holds one static Hashtable that any code can read or replace.
 */
package unnamed;

import java.util.Hashtable;

public final class CacheHolder {

	public static Hashtable cache;

	public final void flush() {
	}

}
