/*
 * Checks ZipUtil on a source file with no extension: zipFile puts the archive beside the source as
 * its path plus ".zip", and zipFileToPath writes to a bare relative file name in the working
 * folder and returns that name.
 */
package com.market.easymod.floating.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A source name without a dot, and a target that is a bare file name (in the working folder). */
    @Test
    public void zipsNameWithoutDotAndToBareFileName() throws Exception {
        File src = tmp.newFile("notes");
        Files.write(src.toPath(), "hi".getBytes());
        // With no dot in "notes", the archive name is the whole path plus ".zip".
        assertEquals(src.getPath() + ".zip", ZipUtil.zipFile(src.getPath()));
        assertTrue(new File(src.getPath() + ".zip").isFile());

        // The bare name lands in the working directory, outside TemporaryFolder, so it is deleted
        // in finally; the process id keeps it distinct across test runs.
        File bare = new File("notes-" + ProcessHandle.current().pid() + ".zip");
        try {
            assertEquals(bare.getPath(), ZipUtil.zipFileToPath(src.getPath(), bare.getPath(), null));
            assertTrue(bare.isFile());
        } finally {
            bare.delete();
        }
    }
}
