/*
 * Holds two reassignable base service addresses, each ending in a slash for appending paths.
 */
package com.rentalio.commons.Constants;

public class DistributionServiceUrls {

	public  static String qcServiceUrl = "http://qc.service.example:8280/DistributionServices/";

	public static String cloudServiceUrl = "http://cloud.service.example/DistributionServices/";

}
