/*
 * Wraps one Android View and keeps it as a read-only property.
 */
package com.rentalio.commons.renderClient.action

import android.view.View

class ViewHolder(val view: View)
