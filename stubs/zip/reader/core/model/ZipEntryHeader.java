// Stand-in for the zip reader library's entry header (outside code that cannot be had here): only
// the members this app calls; wraps a java.util.zip.ZipEntry.
package zip.reader.core.model;

import java.util.zip.ZipEntry;

public class ZipEntryHeader {
    private final ZipEntry entry;

    public ZipEntryHeader(ZipEntry entry) {
        this.entry = entry;
    }

    public String getName() {
        return entry.getName();
    }
}
