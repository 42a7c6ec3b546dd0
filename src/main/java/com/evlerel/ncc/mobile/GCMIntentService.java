/*
 * Declares an empty class with no fields or methods.
 */
package com.evlerel.ncc.mobile;

public class GCMIntentService {
}
