/*
 * Parses INI-style lines into one flat table whose keys are the upper-cased bracketed section
 * header, an underscore, and either a property name or a running number. load fills the table,
 * getEntry reads numbered entries, and clear discards the table and notifies the owning font.
 */
import java.util.Hashtable;

public class IniConfig {

    private Hashtable entries = null;

    public String error = null;

    private Font owner;


    public IniConfig(Font font) {

	entries = null;
	this.owner = font;
    }

    public final void clear() {

	if (entries != null) {

	    entries.clear();
	    entries = null;
	    owner.onConfigCleared();
	}
    }

    public final String getEntry(String section, int i) {

	if (entries == null) {
	    return null;
	}

	// Keys are built as in parseLines, so section must include brackets and be upper case, e.g.
	// "[FONT]" with 0 reads "[FONT]_0".
	return (String) entries.get(new StringBuffer().append(section).append("_").append(i).toString());
    }

    private final boolean parseLines(String[] lines) {

	String section = null;

	if (entries == null) {
	    entries = new Hashtable(8, 0.75F);
	}

	boolean err = false;

	for (int i = 0; i < lines.length; ++i) {

	    String line = lines[ i ].trim();

	    if (!line.equals("") && !line.startsWith("//")) {

		if (line.startsWith("[") && line.endsWith("]")) {

		    // Upper-casing makes "[font]" and "[Font]" share one set of entries.
		    section = line.toUpperCase();

		} else if (section == null) {
		    err = true;
		    error = new StringBuffer().append("Missing section header on : ").append(line).toString();
		    // Lines after the first one found before any header are not read.
		    break;
		} else {
		    String entry = null;
		    String value = line;

		    // "#name,value" stores the value under a named key if the name is accepted and not taken yet
		    if (line.startsWith("#")
			    && line.length() > 1
			    && !line.substring(1, 2).equals("#")) {

			int n = line.indexOf(",");

			// The comma needs at least one name character before it and one value character after
			// it, e.g. "#a,1" gives n 2, name "a", value "1".
			if (n > 1 && n < line.length() - 1) {

			    String property = line.substring(1, n);
			    if (owner.isKnownProperty(property)) {

				entry = new StringBuffer().append(section).append("_").append(property).toString();
				if (entries.get(entry) == null) {

				    value = line.substring(n + 1);

				} else {
				    entry = null;
				}
			    }
			}

		    }

		    if (entry == null) {

			int m = 0;

			// Takes the lowest unused number in the section, so three plain lines under [X] become
			// [X]_0, [X]_1, [X]_2; a rejected named line is stored whole.
			do {
			    entry = new StringBuffer().append(section).append("_").append(m++).toString();
			} while (entries.get(entry) != null);
		    }

		    entries.put(entry, value);
		}
	    }
	}

	return err;
    }

    public final boolean load(String[] lines) {

	// The parse result is discarded; a missing header shows only through the error field.
	parseLines(lines);

	return true;
    }

}
