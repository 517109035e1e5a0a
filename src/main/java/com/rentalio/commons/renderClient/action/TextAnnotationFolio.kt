/*
 * Pairs a floating action button with a folio ID, as addTextAnnotationDeleteButton takes.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.textAnnotation.CustomFloatingActionButton

class TextAnnotationFolio(
    val textView: CustomFloatingActionButton,
    val folioId: String
)
