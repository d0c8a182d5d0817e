/*
 * Pins down the version comparison used to decide whether an update is newer, and the device node
 * lookup, which returns the node path only while the file exists.
 */
package com.Ixteto.maxi.scope.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the update check and the device search rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAndVersionRulesTest {

    @Test
    public void versionCompareDecidesWhetherAnUpdateIsNewer() {
        assertEquals(1, StringUtils.verionCompare("V1.10", "V1.02"));
        assertEquals(-1, StringUtils.verionCompare("V1.02", "V1.10"));
        assertEquals(0, StringUtils.verionCompare("V1.02", "V1.02"));
        // Results are exactly 1, -1 or 0, not just any sign, and the comparison also accepts
        // date-like strings without a leading V.
        assertEquals(1, StringUtils.verionCompare("V2.0", "V1.99"));
        assertEquals(1, StringUtils.verionCompare("20250101", "20241231"));
    }

    @Test
    public void deviceNodeIsFoundOnlyWhenItExists() throws Exception {
        File node = new File("/dev/scope0");
        boolean had = node.exists();
        try {
            // Deleted first so the null case holds whatever state the run starts in. createNewFile
            // recreates the node, so the node is removed again only if it was absent before.
            node.delete();
            assertNull(FileUtil.findJ2534UsbNode());
            node.createNewFile();
            assertEquals("/dev/scope0", FileUtil.findJ2534UsbNode());
        } finally {
            if (!had) {
                node.delete();
            }
        }
    }
}
