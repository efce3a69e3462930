/*
 * Downloads a PDF from a URL into the app's external files and hands it to a PDF viewer.
 * downloadAndOpenPDF does the network and disk work on a new thread and goes back to the main
 * looper for both outcomes, so the toast and the viewer start from the main thread. openPDF is the
 * final step and also works on a file already saved.
 */
package com.zalvevia.accountancyapp.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class PDFTools {
    /**
     * Opens the PDF with whatever viewer the device has, letting it read the FileProvider URI.
     */
    public static void openPDF(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Without this read grant the viewer could not open a content URI served by this app's
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Downloads off the main thread into the file that ChapterAdapter.findSavedPdf() looks for,
     * then opens it on the main thread. A failed download leaves no file behind and shows a toast.
     */
    public static void downloadAndOpenPDF(final Context context, final String pdfUrl,
                                          final String fileName, final String path) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(context.getExternalFilesDir(path), fileName);
                try (InputStream in = new URL(pdfUrl).openStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, and each chunk is written with its real
                    // length n, so a short last read adds no stale bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    Log.i("Checking", e.toString());
                    file.delete();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Could not download the PDF", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only after try-with-resources has closed both streams, so the
                        // viewer sees the whole file. The authority must match a provider the app
                        // declares, and the file must sit under one of its paths, or getUriForFile
                        // throws.
                        openPDF(context, FileProvider.getUriForFile(context,
                                "com.zalvevia.accountancyapp.provider", file));
                    }
                });
            }
        }).start();
    }
}
