/*
 * Holds two custom permission name strings, both prefixed with the app's package name.
 */
package com.pelralor.realestateprojects;

public final class Manifest {
 public static final class permission {
		public final static String C2D_MESSAGE = "com.pelralor.realestateprojects.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.pelralor.realestateprojects.permission.MAPS_RECEIVE";
 }
}
