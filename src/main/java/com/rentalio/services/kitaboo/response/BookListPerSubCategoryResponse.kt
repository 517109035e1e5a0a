/*
 * Holds the outcome of a fetch of books for one sub-category: a success flag that starts false, an
 * optional ServiceException and the book list. Each is filled in through its setter and read back
 * through the IServiceResponse getters or getmBookArrayList.
 */
package com.rentalio.services.kitaboo.response

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.booklistpercategorypojo.BooksPerCategoryVO

class BookListPerSubCategoryResponse : IServiceResponse {
    private var isSuccess: Boolean = false
    var exception: ServiceException? = null
    private var mBookArrayList: ArrayList<IBook>? = null
    var fetchCategoryResult: BooksPerCategoryVO? = null
        private set

    override fun isSuccess(): Boolean {
        return isSuccess
    }

    fun setSuccess(success: Boolean) {
        isSuccess = success
    }

    /**
     * Returns the same request type on every instance, whatever the success state, so a receiver
     * can tell this response apart from others.
     */
    override fun getResponseRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST
    }

    override fun getErrorMessage(): ServiceException? {
        return exception
    }

    fun setErrorMessage(erroeMessage: ServiceException) {
        this.exception = erroeMessage
    }

    fun setBooksObj(bookArrayList: ArrayList<IBook>) {
        mBookArrayList = bookArrayList
    }

    /**
     * Null until setBooksObj is called.
     */
    fun getmBookArrayList(): ArrayList<IBook>? {
        return mBookArrayList
    }

}
