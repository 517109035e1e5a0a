package com.rentalio.commons.renderClient.action

/**
 * Turns to the previous page, or to the end of the previous chapter from a chapter's first page.
 */
class PreviousPageAction
