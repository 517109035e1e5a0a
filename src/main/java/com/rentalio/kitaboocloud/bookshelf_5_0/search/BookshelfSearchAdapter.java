package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;

/**
 * Results of the bookshelf search, one row per book (title, author). It shows the list the shelf
 * screen fills (shared by reference) and keeps the rows' download state in step with the shelf.
 * A tapped result opens the user's book on the shelf, which hands the query to the reader.
 */
public class BookshelfSearchAdapter extends RecyclerView.Adapter<BookshelfSearchAdapter.ResultHolder> {

    private final Context mContext;
    private final ArrayList<UserBookVO> mResults;
    /** true when the results come from the books on the device, false from the online search. */
    private boolean mFromLocalSearch;
    private String mQuery = "";

    public BookshelfSearchAdapter(Context context, ArrayList<UserBookVO> results) {
        mContext = context;
        mResults = results;
    }

    public void setData(boolean fromLocalSearch, String query) {
        mFromLocalSearch = fromLocalSearch;
        mQuery = query == null ? "" : query;
    }

    /** Marks the result row of the downloaded book as downloaded. */
    public void downloadCompleted(IBook book) {
        int position = positionOf(book.getBookID());
        if (position >= 0) {
            mResults.get(position).setCurrentState(BookState.UNZIPPED);
            notifyItemChanged(position);
        }
    }

    /** Puts the row of a book whose download stopped back to not downloaded. */
    public void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable) {
        if (downloadable instanceof IBook) {
            int position = positionOf(((IBook) downloadable).getBookID());
            if (position >= 0) {
                mResults.get(position).setCurrentState(BookState.NOT_STARTED);
                notifyItemChanged(position);
            }
        }
    }

    /** A book deleted from its info dialog is shown again as not downloaded. */
    public void bookFromSearchMoreInfoDeleted() {
        notifyDataSetChanged();
    }

    private int positionOf(long bookID) {
        for (int i = 0; i < mResults.size(); i++) {
            if (mResults.get(i).getBookID() == bookID)
                return i;
        }
        return -1;
    }

    @NonNull
    @Override
    public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(mContext);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView author = new TextView(mContext);
        row.addView(title);
        row.addView(author);
        return new ResultHolder(row, title, author);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
        final UserBookVO book = mResults.get(position);
        holder.title.setText(book.getBookTitle());
        holder.author.setText(book.getAuthorName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResult(book);
            }
        });
    }

    /** An online hit carries the book's ebook id only; the user's own book is opened. */
    private void openResult(UserBookVO result) {
        IBook book = DBController.getInstance(mContext).getManager().getBooksByUserAndBookID(
                UserController.getInstance(mContext).getUserVO().getUserID(),
                mFromLocalSearch ? result.getBookID() : result.getEbookID());
        if (book == null)
            return;
        book.setBookshelfSearchText(mQuery);
        GlobalDataManager.getInstance().setSearchItemClicked(true);
        ((BookShelfActivity) mContext).openBookFromSearch((UserBookVO) book);
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView author;

        ResultHolder(LinearLayout row, TextView title, TextView author) {
            super(row);
            this.title = title;
            this.author = author;
        }
    }
}
