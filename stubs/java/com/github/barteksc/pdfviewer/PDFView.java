/*
 * Stand-in for the PDF viewer's PDFView: a plain view with NO renderer (pdfium is a native library).
 * It reads the file it is given, counts its pages (the "/Type /Page" objects of the PDF), reads the
 * document information entries and calls the listeners that were set: onError when the file cannot
 * be read or is no PDF, else onLoad with the page count and then page change / page scroll for the
 * default page. It draws only the current page number and the page count.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.h.b_2;
import com.github.barteksc.pdfviewer.h.c_2;
import com.github.barteksc.pdfviewer.h.d;
import com.github.barteksc.pdfviewer.h.g;
import com.shockwave.pdfium.a.a_2;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {

    private static final String TAG = "PDFView";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int pageCount;
    private int currentPage;
    private com.shockwave.pdfium.a.b_2 documentMeta;
    private com.github.barteksc.pdfviewer.j.a scrollHandle;
    private d onPageChangeListener;
    private g onPageScrollListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Starts configuring the view for the document at the uri; load() (h) reads it. */
    public Configurator D(Uri uri) {
        return new Configurator(uri);
    }

    /** Redraws the view for the current page. */
    public void B() {
        invalidate();
    }

    /** The document information entries, or null before a document is loaded. */
    public com.shockwave.pdfium.a.b_2 getDocumentMeta() {
        return documentMeta;
    }

    /** The outline. Outlines are not read without a renderer, so it is empty. */
    public List<a_2> getTableOfContents() {
        return new ArrayList<>();
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Makes the page (0-based, clamped to the document) current, telling the listeners. */
    public void jumpTo(int page) {
        if (pageCount <= 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (scrollHandle != null) {
            scrollHandle.setPageNum(currentPage);
        }
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.a(currentPage, pageCount);
        }
        if (onPageScrollListener != null) {
            float positionOffset = pageCount > 1 ? currentPage / (float) (pageCount - 1) : 0f;
            onPageScrollListener.a(currentPage, positionOffset, 0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0) {
            canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    private byte[] read(Uri uri) throws IOException {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static int countPages(String pdf) {
        Matcher matcher = PAGE.matcher(pdf);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /** The value of an information entry written as a literal "(...)" or hex "<...>" string, or "". */
    private static String infoEntry(String pdf, String key) {
        Matcher matcher = Pattern.compile("/" + key + "\\s*([(<])").matcher(pdf);
        if (!matcher.find()) {
            return "";
        }
        int start = matcher.end();
        StringBuilder value = new StringBuilder();
        if (matcher.group(1).equals("<")) {
            int end = pdf.indexOf('>', start);
            String hex = end < 0 ? "" : pdf.substring(start, end).replaceAll("\\s", "");
            for (int k = 0; k + 1 < hex.length(); k += 2) {
                value.append((char) Integer.parseInt(hex.substring(k, k + 2), 16));
            }
            return value.toString();
        }
        int depth = 1;
        for (int k = start; k < pdf.length(); k++) {
            char c = pdf.charAt(k);
            if (c == '\\' && k + 1 < pdf.length()) {
                value.append(pdf.charAt(++k));
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')' && --depth == 0) {
                break;
            }
            value.append(c);
        }
        return value.toString();
    }

    /** Holds the settings of one load. */
    public class Configurator {

        private final Uri uri;
        private int defaultPage;
        private boolean annotationRendering;
        private b_2 onErrorListener;
        private c_2 onLoadCompleteListener;
        private d onPageChangeListener;
        private g onPageScrollListener;
        private com.github.barteksc.pdfviewer.j.a scrollHandle;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        /** The page shown first (0-based). */
        public Configurator f(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** Whether annotations would be rendered (there is no renderer here). */
        public Configurator g(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator i(b_2 onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator j(c_2 onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator k(d onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator l(g onPageScrollListener) {
            this.onPageScrollListener = onPageScrollListener;
            return this;
        }

        public Configurator m(com.github.barteksc.pdfviewer.j.a scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Reads the document; the listeners are called on the main thread afterwards. */
        public void h() {
            if (PDFView.this.scrollHandle != null) {
                removeView(PDFView.this.scrollHandle);
            }
            PDFView.this.scrollHandle = null;
            PDFView.this.onPageChangeListener = onPageChangeListener;
            PDFView.this.onPageScrollListener = onPageScrollListener;
            pageCount = 0;
            currentPage = 0;
            documentMeta = null;
            Log.d(TAG, "Loading " + uri + (annotationRendering ? " (annotations on)" : ""));

            int pages;
            com.shockwave.pdfium.a.b_2 meta;
            try {
                String pdf = new String(read(uri), StandardCharsets.ISO_8859_1);
                int header = pdf.indexOf("%PDF-");
                if (header < 0 || header > 1024) {
                    throw new IOException("File is not a PDF: " + uri);
                }
                pages = countPages(pdf);
                if (pages == 0) {
                    throw new IOException("PDF has no pages: " + uri);
                }
                meta = new com.shockwave.pdfium.a.b_2(infoEntry(pdf, "Title"), infoEntry(pdf, "Author"),
                        infoEntry(pdf, "Subject"), infoEntry(pdf, "Keywords"), infoEntry(pdf, "Creator"),
                        infoEntry(pdf, "Producer"), infoEntry(pdf, "CreationDate"), infoEntry(pdf, "ModDate"));
            } catch (final IOException | RuntimeException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onErrorListener != null) {
                            onErrorListener.onError(e);
                        } else {
                            Log.e(TAG, "load pdf error", e);
                        }
                    }
                });
                return;
            }

            final int loadedPages = pages;
            final com.shockwave.pdfium.a.b_2 loadedMeta = meta;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pageCount = loadedPages;
                    documentMeta = loadedMeta;
                    if (scrollHandle != null) {
                        PDFView.this.scrollHandle = scrollHandle;
                        scrollHandle.setupLayout(PDFView.this);
                    }
                    if (onLoadCompleteListener != null) {
                        onLoadCompleteListener.a(pageCount);
                    }
                    jumpTo(defaultPage);
                }
            });
        }
    }
}
