/*
 * The two HTTP verbs; execute passes the constant's name as the request method.
 */
package com.rentalio.service.networkcall;

public enum RequestMethod {
	GET, POST
}
