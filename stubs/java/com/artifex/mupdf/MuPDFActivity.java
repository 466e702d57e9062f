// Stand-in for the MuPDF viewer's MuPDFActivity: shows the PDF file named by the intent's data (a path), its name over its pages drawn by the platform's PdfRenderer.
package com.artifex.mupdf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getIntent().getData() == null ? "" : getIntent().getData().getPath());
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.LTGRAY);
        TextView name = new TextView(this);
        name.setText(file.getName());
        name.setTextSize(18);
        name.setPadding(16, 16, 16, 16);
        pages.addView(name);
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Every page becomes a fixed bitmap as wide as the screen and is stacked in a
                // plain scroll view, so there is no zooming, search or links as in the MuPDF
                // viewer.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(this);
                image.setImageBitmap(bitmap);
                image.setAdjustViewBounds(true);
                image.setPadding(0, 0, 0, 8);
                pages.addView(image);
            }
            renderer.close();
        } catch (Exception e) {
            TextView error = new TextView(this);
            error.setText("无法显示此文件");
            error.setPadding(16, 16, 16, 16);
            pages.addView(error);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pages);
        setContentView(scroll);
    }
}
