// Stand-in for PdfViewPager's es.voghdev.pdfviewpager.library.remote.DownloadFile (not served).
package es.voghdev.pdfviewpager.library.remote;

/** Downloads one file. */
public interface DownloadFile {

    void download(String url, String destinationPath);

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
