/*
 * Holds the page list given to newInstance. On each change of the input text, it reruns a
 * case-insensitive substring search over every page and refills the list. mResults keeps the
 * matched pages in the same order as the adapter rows, so a tapped row's position indexes both.
 * setSearchText must come before the view is created, and setParams before onStart, for them to
 * take effect. Cancelling reports back and then cancel to the listener.
 */
package com.rentalio.customui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches the text of the book's pages: the pages whose text holds the typed word (ignoring
 * case) are listed by chapter and page number; a tap reports the page and closes the dialog.
 */
public class SearchDialog extends DialogFragment {

    public interface SearchListener {
        void onSearchItemClick(String searchWord, SearchItemVO searchItemVO, Boolean isElasticSearchActive,
                               Boolean isAudioAutoPlay, Boolean isQuizAutoplay);

        void onSearchDialogCancel();

        /** Back was pressed on the dialog. */
        void onDialogBackpressed();

        /** The position in the result list of the page chosen. */
        void updateCurrentPositionOfPageSearchData(int currentPosition);
    }

    /**
     * The list passed to newInstance itself, not a copy. It stays the empty default when null was
     * passed, so search never receives null.
     */
    private ArrayList<SearchItemVO> mPages = new ArrayList<>();
    private final ArrayList<SearchItemVO> mResults = new ArrayList<>();
    private String mSearchText = "";
    private SearchListener mListener;
    /**
     * Applied to the dialog window in onStart; by default the window wraps its content.
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private ArrayAdapter<String> mAdapter;

    public static SearchDialog newInstance(String tag, View anchor, ArrayList<SearchItemVO> pages, boolean isMobile,
                                           ThemeUserSettingVo theme) {
        SearchDialog dialog = new SearchDialog();
        if (pages != null) {
            dialog.mPages = pages;
        }
        return dialog;
    }

    public void setParams(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setSearchText(String text) {
        mSearchText = text == null ? "" : text;
    }

    public void setListener(SearchListener listener) {
        mListener = listener;
    }

    /** The pages whose text contains the word, in book order; none for a blank word. */
    public static ArrayList<SearchItemVO> search(ArrayList<SearchItemVO> pages, String word) {
        ArrayList<SearchItemVO> found = new ArrayList<>();
        // Trimmed and lower-cased with Locale.ROOT, so matching does not depend on the device
        // language. Example: " Cell " becomes "cell" and matches a page reading "The CELL wall"; a
        // word made only of spaces gives no results.
        String key = word == null ? "" : word.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return found;
        }
        for (SearchItemVO page : pages) {
            String text = page.get_pageTextData();
            // A page with no text never matches.
            if (text != null && text.toLowerCase(Locale.ROOT).contains(key)) {
                found.add(page);
            }
        }
        return found;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(getContext());
        input.setSingleLine(true);
        input.setText(mSearchText);
        root.addView(input);
        ListView list = new ListView(getContext());
        // Starts empty and is filled by showResults, which is why it must exist before the first
        // showResults call.
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The position is reported before the page, and the dialog closes whether or
                    // not a listener is set.
                    mListener.updateCurrentPositionOfPageSearchData(position);
                    // The word passed is the raw, untrimmed text, while matching used the trimmed
                    // form; the three flags are always false here.
                    mListener.onSearchItemClick(mSearchText, mResults.get(position), false, false, false);
                }
                dismiss();
            }
        });
        root.addView(list);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke searches all pages again.
                mSearchText = s.toString();
                showResults();
            }
        });
        showResults();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The dialog or its window can be null, in which case the size is left as it is.
            getDialog().getWindow().setLayout(mWidth, mHeight);
        }
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            // Back is reported before cancel.
            mListener.onDialogBackpressed();
            mListener.onSearchDialogCancel();
        }
    }

    private void showResults() {
        mResults.clear();
        mResults.addAll(search(mPages, mSearchText));
        ArrayList<String> rows = new ArrayList<>();
        for (SearchItemVO page : mResults) {
            // Each row is the chapter name, two spaces, then the display number, such as "Cells
            // 14". A page with no chapter name shows the number alone, as in "14".
            rows.add((page.getChapterName() == null ? "" : page.getChapterName() + "  ") + page.get_displayNumber());
        }
        mAdapter.clear();
        mAdapter.addAll(rows);
    }
}
