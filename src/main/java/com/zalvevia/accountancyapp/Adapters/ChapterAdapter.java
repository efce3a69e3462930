/*
 * Lists chapters as rows; tapping a row opens PostsActivity and tapping the PDF icon opens that
 * chapter's PDF. The PDF click writes the shared name and path fields first, and findSavedPdf and
 * downloadPdf then read them, so that order must hold. The category, subcategory and section ids
 * given to the constructor are only carried forward into PostsActivity.
 */
package com.zalvevia.accountancyapp.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalvevia.accountancyapp.Activities.PostsActivity;
import com.zalvevia.accountancyapp.Models.Chapter;
import com.zalvevia.accountancyapp.R;
import com.zalvevia.accountancyapp.Utils.AppManager;
import com.zalvevia.accountancyapp.Utils.PDFTools;

import java.io.File;
import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {
    Context context;
    int selectedPosition;
    String path, name;
    File tempFile;
    List<Chapter> chapters;
    AppManager appManager;
    KProgressHUD progressHUD;
    /**
     * Ids received when the adapter is built. They are forwarded unchanged in every row's
     * PostsActivity intent.
     */
    int cId;
    int subcid;
    int sId;

    public ChapterAdapter(Context cn, List<Chapter> chapterList, int catId, int subCatId, int sectionId) {
        this.context = cn;
        chapters = chapterList;
        appManager = new AppManager(context);
        progressHUD = KProgressHUD.create(context);
        cId = catId;
        subcid = subCatId;
        sId = sectionId;
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.chapter_list_item, parent, false);
        return new ChapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ChapterViewHolder holder, final int position) {
        holder.name.setText(chapters.get(position).getChapter_title());
        holder.ivPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is the title plus "_pdf", so "Ledgers" becomes "Ledgers_pdf". Two
                // chapters with the same title therefore map to one file.
                name = chapters.get(position).getChapter_title() + "_pdf";
                path = Environment.getExternalStorageDirectory().getPath() + "/FtcGlobal/Pdfs/";
                if (findSavedPdf()) {
                    // The authority string must match a FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(context, "com.zalvevia.accountancyapp.provider", tempFile);
                    PDFTools.openPDF(context, uri);
                } else {
                    // Both the download and the opening are delegated to PDFTools, using the same
                    // name and path the existence check used.
                    downloadPdf(chapters.get(position).getChapter_pdf());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PostsActivity.class);
                intent.putExtra("heading", chapters.get(position).getChapter_title());
                intent.putExtra("CId", cId);
                intent.putExtra("subCId", subcid);
                intent.putExtra("sectionId", sId);
                // chapterId carries the row position, which starts at 0, not a value read from the
                // Chapter.
                intent.putExtra("chapterId", position);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return chapters.size();
    }

    /**
     * Resolves name inside context.getExternalFilesDir(path) and keeps the result in tempFile,
     * which the open branch then passes to FileProvider.
     */
    public boolean findSavedPdf() {
        tempFile = new File(context.getExternalFilesDir(path), name);
        return tempFile.exists();
    }

    public void downloadPdf(String pdfLink) {
        PDFTools.downloadAndOpenPDF(context, pdfLink, name, path);
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView ivDelete;
        ImageView ivPdf;


        ChapterViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.chapter_title);
            ivPdf = itemView.findViewById(R.id.ivPdf);

        }
    }
}
