// Stand-in for the zip reader library's archive (outside code that cannot be had here): only the
// members this app calls; hands on to java.util.zip.ZipFile.
package zip.reader.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import zip.reader.core.model.ZipEntryHeader;

/**
 * Holds only the file: each call opens it afresh, so nothing stays open once a listing is read or
 * an entry's stream is closed.
 */
public class ZipArchive {
    private final File file;

    public ZipArchive(File file) {
        this.file = file;
    }

    /**
     * The entries in the archive's own order.
     */
    public List<ZipEntryHeader> getEntries() throws IOException {
        List<ZipEntryHeader> headers = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                headers.add(new ZipEntryHeader(entries.nextElement()));
            }
        }
        return headers;
    }

    /**
     * The entry's uncompressed bytes. Closing the stream closes the archive it was read from.
     */
    public InputStream getInputStream(ZipEntryHeader header) throws IOException {
        final ZipFile zipFile = new ZipFile(file);
        InputStream in;
        try {
            ZipEntry entry = zipFile.getEntry(header.getName());
            if (entry == null) {
                throw new FileNotFoundException(header.getName() + " not in " + file);
            }
            in = zipFile.getInputStream(entry);
        } catch (IOException e) {
            zipFile.close();
            throw e;
        }
        return new FilterInputStream(in) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    zipFile.close();
                }
            }
        };
    }
}
