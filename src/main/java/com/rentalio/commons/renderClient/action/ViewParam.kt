/*
 * Built from an Android View passed to its constructor.
 */
package com.rentalio.commons.renderClient.action

import android.view.View

class ViewParam(view: View)
