package com.rentalio.kitaboocloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;

import java.util.List;

/** The bookshelf under its older name, with the adapter of its category list. */
public class KitabooBookCollectionActivity extends BookShelfActivity {

    /** The shelf's categories as a list of names with their book counts. */
    public static class CategoryBookAdapter extends ArrayAdapter<UserCategoryVO> {

        public CategoryBookAdapter(Context context, List<UserCategoryVO> categories) {
            super(context, android.R.layout.simple_list_item_1, categories);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            UserCategoryVO category = getItem(position);
            view.setText(category.getCatagoryName() + " (" + category.getNumberOfBooks() + ")");
            return view;
        }
    }
}
