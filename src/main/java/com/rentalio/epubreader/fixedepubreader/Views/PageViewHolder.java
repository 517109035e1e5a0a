/*
 * Abstract RecyclerView holder that page views extend, adding the IPageView and IDestroyable
 * contracts. The static count starts at zero, and nothing in this class changes it.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.epubreader.fixedepubreader.Interfaces.IPageView;

public abstract class PageViewHolder extends  RecyclerView.ViewHolder implements IPageView, IDestroyable {

    private static int  count = 0;

    public static int getCount() {
        return count;
    }

    protected PageViewHolder(View itemView) {
        super(itemView);
    }
}
