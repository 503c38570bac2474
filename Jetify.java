// Build tool run by aapt.sh (java Jetify.java <classes dir> <list of class files>): rewrites, in the
// class files of third-party AARs, the names of Android Support Library classes to their AndroidX
// names, as Android's jetifier does in a Gradle build (SmartRefreshLayout 2.0.x on Maven Central is
// built against the support library). Only the constant pool's UTF-8 entries change.
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class Jetify {

    /** Support name prefix -> AndroidX name prefix (longest prefixes first). */
    static final Map<String, String> MAP = new LinkedHashMap<>();

    static {
        MAP.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        MAP.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        MAP.put("android/support/v4/view/", "androidx/core/view/");
        MAP.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        MAP.put("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat");
        MAP.put("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");
        MAP.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
        MAP.put("android/support/annotation/", "androidx/annotation/");
    }

    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args[0]);
        int changed = 0;
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            Path file = root.resolve(line.trim());
            if (line.isBlank() || !Files.isRegularFile(file)) {
                continue;
            }
            byte[] in = Files.readAllBytes(file);
            if (!new String(in, StandardCharsets.ISO_8859_1).contains("android/support/")) {
                continue;
            }
            Files.write(file, rewrite(in));
            changed++;
        }
        System.out.println("Jetify: rewrote " + changed + " class files");
    }

    static String map(String s) {
        for (Map.Entry<String, String> e : MAP.entrySet()) {
            s = s.replace(e.getKey(), e.getValue());
        }
        return s;
    }

    static byte[] rewrite(byte[] c) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(c.length + 256);
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(c, 0, 10);
        int count = u2(c, 8);
        int p = 10;
        for (int i = 1; i < count; i++) {
            int tag = c[p] & 0xFF;
            switch (tag) {
                case 1: {
                    int len = u2(c, p + 1);
                    String s = new String(c, p + 3, len, StandardCharsets.UTF_8);
                    byte[] b = map(s).getBytes(StandardCharsets.UTF_8);
                    out.writeByte(1);
                    out.writeShort(b.length);
                    out.write(b);
                    p += 3 + len;
                    continue;
                }
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.write(c, p, 5);
                    p += 5;
                    break;
                case 5: case 6:
                    out.write(c, p, 9);
                    p += 9;
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.write(c, p, 3);
                    p += 3;
                    break;
                case 15:
                    out.write(c, p, 4);
                    p += 4;
                    break;
                default:
                    throw new IOException("bad constant pool tag " + tag);
            }
        }
        out.write(c, p, c.length - p);
        return bytes.toByteArray();
    }

    static int u2(byte[] c, int p) {
        return ((c[p] & 0xFF) << 8) | (c[p + 1] & 0xFF);
    }
}
