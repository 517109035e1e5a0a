package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;

import java.util.ArrayList;

/**
 * The full result list of a bookshelf search (the drop-down of the search bar): the arguments
 * carry the searched text ("SEARCH_TEXT") and the books found ("ARRAY_LIST"); the titles are
 * listed under the text.
 */
public class WorldbookElasticSearchFragment extends DialogFragment {

    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String searchText = args != null ? args.getString("SEARCH_TEXT", "") : "";
        ArrayList<UserBookVO> books = args != null && args.getSerializable("ARRAY_LIST") != null
                ? (ArrayList<UserBookVO>) args.getSerializable("ARRAY_LIST") : new ArrayList<UserBookVO>();
        String[] titles = new String[books.size()];
        for (int i = 0; i < books.size(); i++)
            titles[i] = books.get(i).getBookTitle();
        return new AlertDialog.Builder(getActivity())
                .setTitle(searchText)
                .setItems(titles, null)
                .create();
    }
}
