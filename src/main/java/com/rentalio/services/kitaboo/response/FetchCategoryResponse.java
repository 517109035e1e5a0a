/*
 * Holds the categories of a fetch-category call under that request type, and offers them either as
 * stored or widened to IUserCategory.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;

public class FetchCategoryResponse extends KitabooServiceResponse {

	private final ArrayList<UserCategoryVO> categories;

	public FetchCategoryResponse(ArrayList<UserCategoryVO> categories) {
		super(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST);
		this.categories = categories;
	}

	public ArrayList<UserCategoryVO> getCategoryObjList() {
		return categories;
	}

	/** The same categories, typed as the shelf keeps them. */
	public ArrayList<IUserCategory> getCategoryObjIUserCatList() {
		// new ArrayList copies the references, which is what lets the element type widen; adding
		// to or removing from the copy leaves the stored list as it was, and a null list stays
		// null.
		return categories == null ? null : new ArrayList<IUserCategory>(categories);
	}
}
