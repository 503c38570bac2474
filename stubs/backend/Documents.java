// Stand-in backend (not the app's code): the documents the app shows from fixed hosts outside (its user
// agreement, the account-closing notice, the service rules and standards, the cloud-storage terms). The code
// keeps their addresses; the host points those hosts at this server (TestApp), path kept. For each document
// path the code names this serves a small plain PDF it writes itself: the document's name and its page number
// on each of its pages. No document is fetched from anywhere.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Documents {
    /** The documents the code names, by file name, with the name each one shows. */
    private static final Map<String, String> NAMED = Map.of(
            "UserAgreement.pdf", "User Agreement",
            "Logout.pdf", "Account Closing Notice",
            "Agreement.pdf", "Service Agreement",
            "Standard.pdf", "Service Standard",
            "Standard_User.pdf", "Service Standard for Users",
            "CloudStorage.pdf", "Cloud Storage Service Agreement");
    private static final int PAGES = 2;

    private Documents() {
    }

    /** The PDF served at this path, or null where the code names no document. */
    static byte[] pdf(String path) {
        String title = NAMED.get(path.substring(path.lastIndexOf('/') + 1));
        return title == null ? null : write(title);
    }

    /** A plain PDF: catalog, page tree, font, then each page and its text. */
    private static byte[] write(String title) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < PAGES; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + PAGES + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 1; i <= PAGES; i++) {
            String text = "BT /F1 18 Tf 72 760 Td (" + title + ") Tj 0 -28 Td (Page " + i + " of " + PAGES + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (3 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            at.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : at) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
