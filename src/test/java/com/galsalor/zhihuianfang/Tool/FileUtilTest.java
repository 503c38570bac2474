/*
 * Exercises the path helpers of FileUtil and StringUtils on plain strings, then FileUtil's folder
 * helpers on a real temporary tree. The second test depends on the order of its steps: it lists
 * first, then deletes twice, then clears last.
 */
package com.galsalor.zhihuianfang.Tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRecordingsCoverAndMetaFileNameFollowItsName() {
        assertEquals("/sd/SDVideo/a.b.jpg", FileUtil.replaceFileExtension("/sd/SDVideo/a.b.mp4", "mp4", "jpg"));
        // The old extension is matched regardless of case, so .MP4 is replaced even though mp4 is
        // given.
        assertEquals("/sd/x.meta", FileUtil.replaceFileExtension("/sd/x.MP4", "mp4", "meta"));
        // Another extension is kept, so the cover can never name the recording itself.
        assertEquals("/sd/x.avi.jpg", FileUtil.replaceFileExtension("/sd/x.avi", "mp4", "jpg"));
        assertEquals("/sd/SnapShot", StringUtils.getDir("/sd/SnapShot/2024.JPEG"));
        assertEquals("2024.JPEG", StringUtils.getFileName("/sd/SnapShot/2024.JPEG"));
        // A bare file name has no folder part, so getDir gives an empty string.
        assertEquals("", StringUtils.getDir("2024.JPEG"));
    }

    @Test
    public void listsDeletesAndClearsTheFilesOfAFolder() throws IOException {
        File dir = folder.newFolder("SnapShot");
        File a = new File(dir, "a.JPEG");
        File b = new File(dir, "b.mp4");
        File sub = new File(dir, "sub");
        assertTrue(a.createNewFile() && b.createNewFile() && sub.mkdir() && new File(sub, "c.mp4").createNewFile());

        List<File> files = FileUtil.listPathFiles(dir.getPath());
        // Only the two plain files count; neither the subfolder nor the file inside it is listed.
        assertEquals(2, files.size());
        assertTrue(files.contains(a) && files.contains(b));
        // A folder that does not exist yields an empty list rather than an exception.
        assertTrue(FileUtil.listPathFiles(new File(dir, "missing").getPath()).isEmpty());

        assertTrue(FileUtil.deleteFileWithPath(a.getPath()));
        assertFalse(FileUtil.deleteFileWithPath(a.getPath()));
        // A directory is not deleted by deleteFileWithPath, even though it holds a file.
        assertFalse(FileUtil.deleteFileWithPath(sub.getPath()));

        FileUtil.clearFileWithPath(dir.getPath() + File.separator);
        // Clearing removes the subfolder along with its content but keeps the folder itself; the
        // path is passed with a trailing separator.
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
    }
}
