package com.rentalio.database.datamodel;

/**
 * The page record under the database package's name; the same type as the reader's.
 */
public class UserPageVO extends com.rentalio.commons.datamodel.UserPageVO {
}
