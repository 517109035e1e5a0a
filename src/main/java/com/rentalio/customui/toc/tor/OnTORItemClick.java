package com.rentalio.customui.toc.tor;

import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;

/**
 * A tap on a resource in the table of resources (a resource of the book or an external one).
 */
public interface OnTORItemClick {

    void onTorItemClick(TableOfResourceVo tableOfResourceVo);

    void onExternalResourceClick(String url, TableOfExternalResourcesVo resource);
}
